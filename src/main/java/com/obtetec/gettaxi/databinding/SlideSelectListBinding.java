/*
 * Binds the slide_select_list layout: a LinearLayout root with cancel and OK buttons, a title
 * text, a nested LinearLayout and an OptionWheelLayout from the wheelpicker library. inflate
 * creates the tree and calls bind. bind checks the five ids in order and builds the binding only
 * if every one is found. Otherwise it throws a NullPointerException naming the first missing id.
 * All fields are final and are meant to be read by callers once bind has returned.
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

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class SlideSelectListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnOk;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout viewCallCarAgentEnable;

  /**
   * Wheel picker widget from the gzuliyujiang wheelpicker library. bind requires a view of this
   * class under R.id.wheel_layout.
   */
  @NonNull
  public final OptionWheelLayout wheelLayout;

  private SlideSelectListBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnCancel,
      @NonNull MtaxiButton btnOk, @NonNull TextView textTitle,
      @NonNull LinearLayout viewCallCarAgentEnable, @NonNull OptionWheelLayout wheelLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.textTitle = textTitle;
    this.viewCallCarAgentEnable = viewCallCarAgentEnable;
    this.wheelLayout = wheelLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters; attaching is the
    // separate addView below.
    View root = inflater.inflate(R.layout.slide_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideSelectListBinding bind(@NonNull View rootView) {
    int id;
    // A missed lookup breaks out here and reaches the error code with id set to the view that was
    // not found.
    missingId: {
      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MtaxiButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_call_car_agent_enable;
      // The lookup is generic, so this id must belong to a LinearLayout in the layout; any other
      // class fails the assignment with ClassCastException rather than producing null.
      LinearLayout viewCallCarAgentEnable = ViewBindings.findChildViewById(rootView, id);
      if (viewCallCarAgentEnable == null) {
        break missingId;
      }

      id = R.id.wheel_layout;
      OptionWheelLayout wheelLayout = ViewBindings.findChildViewById(rootView, id);
      if (wheelLayout == null) {
        break missingId;
      }

      // Reached only when all five views are found; the root itself must be a LinearLayout for
      // this cast.
      return new SlideSelectListBinding((LinearLayout) rootView, btnCancel, btnOk, textTitle,
          viewCallCarAgentEnable, wheelLayout);
    }
    // Builds the message from the resource name of the last id tried, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
