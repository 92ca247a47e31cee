/*
 * Binds the item_edit_origin_address layout, whose root is a LinearLayout holding an MtaxiButton
 * and an EditText for the address. The two inflate overloads funnel into bind, which looks up both
 * children by id and only then builds the immutable binding. The one-argument overload leaves the
 * root detached and without layout params from a parent.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemEditOriginAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final EditText textAddress;

  private ItemEditOriginAddressBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnCancel, @NonNull EditText textAddress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditOriginAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditOriginAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_edit_origin_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditOriginAddressBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.text_address;
      EditText textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a view of another type passed to
      // bind throws ClassCastException here, after both lookups have already succeeded.
      return new ItemEditOriginAddressBinding((LinearLayout) rootView, btnCancel, textAddress);
    }
    // getResourceName turns the numeric id into its full resource name for the message, such as
    // the entry for btn_cancel when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
