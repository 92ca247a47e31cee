/*
 * Binds the activity_pay_mpay_paper_signing layout to typed fields. Both inflate overloads build
 * the view tree from that layout and finish in bind. bind resolves nine child views by id, stops
 * at the first one that is missing, and otherwise builds the binding around the root cast to
 * ConstraintLayout. Views are exposed as public final fields that are set once in the private
 * constructor.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPayMpayPaperSigningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCallCs;

  @NonNull
  public final MtaxiButton btnUploadCamera;

  @NonNull
  public final MtaxiButton btnUploadPicture;

  @NonNull
  public final ImageView imgUploadImage;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView textStep1Msg;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final LinearLayout viewStep2;

  /**
   * The parameter order must match the argument order in bind; several parameters share a type
   * (four MtaxiButton), so a swap would still compile but would wire the wrong button.
   */
  private ActivityPayMpayPaperSigningBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCallCs,
      @NonNull MtaxiButton btnUploadCamera, @NonNull MtaxiButton btnUploadPicture,
      @NonNull ImageView imgUploadImage, @NonNull ScrollView scroll,
      @NonNull TextView textStep1Msg, @NonNull ConstraintLayout titleBar,
      @NonNull LinearLayout viewStep2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCallCs = btnCallCs;
    this.btnUploadCamera = btnUploadCamera;
    this.btnUploadPicture = btnUploadPicture;
    this.imgUploadImage = imgUploadImage;
    this.scroll = scroll;
    this.textStep1Msg = textStep1Msg;
    this.titleBar = titleBar;
    this.viewStep2 = viewStep2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayMpayPaperSigningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayMpayPaperSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root; attachment is left to the
    // branch below so that bind always sees the inflated root.
    View root = inflater.inflate(R.layout.activity_pay_mpay_paper_signing, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayMpayPaperSigningBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // Lookup is by id only, so views whose visibility is GONE are still found; only an id that is
    // absent from the tree ends the block.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call_cs;
      MtaxiButton btnCallCs = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCs == null) {
        break missingId;
      }

      id = R.id.btn_upload_camera;
      MtaxiButton btnUploadCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadCamera == null) {
        break missingId;
      }

      id = R.id.btn_upload_picture;
      MtaxiButton btnUploadPicture = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadPicture == null) {
        break missingId;
      }

      id = R.id.img_upload_image;
      ImageView imgUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (imgUploadImage == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // textStep1Msg must be a TextView or a subclass; the lookup's result is cast to the declared
      // type, so any other view under this id throws ClassCastException here.
      id = R.id.text_step1_msg;
      TextView textStep1Msg = ViewBindings.findChildViewById(rootView, id);
      if (textStep1Msg == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_step2;
      LinearLayout viewStep2 = ViewBindings.findChildViewById(rootView, id);
      if (viewStep2 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root cast happens last, so a missing child
      // is reported before a wrongly typed root.
      return new ActivityPayMpayPaperSigningBinding((ConstraintLayout) rootView, btnBack, btnCallCs,
          btnUploadCamera, btnUploadPicture, imgUploadImage, scroll, textStep1Msg, titleBar,
          viewStep2);
    }
    // id holds the first id whose lookup failed. Example: if scroll is absent, the message names
    // R.id.scroll even though text_step1_msg, view_step2 and the others were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
