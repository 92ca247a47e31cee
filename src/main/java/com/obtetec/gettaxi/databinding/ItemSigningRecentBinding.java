/*
 * Binds the eight text views of the item_signing_recent layout (date, both addresses, memo, mvpn,
 * price, signing and title) to typed fields on one holder. A row view comes either from inflate,
 * which passes it to bind, or from a caller that already owns one. bind checks each child in a
 * fixed order and either returns a holder with every field filled or throws. The holder keeps
 * nothing beyond these view references.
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

public final class ItemSigningRecentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDestinationAddress;

  @NonNull
  public final TextView textMemo;

  @NonNull
  public final TextView textMvpn;

  @NonNull
  public final TextView textOriginAddress;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemSigningRecentBinding(@NonNull LinearLayout rootView, @NonNull TextView textDate,
      @NonNull TextView textDestinationAddress, @NonNull TextView textMemo,
      @NonNull TextView textMvpn, @NonNull TextView textOriginAddress, @NonNull TextView textPrice,
      @NonNull TextView textSigning, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textDate = textDate;
    this.textDestinationAddress = textDestinationAddress;
    this.textMemo = textMemo;
    this.textMvpn = textMvpn;
    this.textOriginAddress = textOriginAddress;
    this.textPrice = textPrice;
    this.textSigning = textSigning;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningRecentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the row gets no parent-based layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching is done by hand below, so the
    // flag alone decides it.
    View root = inflater.inflate(R.layout.item_signing_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningRecentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // The order here fixes which id is reported when several views are missing. text_date is
      // checked first, so a layout missing both text_date and text_title reports text_date.
      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_destination_address;
      TextView textDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (textDestinationAddress == null) {
        break missingId;
      }

      id = R.id.text_memo;
      TextView textMemo = ViewBindings.findChildViewById(rootView, id);
      if (textMemo == null) {
        break missingId;
      }

      id = R.id.text_mvpn;
      TextView textMvpn = ViewBindings.findChildViewById(rootView, id);
      if (textMvpn == null) {
        break missingId;
      }

      id = R.id.text_origin_address;
      TextView textOriginAddress = ViewBindings.findChildViewById(rootView, id);
      if (textOriginAddress == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Every local is non-null here because each failed lookup leaves the block before this
      // point; the cast to LinearLayout throws if the root is some other type.
      return new ItemSigningRecentBinding((LinearLayout) rootView, textDate, textDestinationAddress,
          textMemo, textMvpn, textOriginAddress, textPrice, textSigning, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
