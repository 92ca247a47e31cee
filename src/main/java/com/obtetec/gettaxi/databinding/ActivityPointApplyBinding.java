/*
 * Binds the activity_point_apply layout, whose root is a ConstraintLayout, to five required child
 * views held in final public fields. Inflation through either overload ends in bind, which finds
 * each view by id and only then calls the private constructor, so a returned instance never has a
 * null field. An absent id throws a NullPointerException carrying its resource name.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPointApplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnApply;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final TextView textDesc;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only bind calls this, after each of the five lookups has succeeded.
   */
  private ActivityPointApplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnApply, @NonNull MtaxiButton btnBack, @NonNull TextView textDesc,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.textDesc = textDesc;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then attaches with addView, so bind receives the inflated root and not
   * the parent. Passing attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static ActivityPointApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_point_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the five ids in the order btn_apply, btn_back, text_desc, title, title_bar. title and
   * title_bar are separate ids with separate fields.
   */
  @NonNull
  public static ActivityPointApplyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_apply;
      MtaxiButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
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

      return new ActivityPointApplyBinding((ConstraintLayout) rootView, btnApply, btnBack,
          textDesc, title, titleBar);
    }
    // Reached only through a break, so id is the first of the five that was not found; for
    // example, R.id.text_desc when btn_apply and btn_back exist but it does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
