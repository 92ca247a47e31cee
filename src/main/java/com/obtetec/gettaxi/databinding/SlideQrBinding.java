/*
 * Binds the slide_qr layout, a LinearLayout root holding a completion button, a barcode image and
 * two text views, to final typed fields. inflate creates the tree and passes its root to bind.
 * bind looks up the four children in a fixed order and throws with the resource name of the first
 * one missing. getRoot returns the root so it can be added to a screen.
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

public final class SlideQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final ImageView imgBarcode;

  @NonNull
  public final TextView textQrMsg;

  @NonNull
  public final TextView title;

  private SlideQrBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnComplete,
      @NonNull ImageView imgBarcode, @NonNull TextView textQrMsg, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.imgBarcode = imgBarcode;
    this.textQrMsg = textQrMsg;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added by hand instead, so bind
    // always receives the layout's root and not the parent.
    View root = inflater.inflate(R.layout.slide_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideQrBinding bind(@NonNull View rootView) {
    int id;
    // When a child is missing, control breaks to the lines after this block with id still set to
    // that child's id.
    missingId: {
      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.img_barcode;
      ImageView imgBarcode = ViewBindings.findChildViewById(rootView, id);
      if (imgBarcode == null) {
        break missingId;
      }

      id = R.id.text_qr_msg;
      TextView textQrMsg = ViewBindings.findChildViewById(rootView, id);
      if (textQrMsg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SlideQrBinding((LinearLayout) rootView, btnComplete, imgBarcode, textQrMsg, title);
    }
    // Converts the failing id into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
