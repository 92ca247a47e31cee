/*
 * Gives typed access to the activity_barcode layout: a close button, barcode image, message text
 * and title bar under a LinearLayout root. inflate creates the views and hands the root to bind,
 * which finds each child by id in a fixed order and builds the binding only when all four exist.
 * The first one missing stops the search and is the id named in the thrown NullPointerException.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityBarcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final ImageView imgBarcode;

  @NonNull
  public final TextView textBarcodeMsg;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so instances come only from bind, after every field has been checked for null.
   */
  private ActivityBarcodeBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull ImageView imgBarcode, @NonNull TextView textBarcodeMsg,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imgBarcode = imgBarcode;
    this.textBarcodeMsg = textBarcodeMsg;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters here; the root is attached below when requested,
    // which assumes parent is non-null.
    View root = inflater.inflate(R.layout.activity_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds the first view not found;
    // for example, if img_barcode is absent the message names img_barcode even when later views
    // are missing too.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.img_barcode;
      ImageView imgBarcode = ViewBindings.findChildViewById(rootView, id);
      if (imgBarcode == null) {
        break missingId;
      }

      id = R.id.text_barcode_msg;
      TextView textBarcodeMsg = ViewBindings.findChildViewById(rootView, id);
      if (textBarcodeMsg == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityBarcodeBinding((LinearLayout) rootView, btnClose, imgBarcode,
          textBarcodeMsg, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
