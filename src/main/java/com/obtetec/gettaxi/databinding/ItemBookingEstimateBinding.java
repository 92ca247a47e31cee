/*
 * Gives typed, final references to the four required children of the item_booking_estimate layout.
 * Either inflate overload ends in bind, which resolves each child by id under the root and builds
 * the binding only when every one is present. Otherwise it throws, so a caller never receives a
 * partly filled binding.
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

public final class ItemBookingEstimateBinding implements ViewBinding {
  /**
   * Outermost LinearLayout of the layout and the value of getRoot; bind casts the given view to
   * this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnAction;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textMemo;

  @NonNull
  public final TextView textTitle;

  private ItemBookingEstimateBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnAction, @NonNull TextView textContent, @NonNull TextView textMemo,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.textContent = textContent;
    this.textMemo = textMemo;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingEstimateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and its XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingEstimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout root, and the manual
    // addView below does the attaching, so both overloads return the same kind of root.
    View root = inflater.inflate(R.layout.item_booking_estimate, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingEstimateBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // Lookups run in a fixed order: button, content, memo, title. The first missing one stops the
    // block, so the error always names the earliest absent id, even when several are missing.
    missingId: {
      id = R.id.btn_action;
      MtaxiButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_memo;
      TextView textMemo = ViewBindings.findChildViewById(rootView, id);
      if (textMemo == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast requires the root passed to bind to be a
      // LinearLayout, or a ClassCastException is thrown.
      return new ItemBookingEstimateBinding((LinearLayout) rootView, btnAction, textContent,
          textMemo, textTitle);
    }
    // Only a break leads here; the resource name of the last id tried goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
