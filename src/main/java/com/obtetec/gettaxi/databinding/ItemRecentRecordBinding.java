/*
 * Wraps the item_recent_record layout in a holder with direct references to its six text views.
 * Callers either inflate a new tree, optionally adding it to a parent, or bind an existing root.
 * Both routes end in bind, which finds the six children by ID in declaration order and throws on
 * the first one that is absent. The holder's fields are final, so it keeps pointing at the views
 * found during that single bind.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

/**
 * A view binding class for the layout "item_recent_record".
 */
public final class ItemRecentRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCarNo;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textFare;

  @NonNull
  public final TextView textMvpn;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textTime;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemRecentRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView textCarNo,
      @NonNull TextView textDate, @NonNull TextView textFare, @NonNull TextView textMvpn,
      @NonNull TextView textStatus, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.textCarNo = textCarNo;
    this.textDate = textDate;
    this.textFare = textFare;
    this.textMvpn = textMvpn;
    this.textStatus = textStatus;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attachToRoot false the returned view is
    // the row root, which bind expects, and adding it to the parent is left to the check below.
    View root = inflater.inflate(R.layout.item_recent_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // IDs are assigned before each lookup so leaving the block leaves id on the view that failed;
    // for example, with text_car_no through text_fare present and text_mvpn absent, id is
    // R.id.text_mvpn.
    missingId: {
      id = R.id.text_car_no;
      TextView textCarNo = ViewBindings.findChildViewById(rootView, id);
      if (textCarNo == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_fare;
      TextView textFare = ViewBindings.findChildViewById(rootView, id);
      if (textFare == null) {
        break missingId;
      }

      id = R.id.text_mvpn;
      TextView textMvpn = ViewBindings.findChildViewById(rootView, id);
      if (textMvpn == null) {
        break missingId;
      }

      id = R.id.text_status;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // Casting assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemRecentRecordBinding((LinearLayout) rootView, textCarNo, textDate, textFare,
          textMvpn, textStatus, textTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
