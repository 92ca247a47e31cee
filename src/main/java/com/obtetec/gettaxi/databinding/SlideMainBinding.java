/*
 * Holds typed references to the views of the slide_main layout so callers reach them without
 * repeated id lookups. Either inflate overload produces the layout's root and hands it to bind.
 * bind looks up nine child views by id in a fixed order and builds the instance only when every
 * one is found. The instance is immutable after construction, and getRoot returns the same
 * LinearLayout that bind received. A missing view stops binding with a NullPointerException naming
 * the first id not found.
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

public final class SlideMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnSkip;

  @NonNull
  public final MtaxiButton btnUpdateNow;

  @NonNull
  public final MtaxiButton btnUpdateSkip;

  @NonNull
  public final LinearLayout layoutBookingAlarm;

  @NonNull
  public final LinearLayout layoutBookingAlarmCount;

  @NonNull
  public final ConstraintLayout layoutUpdate;

  @NonNull
  public final TextView textBookingAlarmCount;

  @NonNull
  public final ConstraintLayout viewSlider;

  @NonNull
  public final ViewPager2 viewpagerAd;

  /**
   * Private so instances come only from bind after every lookup has succeeded, which is what lets
   * the NonNull annotations on the public fields hold.
   */
  private SlideMainBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnSkip,
      @NonNull MtaxiButton btnUpdateNow, @NonNull MtaxiButton btnUpdateSkip,
      @NonNull LinearLayout layoutBookingAlarm, @NonNull LinearLayout layoutBookingAlarmCount,
      @NonNull ConstraintLayout layoutUpdate, @NonNull TextView textBookingAlarmCount,
      @NonNull ConstraintLayout viewSlider, @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.btnSkip = btnSkip;
    this.btnUpdateNow = btnUpdateNow;
    this.btnUpdateSkip = btnUpdateSkip;
    this.layoutBookingAlarm = layoutBookingAlarm;
    this.layoutBookingAlarmCount = layoutBookingAlarmCount;
    this.layoutUpdate = layoutUpdate;
    this.textBookingAlarmCount = textBookingAlarmCount;
    this.viewSlider = viewSlider;
    this.viewpagerAd = viewpagerAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, so bind gets
    // the right view; parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.slide_main, parent, false);
    if (attachToParent) {
      // Attachment is done by hand here; a true flag with a null parent fails at this call with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id holding
    // the first view that was not found, and the lookups after it are skipped.
    missingId: {
      id = R.id.btn_skip;
      MtaxiButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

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

      id = R.id.layout_update;
      ConstraintLayout layoutUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpdate == null) {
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

      return new SlideMainBinding((LinearLayout) rootView, btnSkip, btnUpdateNow, btnUpdateSkip,
          layoutBookingAlarm, layoutBookingAlarmCount, layoutUpdate, textBookingAlarmCount,
          viewSlider, viewpagerAd);
    }
    // Turns the failing id into its resource name for the message; for example, if btn_update_skip
    // is absent, the first two lookups succeed, the third breaks, and the message names
    // btn_update_skip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
