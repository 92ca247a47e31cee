/*
 * Holds typed references to the eleven TextViews of the item_callcase_history_record layout under
 * its LinearLayout root. Callers get an instance from either inflate overload, both of which end
 * in bind, or by calling bind on a root they already inflated. bind looks up each child by id in a
 * fixed order and builds the binding only when all are found, so every public field is non-null
 * once an instance exists. Otherwise it throws a NullPointerException naming the first missing id.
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

public final class ItemCallcaseHistoryRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDeliveryAddress;

  @NonNull
  public final TextView textExtension;

  @NonNull
  public final TextView textMemberId;

  @NonNull
  public final TextView textMemo;

  @NonNull
  public final TextView textPackageKind;

  @NonNull
  public final TextView textPackageNum;

  @NonNull
  public final TextView textPaymethod;

  @NonNull
  public final TextView textPickupAddress;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textTel;

  private ItemCallcaseHistoryRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView textDate,
      @NonNull TextView textDeliveryAddress, @NonNull TextView textExtension,
      @NonNull TextView textMemberId, @NonNull TextView textMemo, @NonNull TextView textPackageKind,
      @NonNull TextView textPackageNum, @NonNull TextView textPaymethod,
      @NonNull TextView textPickupAddress, @NonNull TextView textState, @NonNull TextView textTel) {
    this.rootView = rootView;
    this.textDate = textDate;
    this.textDeliveryAddress = textDeliveryAddress;
    this.textExtension = textExtension;
    this.textMemberId = textMemberId;
    this.textMemo = textMemo;
    this.textPackageKind = textPackageKind;
    this.textPackageNum = textPackageNum;
    this.textPaymethod = textPaymethod;
    this.textPickupAddress = textPickupAddress;
    this.textState = textState;
    this.textTel = textTel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallcaseHistoryRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallcaseHistoryRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout's own root rather than the
    // parent, while a non-null parent still supplies layout parameters; adding happens below only
    // on request, and attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_callcase_history_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallcaseHistoryRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The labeled block is the single failure exit: any null lookup jumps past the return to the
    // throw, with id still holding the failing id; if text_date is found but text_delivery_address
    // is not, the message names text_delivery_address and the remaining nine ids are never looked
    // up.
    missingId: {
      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_delivery_address;
      TextView textDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (textDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.text_extension;
      TextView textExtension = ViewBindings.findChildViewById(rootView, id);
      if (textExtension == null) {
        break missingId;
      }

      id = R.id.text_member_id;
      TextView textMemberId = ViewBindings.findChildViewById(rootView, id);
      if (textMemberId == null) {
        break missingId;
      }

      id = R.id.text_memo;
      TextView textMemo = ViewBindings.findChildViewById(rootView, id);
      if (textMemo == null) {
        break missingId;
      }

      id = R.id.text_package_kind;
      TextView textPackageKind = ViewBindings.findChildViewById(rootView, id);
      if (textPackageKind == null) {
        break missingId;
      }

      id = R.id.text_package_num;
      TextView textPackageNum = ViewBindings.findChildViewById(rootView, id);
      if (textPackageNum == null) {
        break missingId;
      }

      id = R.id.text_paymethod;
      TextView textPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (textPaymethod == null) {
        break missingId;
      }

      id = R.id.text_pickup_address;
      TextView textPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (textPickupAddress == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_tel;
      TextView textTel = ViewBindings.findChildViewById(rootView, id);
      if (textTel == null) {
        break missingId;
      }

      // The cast assumes the view given to bind is the layout's LinearLayout root; any other view
      // type gives a ClassCastException here.
      return new ItemCallcaseHistoryRecordBinding((LinearLayout) rootView, textDate,
          textDeliveryAddress, textExtension, textMemberId, textMemo, textPackageKind,
          textPackageNum, textPaymethod, textPickupAddress, textState, textTel);
    }
    // The local shares its name with the label, but Java keeps labels apart from variables, so the
    // two do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
