/*
 * Binds the help screen layout to typed fields: a title bar with back button and title, a record
 * button, two text views for date and time, and seven LinearLayout rows. inflate creates the tree
 * and passes its root to bind. bind walks all thirteen child ids in a fixed order and builds the
 * holder only when every view is present. The first missing id stops the walk and is reported by
 * resource name in a NullPointerException. The rows are plain LinearLayouts, so any click handling
 * or text for them is set by callers, not here.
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

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityTravelHelpBinding implements ViewBinding {
  /**
   * Root view for getRoot; bind casts the passed view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  /**
   * Second MtaxiButton besides the back button; the two are distinguished only by id, btn_record
   * here.
   */
  @NonNull
  public final MtaxiButton btnRecord;

  /**
   * First of seven LinearLayout rows, each bound by its own id with no shared list or array, so
   * adding a row means a new field, constructor parameter and lookup.
   */
  @NonNull
  public final LinearLayout layoutCall;

  @NonNull
  public final LinearLayout layoutCallCs;

  @NonNull
  public final LinearLayout layoutCommend;

  @NonNull
  public final LinearLayout layoutComplain;

  @NonNull
  public final LinearLayout layoutFindLostContactCs;

  @NonNull
  public final LinearLayout layoutFindLostContactDriver;

  @NonNull
  public final LinearLayout layoutPoint;

  /**
   * Date and time are two separate TextViews; the holder fills neither.
   */
  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Takes fourteen views: the root plus thirteen children, in the same order bind finds them;
   * being private, only bind can call it.
   */
  private ActivityTravelHelpBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnRecord, @NonNull LinearLayout layoutCall,
      @NonNull LinearLayout layoutCallCs, @NonNull LinearLayout layoutCommend,
      @NonNull LinearLayout layoutComplain, @NonNull LinearLayout layoutFindLostContactCs,
      @NonNull LinearLayout layoutFindLostContactDriver, @NonNull LinearLayout layoutPoint,
      @NonNull TextView textDate, @NonNull TextView textTime, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRecord = btnRecord;
    this.layoutCall = layoutCall;
    this.layoutCallCs = layoutCallCs;
    this.layoutCommend = layoutCommend;
    this.layoutComplain = layoutComplain;
    this.layoutFindLostContactCs = layoutFindLostContactCs;
    this.layoutFindLostContactDriver = layoutFindLostContactDriver;
    this.layoutPoint = layoutPoint;
    this.textDate = textDate;
    this.textTime = textTime;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTravelHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTravelHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_travel_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTravelHelpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Thirteen lookups, from btn_back through title_bar; with several views missing, only the
    // earliest in this order is reported, e.g. layout_call before layout_point.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_record;
      MtaxiButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.layout_call;
      LinearLayout layoutCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutCall == null) {
        break missingId;
      }

      id = R.id.layout_call_cs;
      LinearLayout layoutCallCs = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallCs == null) {
        break missingId;
      }

      id = R.id.layout_commend;
      LinearLayout layoutCommend = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommend == null) {
        break missingId;
      }

      id = R.id.layout_complain;
      LinearLayout layoutComplain = ViewBindings.findChildViewById(rootView, id);
      if (layoutComplain == null) {
        break missingId;
      }

      // Two similar ids, ending in _cs and _driver, bind to separate fields; swapping them in the
      // layout would swap the fields without any error.
      id = R.id.layout_find_lost_contact_cs;
      LinearLayout layoutFindLostContactCs = ViewBindings.findChildViewById(rootView, id);
      if (layoutFindLostContactCs == null) {
        break missingId;
      }

      id = R.id.layout_find_lost_contact_driver;
      LinearLayout layoutFindLostContactDriver = ViewBindings.findChildViewById(rootView, id);
      if (layoutFindLostContactDriver == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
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

      // Reached only after all thirteen lookups succeeded, so every argument here is non-null.
      return new ActivityTravelHelpBinding((LinearLayout) rootView, btnBack, btnRecord, layoutCall,
          layoutCallCs, layoutCommend, layoutComplain, layoutFindLostContactCs,
          layoutFindLostContactDriver, layoutPoint, textDate, textTime, title, titleBar);
    }
    // Reports the id as package:id/entry, for example ending in id/text_time when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
