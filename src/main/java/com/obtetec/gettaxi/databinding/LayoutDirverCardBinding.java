/*
 * Holds typed references to the driver card's button, image and four text views so callers avoid
 * repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind resolves
 * each child by id in a fixed order, then either returns a fully populated instance or throws
 * naming the first id it could not find. getRoot returns the LinearLayout at the top of the card.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class LayoutDirverCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnDriverInfo;

  @NonNull
  public final ImageView imgDriver;

  @NonNull
  public final TextView textCarNo;

  @NonNull
  public final TextView textDriver;

  @NonNull
  public final TextView textDriverNo;

  @NonNull
  public final TextView textDriverRating;

  private LayoutDirverCardBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnDriverInfo,
      @NonNull ImageView imgDriver, @NonNull TextView textCarNo, @NonNull TextView textDriver,
      @NonNull TextView textDriverNo, @NonNull TextView textDriverRating) {
    this.rootView = rootView;
    this.btnDriverInfo = btnDriverInfo;
    this.imgDriver = imgDriver;
    this.textCarNo = textCarNo;
    this.textDriver = textDriver;
    this.textDriverNo = textDriverNo;
    this.textDriverRating = textDriverRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDirverCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDirverCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
    // attaching is done separately below. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_dirver_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDirverCardBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so a break out of the labeled block leaves it holding the
    // id of the view that was absent.
    int id;
    missingId: {
      id = R.id.btn_driver_info;
      MtaxiButton btnDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverInfo == null) {
        break missingId;
      }

      id = R.id.img_driver;
      ImageView imgDriver = ViewBindings.findChildViewById(rootView, id);
      if (imgDriver == null) {
        break missingId;
      }

      id = R.id.text_car_no;
      TextView textCarNo = ViewBindings.findChildViewById(rootView, id);
      if (textCarNo == null) {
        break missingId;
      }

      id = R.id.text_driver;
      TextView textDriver = ViewBindings.findChildViewById(rootView, id);
      if (textDriver == null) {
        break missingId;
      }

      id = R.id.text_driver_no;
      TextView textDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (textDriverNo == null) {
        break missingId;
      }

      id = R.id.text_driver_rating;
      TextView textDriverRating = ViewBindings.findChildViewById(rootView, id);
      if (textDriverRating == null) {
        break missingId;
      }

      // The cast makes a root of any other type fail with a ClassCastException instead of the
      // missing-id error.
      return new LayoutDirverCardBinding((LinearLayout) rootView, btnDriverInfo, imgDriver,
          textCarNo, textDriver, textDriverNo, textDriverRating);
    }
    // Lookups stop at the first miss, so if btn_driver_info and text_car_no were both absent, only
    // btn_driver_info would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
