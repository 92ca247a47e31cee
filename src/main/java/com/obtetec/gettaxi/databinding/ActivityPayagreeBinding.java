/*
 * Holds typed references to the pay-agree layout's root LinearLayout and its seven required child
 * views: a container, three buttons, two text views and a title bar. Instances come only from
 * bind, which can be used directly on an inflated tree or reached through inflate after it builds
 * R.layout.activity_payagree. If any required child is missing, bind throws NullPointerException.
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

public final class ActivityPayagreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnOk;

  @NonNull
  public final TextView textAfter;

  @NonNull
  public final TextView textOrigin;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityPayagreeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnOk,
      @NonNull TextView textAfter, @NonNull TextView textOrigin,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.addView = addView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.textAfter = textAfter;
    this.textOrigin = textOrigin;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayagreeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayagreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root instead of the parent,
    // while a non-null parent still shapes its layout params. The manual addView then needs parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_payagree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayagreeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Because id is assigned just before each lookup and survives the break, the error reports the
    // first absent view in this order. For example, if btn_cancel is missing, id is
    // R.id.btn_cancel, and btn_ok, text_after and the later views are never searched.
    missingId: {
      id = R.id.addView;
      LinearLayout addView = ViewBindings.findChildViewById(rootView, id);
      if (addView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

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

      id = R.id.text_after;
      TextView textAfter = ViewBindings.findChildViewById(rootView, id);
      if (textAfter == null) {
        break missingId;
      }

      id = R.id.text_origin;
      TextView textOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textOrigin == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven children are found, so a wrong root
      // type surfaces as ClassCastException rather than the missing-view error.
      return new ActivityPayagreeBinding((LinearLayout) rootView, addView, btnBack, btnCancel,
          btnOk, textAfter, textOrigin, titleBar);
    }
    // The message carries the resource name, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
