/*
 * Holds typed references to the twenty-four views of the activity_call_case layout, whose root is
 * a ConstraintLayout. inflate builds the tree from that resource and passes it to bind, and bind
 * can also take an existing tree. bind resolves the ids in a fixed order and throws at the first
 * one it cannot find, so a returned instance has every field set. Most fields use a specific
 * widget type, while viewDelivery and viewPickupSame are plain View references that only need to
 * exist, not match a class.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityCallCaseBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind, and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnDeliveryEdit;

  @NonNull
  public final MtaxiButton btnDeliveryHistory;

  @NonNull
  public final MtaxiButton btnDeliverySame;

  @NonNull
  public final MtaxiButton btnPackageKind;

  @NonNull
  public final MtaxiButton btnPackageNumberMinus;

  @NonNull
  public final MtaxiButton btnPackageNumberPlus;

  @NonNull
  public final MtaxiButton btnPaymethod;

  @NonNull
  public final MtaxiButton btnPickupEdit;

  @NonNull
  public final MtaxiButton btnPickupHistory;

  @NonNull
  public final MtaxiButton btnPickupSame;

  @NonNull
  public final MtaxiButton btnTime;

  @NonNull
  public final MtaxiButton btnUserInfoChange;

  /**
   * The four EditText fields are the only editable inputs held here; the rest are twelve buttons,
   * five labels, a scroll container and two plain views.
   */
  @NonNull
  public final EditText editMemo;

  @NonNull
  public final EditText editOpenAccount;

  @NonNull
  public final EditText editPackageNumber;

  @NonNull
  public final EditText editTime;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView textDeliveryInfo;

  @NonNull
  public final TextView textDeliveryTitle;

  @NonNull
  public final TextView textPickupInfo;

  @NonNull
  public final TextView textPickupTitle;

  @NonNull
  public final TextView textUserInfo;

  /**
   * Declared as plain View, so bind accepts any widget type with the view_delivery id;
   * viewPickupSame below works the same way.
   */
  @NonNull
  public final View viewDelivery;

  @NonNull
  public final View viewPickupSame;

  /**
   * Private; bind calls it only after all twenty-four lookups succeed, so no field is ever null.
   */
  private ActivityCallCaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnDeliveryEdit, @NonNull MtaxiButton btnDeliveryHistory,
      @NonNull MtaxiButton btnDeliverySame, @NonNull MtaxiButton btnPackageKind,
      @NonNull MtaxiButton btnPackageNumberMinus, @NonNull MtaxiButton btnPackageNumberPlus,
      @NonNull MtaxiButton btnPaymethod, @NonNull MtaxiButton btnPickupEdit,
      @NonNull MtaxiButton btnPickupHistory, @NonNull MtaxiButton btnPickupSame,
      @NonNull MtaxiButton btnTime, @NonNull MtaxiButton btnUserInfoChange,
      @NonNull EditText editMemo, @NonNull EditText editOpenAccount,
      @NonNull EditText editPackageNumber, @NonNull EditText editTime,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView textDeliveryInfo,
      @NonNull TextView textDeliveryTitle, @NonNull TextView textPickupInfo,
      @NonNull TextView textPickupTitle, @NonNull TextView textUserInfo,
      @NonNull View viewDelivery, @NonNull View viewPickupSame) {
    this.rootView = rootView;
    this.btnDeliveryEdit = btnDeliveryEdit;
    this.btnDeliveryHistory = btnDeliveryHistory;
    this.btnDeliverySame = btnDeliverySame;
    this.btnPackageKind = btnPackageKind;
    this.btnPackageNumberMinus = btnPackageNumberMinus;
    this.btnPackageNumberPlus = btnPackageNumberPlus;
    this.btnPaymethod = btnPaymethod;
    this.btnPickupEdit = btnPickupEdit;
    this.btnPickupHistory = btnPickupHistory;
    this.btnPickupSame = btnPickupSame;
    this.btnTime = btnTime;
    this.btnUserInfoChange = btnUserInfoChange;
    this.editMemo = editMemo;
    this.editOpenAccount = editOpenAccount;
    this.editPackageNumber = editPackageNumber;
    this.editTime = editTime;
    this.nestedScrollView = nestedScrollView;
    this.textDeliveryInfo = textDeliveryInfo;
    this.textDeliveryTitle = textDeliveryTitle;
    this.textPickupInfo = textPickupInfo;
    this.textPickupTitle = textPickupTitle;
    this.textUserInfo = textUserInfo;
    this.viewDelivery = viewDelivery;
    this.viewPickupSame = viewPickupSame;
  }

  /**
   * Returns the ConstraintLayout that bind received, with a narrower type than the View that
   * ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so nothing is attached and the root gets no layout parameters from
   * a container.
   */
  @NonNull
  public static ActivityCallCaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call, and the parent, if any, only supplies layout
    // parameters. The view is added in the next step, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_call_case, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new tree whether or not it was attached. An absent id therefore throws even
    // after the view has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCallCaseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Ids are checked top to bottom, so with both btn_time and text_user_info absent the error
    // names only btn_time. Moving a lookup changes which id gets reported first.
    missingId: {
      id = R.id.btn_delivery_edit;
      // findChildViewById returns the type of the variable it is assigned to. A view found under
      // this id but of another class therefore fails with ClassCastException rather than reaching
      // the null check.
      MtaxiButton btnDeliveryEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryEdit == null) {
        break missingId;
      }

      id = R.id.btn_delivery_history;
      MtaxiButton btnDeliveryHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryHistory == null) {
        break missingId;
      }

      id = R.id.btn_delivery_same;
      MtaxiButton btnDeliverySame = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliverySame == null) {
        break missingId;
      }

      id = R.id.btn_package_kind;
      MtaxiButton btnPackageKind = ViewBindings.findChildViewById(rootView, id);
      if (btnPackageKind == null) {
        break missingId;
      }

      id = R.id.btn_package_number_minus;
      MtaxiButton btnPackageNumberMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnPackageNumberMinus == null) {
        break missingId;
      }

      id = R.id.btn_package_number_plus;
      MtaxiButton btnPackageNumberPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPackageNumberPlus == null) {
        break missingId;
      }

      id = R.id.btn_paymethod;
      MtaxiButton btnPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymethod == null) {
        break missingId;
      }

      id = R.id.btn_pickup_edit;
      MtaxiButton btnPickupEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupEdit == null) {
        break missingId;
      }

      id = R.id.btn_pickup_history;
      MtaxiButton btnPickupHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupHistory == null) {
        break missingId;
      }

      id = R.id.btn_pickup_same;
      MtaxiButton btnPickupSame = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupSame == null) {
        break missingId;
      }

      id = R.id.btn_time;
      MtaxiButton btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.btn_user_info_change;
      MtaxiButton btnUserInfoChange = ViewBindings.findChildViewById(rootView, id);
      if (btnUserInfoChange == null) {
        break missingId;
      }

      id = R.id.edit_memo;
      EditText editMemo = ViewBindings.findChildViewById(rootView, id);
      if (editMemo == null) {
        break missingId;
      }

      id = R.id.edit_open_account;
      EditText editOpenAccount = ViewBindings.findChildViewById(rootView, id);
      if (editOpenAccount == null) {
        break missingId;
      }

      id = R.id.edit_package_number;
      EditText editPackageNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPackageNumber == null) {
        break missingId;
      }

      id = R.id.edit_time;
      EditText editTime = ViewBindings.findChildViewById(rootView, id);
      if (editTime == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.text_delivery_info;
      TextView textDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (textDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.text_delivery_title;
      TextView textDeliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDeliveryTitle == null) {
        break missingId;
      }

      id = R.id.text_pickup_info;
      TextView textPickupInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPickupInfo == null) {
        break missingId;
      }

      id = R.id.text_pickup_title;
      TextView textPickupTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPickupTitle == null) {
        break missingId;
      }

      id = R.id.text_user_info;
      TextView textUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textUserInfo == null) {
        break missingId;
      }

      id = R.id.view_delivery;
      // Only presence is checked for this lookup, since the variable is plain View and any view
      // class satisfies it.
      View viewDelivery = ViewBindings.findChildViewById(rootView, id);
      if (viewDelivery == null) {
        break missingId;
      }

      id = R.id.view_pickup_same;
      View viewPickupSame = ViewBindings.findChildViewById(rootView, id);
      if (viewPickupSame == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root, and any other root type throws ClassCastException
      // here even after all lookups passed.
      return new ActivityCallCaseBinding((ConstraintLayout) rootView, btnDeliveryEdit,
          btnDeliveryHistory, btnDeliverySame, btnPackageKind, btnPackageNumberMinus,
          btnPackageNumberPlus, btnPaymethod, btnPickupEdit, btnPickupHistory, btnPickupSame,
          btnTime, btnUserInfoChange, editMemo, editOpenAccount, editPackageNumber, editTime,
          nestedScrollView, textDeliveryInfo, textDeliveryTitle, textPickupInfo, textPickupTitle,
          textUserInfo, viewDelivery, viewPickupSame);
    }
    // Reached only via a break, with id holding the lookup that failed. getResourceName turns it
    // into the package:id/entry name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
