/*
 * Binds the view_paymethod layout, whose LinearLayout root also serves as the viewPaymethod field.
 * bind looks up three descendant views by ID, reuses the root for the fourth, and throws with the
 * missing ID's name if any lookup fails.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ViewPaymethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPaymethod;

  @NonNull
  public final TextView textChangePaymethod;

  @NonNull
  public final TextView textPayMethod;

  /**
   * Refers to the same object as rootView, not to a separate child view.
   */
  @NonNull
  public final LinearLayout viewPaymethod;

  private ViewPaymethodBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPaymethod,
      @NonNull TextView textChangePaymethod, @NonNull TextView textPayMethod,
      @NonNull LinearLayout viewPaymethod) {
    this.rootView = rootView;
    this.imgPaymethod = imgPaymethod;
    this.textChangePaymethod = textChangePaymethod;
    this.textPayMethod = textPayMethod;
    this.viewPaymethod = viewPaymethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaymethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaymethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. addView below does the attachment when requested,
    // and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_paymethod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaymethodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this order, so if both img_paymethod and text_pay_method are absent,
      // only img_paymethod is reported.
      id = R.id.img_paymethod;
      ImageView imgPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (imgPaymethod == null) {
        break missingId;
      }

      id = R.id.text_change_paymethod;
      TextView textChangePaymethod = ViewBindings.findChildViewById(rootView, id);
      if (textChangePaymethod == null) {
        break missingId;
      }

      id = R.id.text_pay_method;
      TextView textPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (textPayMethod == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, because findChildViewById searches below the
      // root and would not match an ID set on the root itself.
      LinearLayout viewPaymethod = (LinearLayout) rootView;

      return new ViewPaymethodBinding((LinearLayout) rootView, imgPaymethod, textChangePaymethod,
          textPayMethod, viewPaymethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
