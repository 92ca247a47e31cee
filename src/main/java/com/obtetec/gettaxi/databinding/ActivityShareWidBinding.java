/*
 * Ties the views of the share layout (a QR image, its text, a link area and a title bar with a
 * back button) to typed fields. inflate creates the view tree and hands its root to bind. bind
 * finds each of the six required children by id, and the private constructor stores them once, so
 * a holder is either complete or never made. A missing view ends binding with a
 * NullPointerException that carries the resource name of the first absent id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityShareWidBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; it must be a ConstraintLayout because bind
   * casts to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  /**
   * Image view looked up under img_share_wid_qr; the holder only exposes it and sets no image
   * itself.
   */
  @NonNull
  public final ImageView imgShareWidQr;

  @NonNull
  public final ConstraintLayout layoutLink;

  @NonNull
  public final TextView textQr;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityShareWidBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull ImageView imgShareWidQr,
      @NonNull ConstraintLayout layoutLink, @NonNull TextView textQr, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.imgShareWidQr = imgShareWidQr;
    this.layoutLink = layoutLink;
    this.textQr = textQr;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareWidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareWidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the inflater size the root for that parent
    // without adding it, and the explicit addView below does the attach; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_share_wid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareWidBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Six lookups in order: btn_back, img_share_wid_qr, layout_link, text_qr, title, title_bar;
    // the first one that returns null decides the reported id.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.img_share_wid_qr;
      ImageView imgShareWidQr = ViewBindings.findChildViewById(rootView, id);
      if (imgShareWidQr == null) {
        break missingId;
      }

      id = R.id.layout_link;
      ConstraintLayout layoutLink = ViewBindings.findChildViewById(rootView, id);
      if (layoutLink == null) {
        break missingId;
      }

      id = R.id.text_qr;
      TextView textQr = ViewBindings.findChildViewById(rootView, id);
      if (textQr == null) {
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

      // Only reached when every lookup found a view.
      return new ActivityShareWidBinding((ConstraintLayout) rootView, btnBack, imgShareWidQr,
          layoutLink, textQr, title, titleBar);
    }
    // The resource name reads like package:id/entry, for example ending in id/text_qr when that
    // text view is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
