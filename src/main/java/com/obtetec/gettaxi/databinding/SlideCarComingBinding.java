/*
 * Holds typed references to the views of the slide_car_coming layout and builds them the same way
 * as the call-car binding. Inflate creates the view tree, bind checks twenty-four required child
 * IDs in a fixed order, and the private constructor stores the results. A missing view stops
 * binding with a NullPointerException that names its resource; otherwise every field is a non-null
 * view inside the tree that getRoot returns.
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

/**
 * Instances come only from bind, since the constructor is private, and every field is final, so a
 * binding never changes which views it points to.
 */
public final class SlideCarComingBinding implements ViewBinding {
  /**
   * The top view of the layout, cast from the view bind receives and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCallCs;

  @NonNull
  public final MtaxiButton btnCallDriver;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnCancelCallCarHint;

  /**
   * Declared as a plain Button unlike most buttons here, so bind requires the view under
   * btn_chatting to be a Button or a subclass of it.
   */
  @NonNull
  public final Button btnChatting;

  @NonNull
  public final MtaxiButton btnDispatchInfo;

  /**
   * Declared as ImageView although its ID has the btn_ prefix, so bind requires the view under
   * btn_light to be an ImageView and callers get no text methods on it.
   */
  @NonNull
  public final ImageView btnLight;

  @NonNull
  public final MtaxiButton btnOffset;

  @NonNull
  public final MtaxiButton btnShare;

  @NonNull
  public final MtaxiButton fuck2;

  @NonNull
  public final LinearLayout layoutFare;

  @NonNull
  public final LinearLayout layoutPoint;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textFare;

  @NonNull
  public final TextView textInvite;

  /**
   * Typed as the strike-through text view class, so callers can use its own methods without a
   * cast.
   */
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
  public final TextView textWorkId;

  @NonNull
  public final LinearLayout viewButtons;

  @NonNull
  public final LinearLayout viewContactDriver;

  @NonNull
  public final View viewOffset;

  /**
   * Parameter order must match the constructor call at the end of bind: most parameters share a
   * type, so a swap would still compile but would wire the wrong views.
   */
  private SlideCarComingBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnCallCs,
      @NonNull MtaxiButton btnCallDriver, @NonNull MtaxiButton btnCancel,
      @NonNull MtaxiButton btnCancelCallCarHint, @NonNull Button btnChatting,
      @NonNull MtaxiButton btnDispatchInfo, @NonNull ImageView btnLight,
      @NonNull MtaxiButton btnOffset, @NonNull MtaxiButton btnShare, @NonNull MtaxiButton fuck2,
      @NonNull LinearLayout layoutFare, @NonNull LinearLayout layoutPoint,
      @NonNull TextView textCoupon, @NonNull TextView textFare, @NonNull TextView textInvite,
      @NonNull StrikeThroughSpanTextView textOriginalFare, @NonNull TextView textPayHint,
      @NonNull TextView textPayMethod, @NonNull TextView textPreFarePrice,
      @NonNull TextView textTip, @NonNull TextView textWorkId, @NonNull LinearLayout viewButtons,
      @NonNull LinearLayout viewContactDriver, @NonNull View viewOffset) {
    this.rootView = rootView;
    this.btnCallCs = btnCallCs;
    this.btnCallDriver = btnCallDriver;
    this.btnCancel = btnCancel;
    this.btnCancelCallCarHint = btnCancelCallCarHint;
    this.btnChatting = btnChatting;
    this.btnDispatchInfo = btnDispatchInfo;
    this.btnLight = btnLight;
    this.btnOffset = btnOffset;
    this.btnShare = btnShare;
    this.fuck2 = fuck2;
    this.layoutFare = layoutFare;
    this.layoutPoint = layoutPoint;
    this.textCoupon = textCoupon;
    this.textFare = textFare;
    this.textInvite = textInvite;
    this.textOriginalFare = textOriginalFare;
    this.textPayHint = textPayHint;
    this.textPayMethod = textPayMethod;
    this.textPreFarePrice = textPreFarePrice;
    this.textTip = textTip;
    this.textWorkId = textWorkId;
    this.viewButtons = viewButtons;
    this.viewContactDriver = viewContactDriver;
    this.viewOffset = viewOffset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideCarComingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so layout attributes on the layout's root are not
    // turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideCarComingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here; attachToRoot stays false, so the
    // root rather than the parent is returned and handed to bind.
    View root = inflater.inflate(R.layout.slide_car_coming, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Use on a view tree already inflated from slide_car_coming; it only looks up children and
   * inflates nothing.
   */
  @NonNull
  public static SlideCarComingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Setting id before each lookup keeps the first missing ID in id when the block is left.
      // With btn_call_cs present and btn_call_driver absent, the break happens at the second check
      // and the error names btn_call_driver.
      id = R.id.btn_call_cs;
      // The lookup searches below rootView and returns null if the ID is absent. A view of another
      // class under the ID causes a ClassCastException at this assignment instead.
      MtaxiButton btnCallCs = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCs == null) {
        break missingId;
      }

      id = R.id.btn_call_driver;
      MtaxiButton btnCallDriver = ViewBindings.findChildViewById(rootView, id);
      if (btnCallDriver == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_cancel_call_car_hint;
      MtaxiButton btnCancelCallCarHint = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelCallCarHint == null) {
        break missingId;
      }

      id = R.id.btn_chatting;
      Button btnChatting = ViewBindings.findChildViewById(rootView, id);
      if (btnChatting == null) {
        break missingId;
      }

      id = R.id.btn_dispatch_info;
      MtaxiButton btnDispatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDispatchInfo == null) {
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

      id = R.id.btn_share;
      MtaxiButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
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

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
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
      View viewOffset = ViewBindings.findChildViewById(rootView, id);
      if (viewOffset == null) {
        break missingId;
      }

      // Runs only after all twenty-four lookups have succeeded; casting rootView throws a
      // ClassCastException if the layout's root is not a LinearLayout.
      return new SlideCarComingBinding((LinearLayout) rootView, btnCallCs, btnCallDriver,
          btnCancel, btnCancelCallCarHint, btnChatting, btnDispatchInfo, btnLight, btnOffset,
          btnShare, fuck2, layoutFare, layoutPoint, textCoupon, textFare, textInvite,
          textOriginalFare, textPayHint, textPayMethod, textPreFarePrice, textTip, textWorkId,
          viewButtons, viewContactDriver, viewOffset);
    }
    // Reached only through a break, so id is the first ID in the order above that had no view;
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
