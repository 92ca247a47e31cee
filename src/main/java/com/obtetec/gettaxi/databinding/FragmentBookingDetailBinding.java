/*
 * Holds typed references to the views of the fragment_booking_detail layout, giving callers direct
 * fields in place of repeated id lookups. inflate creates the tree from the layout, optionally
 * adds it to a parent, and then passes the root to bind. bind resolves each required child by id,
 * in a fixed sequence, and passes the results to the private constructor. The root is cast to
 * ConstraintLayout, so the layout's top element must be one. If any child is absent, no binding is
 * produced: bind throws, naming the first id it failed to resolve.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentBookingDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; unlike the other fields, it is never looked up by
   * id, only cast from the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnChatting;

  @NonNull
  public final MtaxiButton btnDispatchTime;

  @NonNull
  public final MtaxiButton btnFlightRefresh;

  @NonNull
  public final MtaxiButton btnRemindChangeTime;

  @NonNull
  public final MtaxiButton btnRemindConfirm;

  @NonNull
  public final ConstraintLayout layoutFlight;

  @NonNull
  public final LinearLayout layoutLastDispatchTime;

  @NonNull
  public final LinearLayout layoutRemind;

  @NonNull
  public final ClickableRecyclerView recyclerView;

  @NonNull
  public final TextView textDispatchTime;

  @NonNull
  public final TextView textFlight;

  @NonNull
  public final TextView textFlightInfo;

  @NonNull
  public final TextView textRemindTime;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewpagerAd;

  /**
   * Called only from bind once all the child lookups have succeeded, so every field is set to a
   * real view and never changes afterwards.
   */
  private FragmentBookingDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnChatting,
      @NonNull MtaxiButton btnDispatchTime, @NonNull MtaxiButton btnFlightRefresh,
      @NonNull MtaxiButton btnRemindChangeTime, @NonNull MtaxiButton btnRemindConfirm,
      @NonNull ConstraintLayout layoutFlight, @NonNull LinearLayout layoutLastDispatchTime,
      @NonNull LinearLayout layoutRemind, @NonNull ClickableRecyclerView recyclerView,
      @NonNull TextView textDispatchTime, @NonNull TextView textFlight,
      @NonNull TextView textFlightInfo, @NonNull TextView textRemindTime, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnChatting = btnChatting;
    this.btnDispatchTime = btnDispatchTime;
    this.btnFlightRefresh = btnFlightRefresh;
    this.btnRemindChangeTime = btnRemindChangeTime;
    this.btnRemindConfirm = btnRemindConfirm;
    this.layoutFlight = layoutFlight;
    this.layoutLastDispatchTime = layoutLastDispatchTime;
    this.layoutRemind = layoutRemind;
    this.recyclerView = recyclerView;
    this.textDispatchTime = textDispatchTime;
    this.textFlight = textFlight;
    this.textFlightInfo = textFlightInfo;
    this.textRemindTime = textRemindTime;
    this.title = title;
    this.titleBar = titleBar;
    this.viewpagerAd = viewpagerAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the returned root has no container layout params until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own. parent only supplies layout params for the root, and
    // the attach, if asked for, is done by the addView below. A true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_booking_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a failed lookup leaves the root already added
    // to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentBookingDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: breaking out of it skips the return and falls through to the throw, with id
    // left on the lookup that failed. For example, if btn_back and btn_cancel resolve but
    // btn_chatting does not, id stays R.id.btn_chatting. The message then names that view, and the
    // remaining ids are never searched.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById gives null when no descendant of the root has this id; that case goes to
      // the throw. A view with the id but another class instead fails with ClassCastException
      // here.
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_chatting;
      MtaxiButton btnChatting = ViewBindings.findChildViewById(rootView, id);
      if (btnChatting == null) {
        break missingId;
      }

      id = R.id.btn_dispatch_time;
      MtaxiButton btnDispatchTime = ViewBindings.findChildViewById(rootView, id);
      if (btnDispatchTime == null) {
        break missingId;
      }

      id = R.id.btn_flight_refresh;
      MtaxiButton btnFlightRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnFlightRefresh == null) {
        break missingId;
      }

      id = R.id.btn_remind_change_time;
      MtaxiButton btnRemindChangeTime = ViewBindings.findChildViewById(rootView, id);
      if (btnRemindChangeTime == null) {
        break missingId;
      }

      id = R.id.btn_remind_confirm;
      MtaxiButton btnRemindConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnRemindConfirm == null) {
        break missingId;
      }

      id = R.id.layout_flight;
      ConstraintLayout layoutFlight = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlight == null) {
        break missingId;
      }

      id = R.id.layout_last_dispatch_time;
      LinearLayout layoutLastDispatchTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutLastDispatchTime == null) {
        break missingId;
      }

      id = R.id.layout_remind;
      LinearLayout layoutRemind = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemind == null) {
        break missingId;
      }

      // The id must match the layout's id exactly; this one is camel case, unlike the underscore
      // ids around it.
      id = R.id.recyclerView;
      ClickableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_dispatch_time;
      TextView textDispatchTime = ViewBindings.findChildViewById(rootView, id);
      if (textDispatchTime == null) {
        break missingId;
      }

      id = R.id.text_flight;
      TextView textFlight = ViewBindings.findChildViewById(rootView, id);
      if (textFlight == null) {
        break missingId;
      }

      id = R.id.text_flight_info;
      TextView textFlightInfo = ViewBindings.findChildViewById(rootView, id);
      if (textFlightInfo == null) {
        break missingId;
      }

      id = R.id.text_remind_time;
      TextView textRemindTime = ViewBindings.findChildViewById(rootView, id);
      if (textRemindTime == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewpager_ad;
      ViewPager2 viewpagerAd = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerAd == null) {
        break missingId;
      }

      // Runs only when all lookups returned non-null; a root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new FragmentBookingDetailBinding((ConstraintLayout) rootView, btnBack, btnCancel,
          btnChatting, btnDispatchTime, btnFlightRefresh, btnRemindChangeTime, btnRemindConfirm,
          layoutFlight, layoutLastDispatchTime, layoutRemind, recyclerView, textDispatchTime,
          textFlight, textFlightInfo, textRemindTime, title, titleBar, viewpagerAd);
    }
    // Converts the id kept from the failed lookup into its readable package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here; it reaches whoever called bind, directly or through inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
