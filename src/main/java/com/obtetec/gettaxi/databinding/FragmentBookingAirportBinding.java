/*
 * Wraps one inflation of the fragment_booking_airport layout: a ConstraintLayout root plus typed
 * references to seven MtaxiButton views, seventeen TextView views and a nested ConstraintLayout.
 * Both inflate overloads build the view tree and hand it to bind. bind looks up every required
 * child by id in a fixed order, then either builds the binding through the private constructor or
 * throws, naming the first id it could not find. Callers read the public final fields and getRoot
 * afterwards, and nothing changes after construction.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Implements ViewBinding so getRoot exposes the top view; instances come only from inflate or
 * bind, because the constructor is private.
 */
public final class FragmentBookingAirportBinding implements ViewBinding {
  /**
   * The exact view handed to bind, typed by the cast made there; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is final and assigned once in the constructor, and bind calls
   * that constructor only after every lookup succeeded, so none of them is null in a built
   * binding.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnChange;

  @NonNull
  public final MtaxiButton btnCheck;

  @NonNull
  public final MtaxiButton btnGuide;

  @NonNull
  public final MtaxiButton btnMap;

  @NonNull
  public final MtaxiButton btnNavigation;

  @NonNull
  public final TextView textAmt;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDestination;

  @NonNull
  public final TextView textLargeBaggage;

  @NonNull
  public final TextView textMediumBaggage;

  @NonNull
  public final TextView textOrigin;

  @NonNull
  public final TextView textPassenger;

  @NonNull
  public final TextView textPay;

  @NonNull
  public final TextView textPayState;

  @NonNull
  public final TextView textPhone1;

  @NonNull
  public final TextView textPhone2;

  @NonNull
  public final TextView textPin;

  @NonNull
  public final TextView textScreenshot;

  @NonNull
  public final TextView textSmallBaggage;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textUser;

  @NonNull
  public final TextView title;

  /**
   * A child ConstraintLayout found by id like the other views; it is a separate object from
   * rootView even though both share the type.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Stores the arguments as given and checks nothing itself, relying on bind having already
   * rejected any missing view.
   */
  private FragmentBookingAirportBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnChange,
      @NonNull MtaxiButton btnCheck, @NonNull MtaxiButton btnGuide, @NonNull MtaxiButton btnMap,
      @NonNull MtaxiButton btnNavigation, @NonNull TextView textAmt, @NonNull TextView textDate,
      @NonNull TextView textDestination, @NonNull TextView textLargeBaggage,
      @NonNull TextView textMediumBaggage, @NonNull TextView textOrigin,
      @NonNull TextView textPassenger, @NonNull TextView textPay, @NonNull TextView textPayState,
      @NonNull TextView textPhone1, @NonNull TextView textPhone2, @NonNull TextView textPin,
      @NonNull TextView textScreenshot, @NonNull TextView textSmallBaggage,
      @NonNull TextView textState, @NonNull TextView textUser, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnChange = btnChange;
    this.btnCheck = btnCheck;
    this.btnGuide = btnGuide;
    this.btnMap = btnMap;
    this.btnNavigation = btnNavigation;
    this.textAmt = textAmt;
    this.textDate = textDate;
    this.textDestination = textDestination;
    this.textLargeBaggage = textLargeBaggage;
    this.textMediumBaggage = textMediumBaggage;
    this.textOrigin = textOrigin;
    this.textPassenger = textPassenger;
    this.textPay = textPay;
    this.textPayState = textPayState;
    this.textPhone1 = textPhone1;
    this.textPhone2 = textPhone2;
    this.textPin = textPin;
    this.textScreenshot = textScreenshot;
    this.textSmallBaggage = textSmallBaggage;
    this.textState = textState;
    this.textUser = textUser;
    this.title = title;
    this.titleBar = titleBar;
  }

  /**
   * Returns the same stored object on every call; after a detached inflate, this is the view the
   * caller must place into a hierarchy itself.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root layout parameters are not resolved against a
   * container and the result stays detached.
   */
  @NonNull
  public static FragmentBookingAirportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies the layout parameters for the root. attachToParent true also adds
   * the root to parent, so parent must not be null in that case.
   */
  @NonNull
  public static FragmentBookingAirportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater returns the parent
    // rather than the inflated view when it attaches, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_booking_airport, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the inflated view remains a
      // child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree from any source. The view must be a ConstraintLayout that holds all 25 ids
   * looked up below, or the call throws.
   */
  @NonNull
  public static FragmentBookingAirportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null. For example, with btn_back present
      // and btn_cancel absent, id holds btn_cancel when the block is left, and no later id is
      // checked.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_change;
      MtaxiButton btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btn_check;
      MtaxiButton btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btn_guide;
      MtaxiButton btnGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnGuide == null) {
        break missingId;
      }

      id = R.id.btn_map;
      MtaxiButton btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btn_navigation;
      MtaxiButton btnNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigation == null) {
        break missingId;
      }

      id = R.id.text_amt;
      TextView textAmt = ViewBindings.findChildViewById(rootView, id);
      if (textAmt == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_destination;
      TextView textDestination = ViewBindings.findChildViewById(rootView, id);
      if (textDestination == null) {
        break missingId;
      }

      id = R.id.text_large_baggage;
      TextView textLargeBaggage = ViewBindings.findChildViewById(rootView, id);
      if (textLargeBaggage == null) {
        break missingId;
      }

      id = R.id.text_medium_baggage;
      TextView textMediumBaggage = ViewBindings.findChildViewById(rootView, id);
      if (textMediumBaggage == null) {
        break missingId;
      }

      id = R.id.text_origin;
      TextView textOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textOrigin == null) {
        break missingId;
      }

      id = R.id.text_passenger;
      TextView textPassenger = ViewBindings.findChildViewById(rootView, id);
      if (textPassenger == null) {
        break missingId;
      }

      id = R.id.text_pay;
      TextView textPay = ViewBindings.findChildViewById(rootView, id);
      if (textPay == null) {
        break missingId;
      }

      id = R.id.text_pay_state;
      TextView textPayState = ViewBindings.findChildViewById(rootView, id);
      if (textPayState == null) {
        break missingId;
      }

      id = R.id.text_phone_1;
      TextView textPhone1 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone1 == null) {
        break missingId;
      }

      id = R.id.text_phone_2;
      TextView textPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone2 == null) {
        break missingId;
      }

      id = R.id.text_pin;
      TextView textPin = ViewBindings.findChildViewById(rootView, id);
      if (textPin == null) {
        break missingId;
      }

      id = R.id.text_screenshot;
      TextView textScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (textScreenshot == null) {
        break missingId;
      }

      id = R.id.text_small_baggage;
      TextView textSmallBaggage = ViewBindings.findChildViewById(rootView, id);
      if (textSmallBaggage == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_user;
      TextView textUser = ViewBindings.findChildViewById(rootView, id);
      if (textUser == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a ConstraintLayout
      // fails here with a ClassCastException rather than with the missing-view error.
      return new FragmentBookingAirportBinding((ConstraintLayout) rootView, btnBack, btnCancel,
          btnChange, btnCheck, btnGuide, btnMap, btnNavigation, textAmt, textDate, textDestination,
          textLargeBaggage, textMediumBaggage, textOrigin, textPassenger, textPay, textPayState,
          textPhone1, textPhone2, textPin, textScreenshot, textSmallBaggage, textState, textUser,
          title, titleBar);
    }
    // Reached only through a break, so id is the first missing one; getResourceName turns it into
    // a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate and bind are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
