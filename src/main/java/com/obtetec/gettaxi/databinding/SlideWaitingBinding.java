/*
 * Binds the slide_waiting layout, whose LinearLayout root also serves as the slideLayout field,
 * together with two buttons, a nested LinearLayout and three text views. inflate creates the tree
 * and calls bind. bind looks up six children in order and throws a NullPointerException naming the
 * first one missing. Because slideLayout is the root, getRoot and that field return the same
 * object.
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
import com.obtetec.gettaxi.view.MtaxiButton;

public final class SlideWaitingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnDispatchInfo;

  @NonNull
  public final LinearLayout layoutPoint;

  /**
   * Same object as rootView. bind takes it from the root rather than from a lookup, so this field
   * and getRoot return the same view.
   */
  @NonNull
  public final LinearLayout slideLayout;

  @NonNull
  public final TextView textInDispatch;

  @NonNull
  public final TextView textPayMethod;

  @NonNull
  public final TextView textWorkId;

  private SlideWaitingBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnCancel,
      @NonNull MtaxiButton btnDispatchInfo, @NonNull LinearLayout layoutPoint,
      @NonNull LinearLayout slideLayout, @NonNull TextView textInDispatch,
      @NonNull TextView textPayMethod, @NonNull TextView textWorkId) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDispatchInfo = btnDispatchInfo;
    this.layoutPoint = layoutPoint;
    this.slideLayout = slideLayout;
    this.textInDispatch = textInDispatch;
    this.textPayMethod = textPayMethod;
    this.textWorkId = textWorkId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent only shapes the root's LayoutParams, and any attaching
    // happens below.
    View root = inflater.inflate(R.layout.slide_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideWaitingBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the error code below, with id holding the view that was not
    // found.
    missingId: {
      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_dispatch_info;
      MtaxiButton btnDispatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDispatchInfo == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it cannot be null and needs no check.
      // id is left at R.id.layout_point here, which does no harm because no break can happen
      // before id changes again.
      LinearLayout slideLayout = (LinearLayout) rootView;

      id = R.id.text_in_dispatch;
      TextView textInDispatch = ViewBindings.findChildViewById(rootView, id);
      if (textInDispatch == null) {
        break missingId;
      }

      id = R.id.text_pay_method;
      TextView textPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (textPayMethod == null) {
        break missingId;
      }

      id = R.id.text_work_id;
      TextView textWorkId = ViewBindings.findChildViewById(rootView, id);
      if (textWorkId == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; both rootView and slideLayout are passed, and
      // they are the same LinearLayout.
      return new SlideWaitingBinding((LinearLayout) rootView, btnCancel, btnDispatchInfo,
          layoutPoint, slideLayout, textInDispatch, textPayMethod, textWorkId);
    }
    // Names the missing view by its resource name rather than by its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
