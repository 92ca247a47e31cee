/*
 * Wraps the item_signing_carpool_delete layout in a holder exposing its delete button, an
 * MtaxiButton, and its phone text view. inflate creates the tree and delegates to bind, which
 * finds btn_delete and then text_phone by ID. It builds the holder when both are present and
 * throws with the first missing ID otherwise.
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

/**
 * A view binding class for the layout "item_signing_carpool_delete".
 */
public final class ItemSigningCarpoolDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout's btn_delete child must be an MtaxiButton for this field's type to hold.
   */
  @NonNull
  public final MtaxiButton btnDelete;

  @NonNull
  public final TextView textPhone;

  private ItemSigningCarpoolDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnDelete, @NonNull TextView textPhone) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.textPhone = textPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningCarpoolDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningCarpoolDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row root for bind; the parent only shapes layout params, and
    // attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_signing_carpool_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningCarpoolDeleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_delete;
      MtaxiButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      return new ItemSigningCarpoolDeleteBinding((LinearLayout) rootView, btnDelete, textPhone);
    }
    // If btn_delete is found but text_phone is not, id holds R.id.text_phone and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
