/*
 * Binds the QR scanning layout to typed fields: a camera SurfaceView, a QrcodeScannerMask drawn
 * over it, a scan area image and a title bar with a back button. inflate turns the layout into
 * views and hands its root to bind. bind requires all five children and builds the holder only
 * when each is found; otherwise it throws with the resource name of the first absent id. The
 * holder only exposes views, and starting the camera or drawing on the surface is left to its
 * callers.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.zijunlin.Zxing.Capture.view.QrcodeScannerMask;

public final class ActivitySigningCarpoolScanQrcodeBinding implements ViewBinding {
  /**
   * Root of the tree, typed ConstraintLayout and cast as such in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A platform Button here, unlike the MtaxiButton back buttons of the other screens' holders.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final QrcodeScannerMask mask;

  @NonNull
  public final ImageView scanArea;

  @NonNull
  public final SurfaceView surface;

  /**
   * The title bar is a RelativeLayout in this layout, nested under the ConstraintLayout root.
   */
  @NonNull
  public final RelativeLayout titleBar;

  private ActivitySigningCarpoolScanQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull QrcodeScannerMask mask, @NonNull ImageView scanArea,
      @NonNull SurfaceView surface, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.mask = mask;
    this.scanArea = scanArea;
    this.surface = surface;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigningCarpoolScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigningCarpoolScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but without attaching; when attachToParent is
    // true the next step adds the root and a null parent fails there.
    View root = inflater.inflate(R.layout.activity_signing_carpool_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySigningCarpoolScanQrcodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is btn_back, mask, scan_area, surface, title_bar; if both mask and surface are
    // missing the error names mask.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.mask;
      QrcodeScannerMask mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.scan_area;
      ImageView scanArea = ViewBindings.findChildViewById(rootView, id);
      if (scanArea == null) {
        break missingId;
      }

      id = R.id.surface;
      SurfaceView surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // All five views were found, so the holder's fields are all non-null.
      return new ActivitySigningCarpoolScanQrcodeBinding((ConstraintLayout) rootView, btnBack, mask,
          scanArea, surface, titleBar);
    }
    // The id is reported as package:id/entry, e.g. ending in id/scan_area when that image is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
