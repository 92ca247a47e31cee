/*
 * Inflates fragment_booking_photo_list, or wraps an already inflated root, and resolves its four
 * required child views into final public fields. Both inflate overloads end in bind, which looks
 * up each view in a fixed order and calls the private constructor only after every lookup
 * succeeds, throwing otherwise. getRoot returns the root as a ScrollView.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentBookingPhotoListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final ClickableRecyclerView orderPhotoListRecyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private so that instances come only from bind, whose null checks guarantee every argument is
   * non-null.
   */
  private FragmentBookingPhotoListBinding(@NonNull ScrollView rootView,
      @NonNull MtaxiButton btnBack, @NonNull ClickableRecyclerView orderPhotoListRecyclerView,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.orderPhotoListRecyclerView = orderPhotoListRecyclerView;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingPhotoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingPhotoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent is passed only so the root gets layout params
    // from it. Attaching by hand afterwards keeps bind receiving the layout root instead of the
    // parent, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_booking_photo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingPhotoListBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup the block exits with id still naming that view. For example, if
    // title is missing, the message names title and title_bar is never searched.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.order_photo_list_recyclerView;
      ClickableRecyclerView orderPhotoListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (orderPhotoListRecyclerView == null) {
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

      return new FragmentBookingPhotoListBinding((ScrollView) rootView, btnBack,
          orderPhotoListRecyclerView, title, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
