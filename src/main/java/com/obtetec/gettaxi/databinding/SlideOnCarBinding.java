/*
 * Gives typed, immutable access to the twenty-seven views of the slide_on_car layout, all fetched
 * in one pass. Either inflate overload creates the layout's root and forwards it to bind. bind
 * searches the children of that root for each id in a fixed order and stores the result in a
 * local, then passes all of them to the private constructor in one call. The first id that yields
 * no view ends binding with a NullPointerException naming it, and no partly filled instance is
 * ever returned. Each field's declared type decides what class the matching layout view must be.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.StrikeThroughSpanTextView;

public final class SlideOnCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addView;

  @NonNull
  public final MtaxiButton btnCallCs;

  @NonNull
  public final MtaxiButton btnDispatchInfo;

  @NonNull
  public final MtaxiButton btnEmailSetting;

  @NonNull
  public final MtaxiButton btnGetCoupon;

  @NonNull
  public final ImageView btnLight;

  @NonNull
  public final MtaxiButton btnOffset;

  @NonNull
  public final MtaxiButton btnPayChange;

  @NonNull
  public final MtaxiButton btnPaySupport;

  @NonNull
  public final MtaxiButton btnShare;

  @NonNull
  public final Button editChatting;

  @NonNull
  public final MtaxiButton fuck2;

  @NonNull
  public final LinearLayout layoutFare;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textFare;

  @NonNull
  public final TextView textInvite;

  @NonNull
  public final StrikeThroughSpanTextView textOriginalFare;

  @NonNull
  public final TextView textPayHint;

  @NonNull
  public final TextView textPayMethod;

  @NonNull
  public final TextView textPreFarePrice;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final TextView textUserName;

  @NonNull
  public final TextView textUserPhone;

  @NonNull
  public final TextView textWorkId;

  @NonNull
  public final LinearLayout viewButtons;

  @NonNull
  public final LinearLayout viewContactDriver;

  @NonNull
  public final View viewOffset;

  /**
   * Private, with twenty-eight parameters whose order must match the call in bind; most are
   * MtaxiButton or TextView, so a swapped pair would compile and bind the wrong views.
   */
  private SlideOnCarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addView,
      @NonNull MtaxiButton btnCallCs, @NonNull MtaxiButton btnDispatchInfo,
      @NonNull MtaxiButton btnEmailSetting, @NonNull MtaxiButton btnGetCoupon,
      @NonNull ImageView btnLight, @NonNull MtaxiButton btnOffset, @NonNull MtaxiButton btnPayChange,
      @NonNull MtaxiButton btnPaySupport, @NonNull MtaxiButton btnShare,
      @NonNull Button editChatting, @NonNull MtaxiButton fuck2, @NonNull LinearLayout layoutFare,
      @NonNull TextView textCoupon, @NonNull TextView textFare, @NonNull TextView textInvite,
      @NonNull StrikeThroughSpanTextView textOriginalFare, @NonNull TextView textPayHint,
      @NonNull TextView textPayMethod, @NonNull TextView textPreFarePrice, @NonNull TextView textTip,
      @NonNull TextView textUserName, @NonNull TextView textUserPhone, @NonNull TextView textWorkId,
      @NonNull LinearLayout viewButtons, @NonNull LinearLayout viewContactDriver,
      @NonNull View viewOffset) {
    this.rootView = rootView;
    this.addView = addView;
    this.btnCallCs = btnCallCs;
    this.btnDispatchInfo = btnDispatchInfo;
    this.btnEmailSetting = btnEmailSetting;
    this.btnGetCoupon = btnGetCoupon;
    this.btnLight = btnLight;
    this.btnOffset = btnOffset;
    this.btnPayChange = btnPayChange;
    this.btnPaySupport = btnPaySupport;
    this.btnShare = btnShare;
    this.editChatting = editChatting;
    this.fuck2 = fuck2;
    this.layoutFare = layoutFare;
    this.textCoupon = textCoupon;
    this.textFare = textFare;
    this.textInvite = textInvite;
    this.textOriginalFare = textOriginalFare;
    this.textPayHint = textPayHint;
    this.textPayMethod = textPayMethod;
    this.textPreFarePrice = textPreFarePrice;
    this.textTip = textTip;
    this.textUserName = textUserName;
    this.textUserPhone = textUserPhone;
    this.textWorkId = textWorkId;
    this.viewButtons = viewButtons;
    this.viewContactDriver = viewContactDriver;
    this.viewOffset = viewOffset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object passed to bind, so views added to it later are also reachable through this root.
    return rootView;
  }

  @NonNull
  public static SlideOnCarBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideOnCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value; parent is only used here for the root's
    // layout params.
    View root = inflater.inflate(R.layout.slide_on_car, parent, false);
    if (attachToParent) {
      // Attaches manually after inflating; with attachToParent true the parent must not be null or
      // this throws.
      parent.addView(root);
    }
    // bind either returns a fully populated instance or throws; a root that was already attached
    // above stays attached when it throws.
    return bind(root);
  }

  @NonNull
  public static SlideOnCarBinding bind(@NonNull View rootView) {
    int id;
    // Every step below writes id before its lookup, so the value of id when the block is left by
    // break is exactly the id whose view was missing.
    missingId: {
      // This id is addView in camel case, unlike the snake-case ids that follow, so renaming it in
      // the layout requires changing both this reference and the field.
      id = R.id.addView;
      LinearLayout addView = ViewBindings.findChildViewById(rootView, id);
      if (addView == null) {
        break missingId;
      }

      id = R.id.btn_call_cs;
      MtaxiButton btnCallCs = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCs == null) {
        break missingId;
      }

      id = R.id.btn_dispatch_info;
      MtaxiButton btnDispatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDispatchInfo == null) {
        break missingId;
      }

      id = R.id.btn_email_setting;
      MtaxiButton btnEmailSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailSetting == null) {
        break missingId;
      }

      id = R.id.btn_get_coupon;
      MtaxiButton btnGetCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCoupon == null) {
        break missingId;
      }

      id = R.id.btn_light;
      ImageView btnLight = ViewBindings.findChildViewById(rootView, id);
      if (btnLight == null) {
        break missingId;
      }

      id = R.id.btn_offset;
      MtaxiButton btnOffset = ViewBindings.findChildViewById(rootView, id);
      if (btnOffset == null) {
        break missingId;
      }

      id = R.id.btn_pay_change;
      MtaxiButton btnPayChange = ViewBindings.findChildViewById(rootView, id);
      if (btnPayChange == null) {
        break missingId;
      }

      id = R.id.btn_pay_support;
      MtaxiButton btnPaySupport = ViewBindings.findChildViewById(rootView, id);
      if (btnPaySupport == null) {
        break missingId;
      }

      id = R.id.btn_share;
      MtaxiButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.edit_chatting;
      Button editChatting = ViewBindings.findChildViewById(rootView, id);
      if (editChatting == null) {
        break missingId;
      }

      id = R.id.fuck2;
      MtaxiButton fuck2 = ViewBindings.findChildViewById(rootView, id);
      if (fuck2 == null) {
        break missingId;
      }

      id = R.id.layout_fare;
      LinearLayout layoutFare = ViewBindings.findChildViewById(rootView, id);
      if (layoutFare == null) {
        break missingId;
      }

      id = R.id.text_coupon;
      TextView textCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textCoupon == null) {
        break missingId;
      }

      id = R.id.text_fare;
      TextView textFare = ViewBindings.findChildViewById(rootView, id);
      if (textFare == null) {
        break missingId;
      }

      id = R.id.text_invite;
      TextView textInvite = ViewBindings.findChildViewById(rootView, id);
      if (textInvite == null) {
        break missingId;
      }

      id = R.id.text_original_fare;
      // The lookup is generic over the target type, so no check happens in the call; a view of
      // another class under this id throws ClassCastException at this assignment.
      StrikeThroughSpanTextView textOriginalFare = ViewBindings.findChildViewById(rootView, id);
      if (textOriginalFare == null) {
        break missingId;
      }

      id = R.id.text_pay_hint;
      TextView textPayHint = ViewBindings.findChildViewById(rootView, id);
      if (textPayHint == null) {
        break missingId;
      }

      id = R.id.text_pay_method;
      TextView textPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (textPayMethod == null) {
        break missingId;
      }

      id = R.id.text_pre_fare_price;
      TextView textPreFarePrice = ViewBindings.findChildViewById(rootView, id);
      if (textPreFarePrice == null) {
        break missingId;
      }

      id = R.id.text_tip;
      TextView textTip = ViewBindings.findChildViewById(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.text_user_name;
      TextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.text_user_phone;
      TextView textUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (textUserPhone == null) {
        break missingId;
      }

      id = R.id.text_work_id;
      TextView textWorkId = ViewBindings.findChildViewById(rootView, id);
      if (textWorkId == null) {
        break missingId;
      }

      id = R.id.view_buttons;
      LinearLayout viewButtons = ViewBindings.findChildViewById(rootView, id);
      if (viewButtons == null) {
        break missingId;
      }

      id = R.id.view_contact_driver;
      LinearLayout viewContactDriver = ViewBindings.findChildViewById(rootView, id);
      if (viewContactDriver == null) {
        break missingId;
      }

      id = R.id.view_offset;
      // Last lookup; reaching the return below means all twenty-seven views were found.
      View viewOffset = ViewBindings.findChildViewById(rootView, id);
      if (viewOffset == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have already succeeded.
      return new SlideOnCarBinding((LinearLayout) rootView, addView, btnCallCs, btnDispatchInfo,
          btnEmailSetting, btnGetCoupon, btnLight, btnOffset, btnPayChange, btnPaySupport, btnShare,
          editChatting, fuck2, layoutFare, textCoupon, textFare, textInvite, textOriginalFare,
          textPayHint, textPayMethod, textPreFarePrice, textTip, textUserName, textUserPhone,
          textWorkId, viewButtons, viewContactDriver, viewOffset);
    }
    // Only reached through a break, so id always holds a real id from one of the lookups above;
    // its resource name is appended to the message, for example a missing text_tip yields a
    // message ending in its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
