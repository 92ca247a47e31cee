/*
 * Binds the views of the fragmemt_booking_photo layout to typed fields. inflate builds the tree
 * from that layout and passes its root to bind, which finds a back button, a PinchImageView, a
 * title TextView and a ConstraintLayout title bar by ID. The holder exists only if all four are
 * found, and getRoot returns the top LinearLayout they live under.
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

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PinchImageView;

public final class FragmemtBookingPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final PinchImageView imgBookingPhoto;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private FragmemtBookingPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull PinchImageView imgBookingPhoto,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.imgBookingPhoto = imgBookingPhoto;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmemtBookingPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmemtBookingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent so it gets that parent's layout parameters, but it is
    // not attached yet, so the call returns the root itself. Attaching happens in the addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragmemt_booking_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmemtBookingPhotoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching. For example, if img_booking_photo is missing, btn_back
    // is found first, id is left at R.id.img_booking_photo, and the break skips the title and
    // title_bar lookups and goes to the exception.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.img_booking_photo;
      PinchImageView imgBookingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgBookingPhoto == null) {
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

      // The layout's root must be a LinearLayout for this cast to succeed; otherwise it throws a
      // ClassCastException.
      return new FragmemtBookingPhotoBinding((LinearLayout) rootView, btnBack, imgBookingPhoto,
          title, titleBar);
    }
    // The numeric ID is turned into its package:type/entry name so the message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
