/*
 * Binds item_callcase_address, a LinearLayout root holding six required TextViews and a nested
 * LinearLayout under view_callcase_address. inflate creates the hierarchy and hands the root to
 * bind. bind resolves the seven ids in a fixed order, stops at the first one not found and throws
 * a NullPointerException naming it. Only when all resolve does it build the binding through the
 * private constructor, whose final fields keep it tied to that one hierarchy.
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

public final class ItemCallcaseAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textCompany;

  @NonNull
  public final TextView textContact;

  @NonNull
  public final TextView textExtension;

  @NonNull
  public final TextView textPhoneNum;

  @NonNull
  public final TextView textTel;

  /**
   * Found by id among rootView's descendants, so it is a different view from the one getRoot
   * returns, even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout viewCallcaseAddress;

  private ItemCallcaseAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textAddress, @NonNull TextView textCompany, @NonNull TextView textContact,
      @NonNull TextView textExtension, @NonNull TextView textPhoneNum, @NonNull TextView textTel,
      @NonNull LinearLayout viewCallcaseAddress) {
    this.rootView = rootView;
    this.textAddress = textAddress;
    this.textCompany = textCompany;
    this.textContact = textContact;
    this.textExtension = textExtension;
    this.textPhoneNum = textPhoneNum;
    this.textTel = textTel;
    this.viewCallcaseAddress = viewCallcaseAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallcaseAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallcaseAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_callcase_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing id after attachToParent was true, the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemCallcaseAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // item_callcar_address also uses the id text_address. Each binding searches only within its
      // own root, so the shared name does not clash.
      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_company;
      TextView textCompany = ViewBindings.findChildViewById(rootView, id);
      if (textCompany == null) {
        break missingId;
      }

      id = R.id.text_contact;
      TextView textContact = ViewBindings.findChildViewById(rootView, id);
      if (textContact == null) {
        break missingId;
      }

      id = R.id.text_extension;
      TextView textExtension = ViewBindings.findChildViewById(rootView, id);
      if (textExtension == null) {
        break missingId;
      }

      // Order matters only for the error message: if text_phone_num and text_tel are both missing,
      // the message names text_phone_num.
      id = R.id.text_phone_num;
      TextView textPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneNum == null) {
        break missingId;
      }

      id = R.id.text_tel;
      TextView textTel = ViewBindings.findChildViewById(rootView, id);
      if (textTel == null) {
        break missingId;
      }

      id = R.id.view_callcase_address;
      LinearLayout viewCallcaseAddress = ViewBindings.findChildViewById(rootView, id);
      if (viewCallcaseAddress == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout; otherwise it throws a
      // ClassCastException after all seven lookups pass.
      return new ItemCallcaseAddressBinding((LinearLayout) rootView, textAddress, textCompany,
          textContact, textExtension, textPhoneNum, textTel, viewCallcaseAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
