/*
 * Binds the views of the activity_menu_main_page layout to typed fields, so callers reach them
 * without repeated id lookups. Both inflate methods end in bind, and a caller holding an already
 * inflated root can call bind directly. bind resolves twenty-one views below the root in a fixed
 * order. Only when every one is found does it call the private constructor, which stores them
 * together with the root cast to ConstraintLayout. The resulting object holds no other state, and
 * getRoot hands back that stored root.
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

/**
 * Final with a private constructor, so bind is the only path to an instance and each public field
 * is assigned exactly once with a non-null view.
 */
public final class ActivityMenuMainPageBinding implements ViewBinding {
  /**
   * bind casts the incoming view to ConstraintLayout, so binding a root of any other class throws
   * ClassCastException before the constructor runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final LinearLayout btnChat;

  /**
   * Held as MtaxiButton, while most menu entries are LinearLayout; bind casts the found view to
   * this type, so the view at this id must be an MtaxiButton or a subclass. The same holds for
   * btnNotification and btnShareInfo.
   */
  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final LinearLayout btnCoupon;

  @NonNull
  public final LinearLayout btnFavorite;

  @NonNull
  public final LinearLayout btnHelp;

  @NonNull
  public final LinearLayout btnHistory;

  @NonNull
  public final MtaxiButton btnNotification;

  @NonNull
  public final LinearLayout btnQrcode;

  @NonNull
  public final LinearLayout btnSetting;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final MtaxiButton btnShareInfo;

  @NonNull
  public final LinearLayout btnUpdate;

  @NonNull
  public final ImageView imgCoupon;

  @NonNull
  public final ImageView imgMenuNewStatusDot;

  @NonNull
  public final LinearLayout layoutFunction;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textSigningTitle;

  @NonNull
  public final TextView textUpdate;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Called only from bind after all lookups succeeded, so the nullness annotations hold for every
   * argument; it does nothing but store them.
   */
  private ActivityMenuMainPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCallTaxi, @NonNull LinearLayout btnChat,
      @NonNull MtaxiButton btnClose, @NonNull LinearLayout btnCoupon,
      @NonNull LinearLayout btnFavorite, @NonNull LinearLayout btnHelp,
      @NonNull LinearLayout btnHistory, @NonNull MtaxiButton btnNotification,
      @NonNull LinearLayout btnQrcode, @NonNull LinearLayout btnSetting,
      @NonNull LinearLayout btnShare, @NonNull MtaxiButton btnShareInfo,
      @NonNull LinearLayout btnUpdate, @NonNull ImageView imgCoupon,
      @NonNull ImageView imgMenuNewStatusDot, @NonNull LinearLayout layoutFunction,
      @NonNull TextView textCoupon, @NonNull TextView textSigningTitle,
      @NonNull TextView textUpdate, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnCallTaxi = btnCallTaxi;
    this.btnChat = btnChat;
    this.btnClose = btnClose;
    this.btnCoupon = btnCoupon;
    this.btnFavorite = btnFavorite;
    this.btnHelp = btnHelp;
    this.btnHistory = btnHistory;
    this.btnNotification = btnNotification;
    this.btnQrcode = btnQrcode;
    this.btnSetting = btnSetting;
    this.btnShare = btnShare;
    this.btnShareInfo = btnShareInfo;
    this.btnUpdate = btnUpdate;
    this.imgCoupon = imgCoupon;
    this.imgMenuNewStatusDot = imgMenuNewStatusDot;
    this.layoutFunction = layoutFunction;
    this.textCoupon = textCoupon;
    this.textSigningTitle = textSigningTitle;
    this.textUpdate = textUpdate;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuMainPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuMainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here so that LayoutInflater returns the layout root rather than the
    // parent; the parent is still passed so the root receives layout params that suit it.
    View root = inflater.inflate(R.layout.activity_menu_main_page, parent, false);
    // Attaching happens by hand after inflation, so a true attachToParent needs a non-null parent,
    // because addView is called on it unconditionally in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuMainPageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // id always holds the last id tried, so after a break it names the view that was not found,
    // and the labelled block sends each miss past the constructor call straight to the error.
    missingId: {
      // Example: if btn_call_taxi is found but btn_chat is not, the block exits at the second
      // check with id equal to R.id.btn_chat.
      id = R.id.btn_call_taxi;
      LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxi == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      LinearLayout btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_coupon;
      LinearLayout btnCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnCoupon == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      LinearLayout btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_help;
      LinearLayout btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_history;
      LinearLayout btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_notification;
      MtaxiButton btnNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnNotification == null) {
        break missingId;
      }

      id = R.id.btn_qrcode;
      LinearLayout btnQrcode = ViewBindings.findChildViewById(rootView, id);
      if (btnQrcode == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      LinearLayout btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btn_share;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_share_info;
      MtaxiButton btnShareInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInfo == null) {
        break missingId;
      }

      id = R.id.btn_update;
      LinearLayout btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.img_coupon;
      ImageView imgCoupon = ViewBindings.findChildViewById(rootView, id);
      if (imgCoupon == null) {
        break missingId;
      }

      id = R.id.img_menu_new_status_dot;
      ImageView imgMenuNewStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuNewStatusDot == null) {
        break missingId;
      }

      id = R.id.layout_function;
      LinearLayout layoutFunction = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.text_coupon;
      TextView textCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textCoupon == null) {
        break missingId;
      }

      id = R.id.text_signing_title;
      TextView textSigningTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSigningTitle == null) {
        break missingId;
      }

      id = R.id.text_update;
      TextView textUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdate == null) {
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

      // Reached only when all twenty-one lookups returned non-null views.
      return new ActivityMenuMainPageBinding((ConstraintLayout) rootView, btnCallTaxi, btnChat,
          btnClose, btnCoupon, btnFavorite, btnHelp, btnHistory, btnNotification, btnQrcode,
          btnSetting, btnShare, btnShareInfo, btnUpdate, imgCoupon, imgMenuNewStatusDot,
          layoutFunction, textCoupon, textSigningTitle, textUpdate, title, titleBar);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so in the
    // btn_chat case the message ends in id/btn_chat.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a binding with an empty field;
    // only the first absent view is reported, so fixing one can expose the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
