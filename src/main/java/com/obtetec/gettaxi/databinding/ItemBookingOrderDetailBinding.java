/*
 * Gives typed, final references to the three required children of the item_booking_order_detail
 * layout. The inflate overloads produce a root and hand it to bind, which looks up each child in
 * turn. bind returns a complete binding or throws on the first child it cannot find.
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

public final class ItemBookingOrderDetailBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the cast in bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnAction;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textTitle;

  private ItemBookingOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnAction, @NonNull TextView textContent, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.textContent = textContent;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the return value stays the inflated root; attaching is
    // done by hand when requested.
    View root = inflater.inflate(R.layout.item_booking_order_detail, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingOrderDetailBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // The order btn_action, text_content, text_title decides which id is reported: if the button
    // and title are both missing, only btn_action is named, because the block exits at the first
    // failure.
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

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the root cast throws
      // ClassCastException for any other root type.
      return new ItemBookingOrderDetailBinding((LinearLayout) rootView, btnAction, textContent,
          textTitle);
    }
    // getResourceName converts the last id tried into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
