/*
 * Maps the activity_booking_contact layout, a LinearLayout with close and confirm buttons and name
 * and phone fields, onto final fields. inflate builds the tree and delegates to bind, which checks
 * the four children in turn; any absent child ends binding with a NullPointerException naming its
 * id, so a returned binding always has every field set.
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

public final class ActivityBookingContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnConfirm;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editPhone;

  private ActivityBookingContactBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnConfirm, @NonNull EditText editName,
      @NonNull EditText editPhone) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.editName = editName;
    this.editPhone = editPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so the explicit addView below is the only attach; with the
    // flag true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_booking_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingContactBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order close, confirm, name, phone; the first null breaks out here and
    // leaves its id for the error built after the block.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      MtaxiButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      return new ActivityBookingContactBinding((LinearLayout) rootView, btnClose, btnConfirm,
          editName, editPhone);
    }
    // getResourceName turns the numeric id into its package-qualified name, for example the one
    // for edit_phone, so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
