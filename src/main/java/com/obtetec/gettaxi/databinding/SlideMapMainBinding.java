/*
 * Binds the slide_map_main layout to twelve public view fields that are set once and held for the
 * life of the instance. The inflate overloads create the layout's root and pass it to bind. bind
 * resolves every child by id in a fixed order, from btn_update_now through viewpager_ad, and
 * constructs the object only after the last lookup returns a view. Nothing is looked up lazily, so
 * later field access costs no search. If any view cannot be found, bind throws a
 * NullPointerException whose message carries the resource name of that id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class SlideMapMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnUpdateNow;

  @NonNull
  public final MtaxiButton btnUpdateSkip;

  @NonNull
  public final MtaxiButton fuck2;

  @NonNull
  public final LinearLayout layoutBookingAlarm;

  @NonNull
  public final LinearLayout layoutBookingAlarmCount;

  @NonNull
  public final LinearLayout layoutCallCar;

  @NonNull
  public final ConstraintLayout layoutSlideButton;

  @NonNull
  public final ConstraintLayout layoutUpdate;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textBookingAlarmCount;

  @NonNull
  public final ConstraintLayout viewSlider;

  @NonNull
  public final ViewPager2 viewpagerAd;

  /**
   * Only bind calls this, and the argument order must match the order of its parameters exactly,
   * since several neighbours share a type and a swap would still compile.
   */
  private SlideMapMainBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnUpdateNow,
      @NonNull MtaxiButton btnUpdateSkip, @NonNull MtaxiButton fuck2,
      @NonNull LinearLayout layoutBookingAlarm, @NonNull LinearLayout layoutBookingAlarmCount,
      @NonNull LinearLayout layoutCallCar, @NonNull ConstraintLayout layoutSlideButton,
      @NonNull ConstraintLayout layoutUpdate, @NonNull TextView text,
      @NonNull TextView textBookingAlarmCount, @NonNull ConstraintLayout viewSlider,
      @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.btnUpdateNow = btnUpdateNow;
    this.btnUpdateSkip = btnUpdateSkip;
    this.fuck2 = fuck2;
    this.layoutBookingAlarm = layoutBookingAlarm;
    this.layoutBookingAlarmCount = layoutBookingAlarmCount;
    this.layoutCallCar = layoutCallCar;
    this.layoutSlideButton = layoutSlideButton;
    this.layoutUpdate = layoutUpdate;
    this.text = text;
    this.textBookingAlarmCount = textBookingAlarmCount;
    this.viewSlider = viewSlider;
    this.viewpagerAd = viewpagerAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Declared as LinearLayout rather than View, so callers can use layout-specific methods on the
    // root without a cast.
    return rootView;
  }

  @NonNull
  public static SlideMapMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideMapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root itself; with true it would return parent, and
    // bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.slide_map_main, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, otherwise this call throws
      // NullPointerException before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideMapMainBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any null lookup breaks straight to the error path below, carrying the id that
    // was being searched at that moment.
    missingId: {
      id = R.id.btn_update_now;
      MtaxiButton btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateNow == null) {
        break missingId;
      }

      id = R.id.btn_update_skip;
      MtaxiButton btnUpdateSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateSkip == null) {
        break missingId;
      }

      id = R.id.fuck2;
      MtaxiButton fuck2 = ViewBindings.findChildViewById(rootView, id);
      if (fuck2 == null) {
        break missingId;
      }

      id = R.id.layout_booking_alarm;
      LinearLayout layoutBookingAlarm = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookingAlarm == null) {
        break missingId;
      }

      id = R.id.layout_booking_alarm_count;
      LinearLayout layoutBookingAlarmCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookingAlarmCount == null) {
        break missingId;
      }

      id = R.id.layout_call_car;
      LinearLayout layoutCallCar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallCar == null) {
        break missingId;
      }

      id = R.id.layout_slide_button;
      ConstraintLayout layoutSlideButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlideButton == null) {
        break missingId;
      }

      id = R.id.layout_update;
      ConstraintLayout layoutUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpdate == null) {
        break missingId;
      }

      // The layout must hold a view with the id text, and it must be a TextView or subclass,
      // otherwise the assignment from the generic lookup fails with ClassCastException rather than
      // the missing-view error.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_booking_alarm_count;
      TextView textBookingAlarmCount = ViewBindings.findChildViewById(rootView, id);
      if (textBookingAlarmCount == null) {
        break missingId;
      }

      id = R.id.view_slider;
      ConstraintLayout viewSlider = ViewBindings.findChildViewById(rootView, id);
      if (viewSlider == null) {
        break missingId;
      }

      id = R.id.viewpager_ad;
      ViewPager2 viewpagerAd = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerAd == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views; a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new SlideMapMainBinding((LinearLayout) rootView, btnUpdateNow, btnUpdateSkip, fuck2,
          layoutBookingAlarm, layoutBookingAlarmCount, layoutCallCar, layoutSlideButton,
          layoutUpdate, text, textBookingAlarmCount, viewSlider, viewpagerAd);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message identifies
    // the view even when the layout has several with similar names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
