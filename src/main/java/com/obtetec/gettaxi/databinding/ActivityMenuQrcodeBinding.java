/*
 * Gives typed access to the views of the activity_menu_qrcode layout, whose root is a
 * ConstraintLayout: a plain Button btnBack, a QrcodeScannerMask, the scanArea ImageView, a
 * SurfaceView and a RelativeLayout title bar. inflate builds the tree and passes it to bind. bind
 * resolves the five views by ID and either constructs the object or throws, naming the first
 * missing one.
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

public final class ActivityMenuQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final QrcodeScannerMask mask;

  @NonNull
  public final ImageView scanArea;

  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final RelativeLayout titleBar;

  private ActivityMenuQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull QrcodeScannerMask mask, @NonNull ImageView scanArea, @NonNull SurfaceView surface,
      @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.mask = mask;
    this.scanArea = scanArea;
    this.surface = surface;
    this.titleBar = titleBar;
  }

  /**
   * Typed as ConstraintLayout, matching the cast in bind, so callers get the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root because attachToRoot is false; a non-null parent only
    // contributes layout params, and attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_menu_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuQrcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.mask;
      // The variable's declared type makes the generic lookup result be cast to QrcodeScannerMask,
      // so a view of another class under R.id.mask throws ClassCastException instead of breaking
      // out.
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

      // Casts to ConstraintLayout, unlike the LinearLayout roots of the other menu bindings, so
      // binding a different root class fails here.
      return new ActivityMenuQrcodeBinding((ConstraintLayout) rootView, btnBack, mask, scanArea,
          surface, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
