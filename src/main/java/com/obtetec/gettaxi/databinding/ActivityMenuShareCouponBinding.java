/*
 * Binds the views of the activity_menu_share_coupon layout to typed fields, so callers can reach
 * them without repeated id lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root to bind directly.
 * bind looks up 24 views by id in a fixed order and constructs the binding only when every one is
 * found, so an instance never holds a null field. A missing view stops binding with a
 * NullPointerException that names the first absent id, and the layout root must be a LinearLayout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Holds one final reference per identified view in the layout, named after its id in camel case,
 * e.g. text_share_extra_msg becomes textShareExtraMsg.
 */
public final class ActivityMenuShareCouponBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as a LinearLayout rather
   * than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * MtaxiButton comes from the app's own view package, and the lookup in bind casts to it, so the
   * btn_back element must be that class or a subclass.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCompleteInvite;

  @NonNull
  public final MtaxiButton btnVip;

  @NonNull
  public final ImageView imgCopy;

  @NonNull
  public final ImageView imgInvite;

  @NonNull
  public final ImageView imgMgmDiplomat;

  @NonNull
  public final ImageView imgQr;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final LinearLayout layoutShare;

  /**
   * Typed as NestedScrollView, so a slide_qr element of another class makes bind fail with a
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final NestedScrollView slideQr;

  @NonNull
  public final TextView textCopy;

  @NonNull
  public final TextView textInvite;

  @NonNull
  public final TextView textQr;

  @NonNull
  public final TextView textShare;

  @NonNull
  public final TextView textShareExtraMsg;

  @NonNull
  public final TextView textShareMsg;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final CoordinatorLayout viewContainer;

  @NonNull
  public final ConstraintLayout viewCopy;

  @NonNull
  public final ConstraintLayout viewInvite;

  @NonNull
  public final ConstraintLayout viewMgmDiplomat;

  @NonNull
  public final ConstraintLayout viewQr;

  @NonNull
  public final ConstraintLayout viewShare;

  private ActivityMenuShareCouponBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCompleteInvite,
      @NonNull MtaxiButton btnVip, @NonNull ImageView imgCopy, @NonNull ImageView imgInvite,
      @NonNull ImageView imgMgmDiplomat, @NonNull ImageView imgQr, @NonNull ImageView imgShare,
      @NonNull LinearLayout layoutShare, @NonNull NestedScrollView slideQr,
      @NonNull TextView textCopy, @NonNull TextView textInvite, @NonNull TextView textQr,
      @NonNull TextView textShare, @NonNull TextView textShareExtraMsg,
      @NonNull TextView textShareMsg, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull CoordinatorLayout viewContainer, @NonNull ConstraintLayout viewCopy,
      @NonNull ConstraintLayout viewInvite, @NonNull ConstraintLayout viewMgmDiplomat,
      @NonNull ConstraintLayout viewQr, @NonNull ConstraintLayout viewShare) {
    // Plain assignments with no checks of their own; null-safety rests entirely on bind.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCompleteInvite = btnCompleteInvite;
    this.btnVip = btnVip;
    this.imgCopy = imgCopy;
    this.imgInvite = imgInvite;
    this.imgMgmDiplomat = imgMgmDiplomat;
    this.imgQr = imgQr;
    this.imgShare = imgShare;
    this.layoutShare = layoutShare;
    this.slideQr = slideQr;
    this.textCopy = textCopy;
    this.textInvite = textInvite;
    this.textQr = textQr;
    this.textShare = textShare;
    this.textShareExtraMsg = textShareExtraMsg;
    this.textShareMsg = textShareMsg;
    this.title = title;
    this.titleBar = titleBar;
    this.viewContainer = viewContainer;
    this.viewCopy = viewCopy;
    this.viewInvite = viewInvite;
    this.viewMgmDiplomat = viewMgmDiplomat;
    this.viewQr = viewQr;
    this.viewShare = viewShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on every call; attaching it to a window or parent is left to the
    // caller unless inflate already did so.
    return rootView;
  }

  @NonNull
  public static ActivityMenuShareCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot turn the root's layout_ attributes into
    // LayoutParams, and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuShareCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that the call returns the layout root rather than the parent; the
    // parent is still passed so the root gets LayoutParams matching that parent's type.
    View root = inflater.inflate(R.layout.activity_menu_share_coupon, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly; the root is appended as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing, the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, such as by an activity's setContentView, as long as
   * it is an inflated copy of this layout.
   */
  @NonNull
  public static ActivityMenuShareCouponBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out to the error code below it, while the success
    // path returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches under rootView and returns a generic type that is cast on
      // assignment, so a view of the wrong class throws ClassCastException here.
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete_invite;
      MtaxiButton btnCompleteInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteInvite == null) {
        break missingId;
      }

      id = R.id.btn_vip;
      MtaxiButton btnVip = ViewBindings.findChildViewById(rootView, id);
      if (btnVip == null) {
        break missingId;
      }

      id = R.id.img_copy;
      ImageView imgCopy = ViewBindings.findChildViewById(rootView, id);
      if (imgCopy == null) {
        break missingId;
      }

      id = R.id.img_invite;
      ImageView imgInvite = ViewBindings.findChildViewById(rootView, id);
      if (imgInvite == null) {
        break missingId;
      }

      id = R.id.img_mgm_diplomat;
      ImageView imgMgmDiplomat = ViewBindings.findChildViewById(rootView, id);
      if (imgMgmDiplomat == null) {
        break missingId;
      }

      id = R.id.img_qr;
      ImageView imgQr = ViewBindings.findChildViewById(rootView, id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.layout_share;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.slide_qr;
      NestedScrollView slideQr = ViewBindings.findChildViewById(rootView, id);
      if (slideQr == null) {
        break missingId;
      }

      id = R.id.text_copy;
      TextView textCopy = ViewBindings.findChildViewById(rootView, id);
      if (textCopy == null) {
        break missingId;
      }

      id = R.id.text_invite;
      TextView textInvite = ViewBindings.findChildViewById(rootView, id);
      if (textInvite == null) {
        break missingId;
      }

      id = R.id.text_qr;
      // Example: if the layout lacked both text_qr and view_share, the break here would leave id
      // at R.id.text_qr, and only that name would be reported because view_share is never looked
      // up.
      TextView textQr = ViewBindings.findChildViewById(rootView, id);
      if (textQr == null) {
        break missingId;
      }

      id = R.id.text_share;
      TextView textShare = ViewBindings.findChildViewById(rootView, id);
      if (textShare == null) {
        break missingId;
      }

      id = R.id.text_share_extra_msg;
      TextView textShareExtraMsg = ViewBindings.findChildViewById(rootView, id);
      if (textShareExtraMsg == null) {
        break missingId;
      }

      id = R.id.text_share_msg;
      TextView textShareMsg = ViewBindings.findChildViewById(rootView, id);
      if (textShareMsg == null) {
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

      id = R.id.view_container;
      CoordinatorLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      id = R.id.view_copy;
      ConstraintLayout viewCopy = ViewBindings.findChildViewById(rootView, id);
      if (viewCopy == null) {
        break missingId;
      }

      id = R.id.view_invite;
      ConstraintLayout viewInvite = ViewBindings.findChildViewById(rootView, id);
      if (viewInvite == null) {
        break missingId;
      }

      id = R.id.view_mgm_diplomat;
      ConstraintLayout viewMgmDiplomat = ViewBindings.findChildViewById(rootView, id);
      if (viewMgmDiplomat == null) {
        break missingId;
      }

      id = R.id.view_qr;
      ConstraintLayout viewQr = ViewBindings.findChildViewById(rootView, id);
      if (viewQr == null) {
        break missingId;
      }

      id = R.id.view_share;
      ConstraintLayout viewShare = ViewBindings.findChildViewById(rootView, id);
      if (viewShare == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException even after all 24 lookups have passed.
      return new ActivityMenuShareCouponBinding((LinearLayout) rootView, btnBack,
          btnCompleteInvite, btnVip, imgCopy, imgInvite, imgMgmDiplomat, imgQr, imgShare,
          layoutShare, slideQr, textCopy, textInvite, textQr, textShare, textShareExtraMsg,
          textShareMsg, title, titleBar, viewContainer, viewCopy, viewInvite, viewMgmDiplomat,
          viewQr, viewShare);
    }
    // Reached only through a break, so id still holds the failed lookup's id; getResourceName
    // turns it into the package:type/entry form, such as id/btn_vip with its package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller can never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
