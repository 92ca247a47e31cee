/*
 * Binds the activity_pay_mpay_scan_qrcode layout to typed fields. inflate builds the tree and
 * passes its root to bind, which resolves five child views in a fixed order and throws on the
 * first absent id. When all five are found, the root is cast to ConstraintLayout and the views are
 * stored once in public final fields.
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

public final class ActivityPayMpayScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  /**
   * The view with the mask id is cast to QrcodeScannerMask, so the layout must declare that type
   * or a subclass under this id, or the lookup fails with ClassCastException.
   */
  @NonNull
  public final QrcodeScannerMask mask;

  @NonNull
  public final ImageView scanArea;

  @NonNull
  public final SurfaceView surface;

  /**
   * In this layout title_bar is a RelativeLayout, while the other bindings here type the same id
   * name as ConstraintLayout; each binding follows its own layout.
   */
  @NonNull
  public final RelativeLayout titleBar;

  private ActivityPayMpayScanQrcodeBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityPayMpayScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayMpayScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true the parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_pay_mpay_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayMpayScanQrcodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // Five lookups in a fixed order; the first null result leaves id set to that view's id for the
    // message below.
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

      // The root cast runs after the child lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException only once all five children were found.
      return new ActivityPayMpayScanQrcodeBinding((ConstraintLayout) rootView, btnBack, mask,
          scanArea, surface, titleBar);
    }
    // Example: if surface is absent, id is R.id.surface and the thrown message ends with its
    // resource name in package:id/surface form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
