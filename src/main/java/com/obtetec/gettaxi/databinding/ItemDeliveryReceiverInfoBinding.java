/*
 * Binds the item_delivery_receiver_info layout, collecting a MtaxiButton, four EditTexts, a
 * TextView and a plain View from under its LinearLayout root. Either inflate overload inflates the
 * layout and passes the root to bind, the single place that resolves child views. bind requires
 * all seven. The first one not found stops the search and raises a NullPointerException naming
 * that id, so a returned binding has every field set.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemDeliveryReceiverInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnReceiverComplete;

  @NonNull
  public final EditText editReceiverAddress;

  @NonNull
  public final EditText editReceiverFloor;

  @NonNull
  public final EditText editReceiverName;

  @NonNull
  public final EditText editReceiverPhone;

  @NonNull
  public final TextView textReceiverTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods on it; bind still requires it
   * like the other fields.
   */
  @NonNull
  public final View view;

  private ItemDeliveryReceiverInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnReceiverComplete, @NonNull EditText editReceiverAddress,
      @NonNull EditText editReceiverFloor, @NonNull EditText editReceiverName,
      @NonNull EditText editReceiverPhone, @NonNull TextView textReceiverTitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnReceiverComplete = btnReceiverComplete;
    this.editReceiverAddress = editReceiverAddress;
    this.editReceiverFloor = editReceiverFloor;
    this.editReceiverName = editReceiverName;
    this.editReceiverPhone = editReceiverPhone;
    this.textReceiverTitle = textReceiverTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryReceiverInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryReceiverInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand below instead of through inflate, so the value passed on
    // to bind is the inflated root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_delivery_receiver_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryReceiverInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The seven ids are tried in the order shown; if, say, the four EditTexts exist but
    // text_receiver_title does not, id ends as R.id.text_receiver_title and view is never looked
    // up.
    missingId: {
      id = R.id.btn_receiver_complete;
      MtaxiButton btnReceiverComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnReceiverComplete == null) {
        break missingId;
      }

      id = R.id.edit_receiver_address;
      EditText editReceiverAddress = ViewBindings.findChildViewById(rootView, id);
      if (editReceiverAddress == null) {
        break missingId;
      }

      id = R.id.edit_receiver_floor;
      EditText editReceiverFloor = ViewBindings.findChildViewById(rootView, id);
      if (editReceiverFloor == null) {
        break missingId;
      }

      id = R.id.edit_receiver_name;
      EditText editReceiverName = ViewBindings.findChildViewById(rootView, id);
      if (editReceiverName == null) {
        break missingId;
      }

      id = R.id.edit_receiver_phone;
      EditText editReceiverPhone = ViewBindings.findChildViewById(rootView, id);
      if (editReceiverPhone == null) {
        break missingId;
      }

      id = R.id.text_receiver_title;
      TextView textReceiverTitle = ViewBindings.findChildViewById(rootView, id);
      if (textReceiverTitle == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast fails with ClassCastException
      // if the supplied root is not a LinearLayout.
      return new ItemDeliveryReceiverInfoBinding((LinearLayout) rootView, btnReceiverComplete,
          editReceiverAddress, editReceiverFloor, editReceiverName, editReceiverPhone,
          textReceiverTitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
