/*
 * Binds the seven views of the activity_menu_onsale layout, under a LinearLayout root, to typed
 * fields. The inflate methods load the layout and delegate to bind. bind finds each view below the
 * root in turn and builds the instance only when all seven are present; otherwise it throws with
 * the missing id's name.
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

/**
 * No public constructor exists, so every instance comes from bind with all fields set.
 */
public final class ActivityMenuOnsaleBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the root must be of that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCoupon;

  @NonNull
  public final MtaxiButton btnMgmDiplomat;

  /**
   * Unlike the buttons, this is held as LinearLayout, so the view at layout_share must be a
   * LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final TextView textInvite;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Reached only from bind after all lookups succeeded; it only stores the references.
   */
  private ActivityMenuOnsaleBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnCoupon, @NonNull MtaxiButton btnMgmDiplomat,
      @NonNull LinearLayout layoutShare, @NonNull TextView textInvite, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCoupon = btnCoupon;
    this.btnMgmDiplomat = btnMgmDiplomat;
    this.layoutShare = layoutShare;
    this.textInvite = textInvite;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuOnsaleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuOnsaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the layout root as the return value, while the parent, if any, still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.activity_menu_onsale, parent, false);
    // addView runs on the parent whenever this flag is true, so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuOnsaleBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // id is overwritten before each lookup, so after a break it identifies the failed one, for
    // example R.id.btn_mgm_diplomat if the first two were found.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_coupon;
      MtaxiButton btnCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnCoupon == null) {
        break missingId;
      }

      id = R.id.btn_mgm_diplomat;
      MtaxiButton btnMgmDiplomat = ViewBindings.findChildViewById(rootView, id);
      if (btnMgmDiplomat == null) {
        break missingId;
      }

      id = R.id.layout_share;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.text_invite;
      TextView textInvite = ViewBindings.findChildViewById(rootView, id);
      if (textInvite == null) {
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

      // Only reached when all seven views were found.
      return new ActivityMenuOnsaleBinding((LinearLayout) rootView, btnBack, btnCoupon,
          btnMgmDiplomat, layoutShare, textInvite, title, titleBar);
    }
    // The numeric id becomes a package:id/entry name, so the message names the layout id that
    // needs to exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
