/*
 * Binds the login screen's layout to typed view references, so callers need no findViewById calls
 * or casts. A caller either inflates the layout through one of the two inflate overloads or passes
 * an already-inflated root to bind. Both paths end in bind, which resolves every required child by
 * id and passes them all to the private constructor. The resulting object keeps each view in a
 * final field, so it always refers to the one hierarchy it was bound to. If any required view is
 * absent, bind throws instead of returning a partly filled object.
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

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy. It is kept private and is exposed only through getRoot, which
   * the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnDebug;

  @NonNull
  public final MtaxiButton btnHelp;

  @NonNull
  public final MtaxiButton btnLoginAgain;

  @NonNull
  public final MtaxiButton btnPhoneRegister;

  @NonNull
  public final MtaxiButton btnPhoneRegisterEn;

  @NonNull
  public final MtaxiButton btnPrivacyPolicy;

  @NonNull
  public final MtaxiButton btnSkipRegister;

  @NonNull
  public final MtaxiButton btnSmsRegister;

  @NonNull
  public final MtaxiButton btnSmsRegisterEn;

  @NonNull
  public final MtaxiButton btnTerm;

  @NonNull
  public final LinearLayout layoutRegisterEn;

  @NonNull
  public final LinearLayout layoutRegisterZh;

  /**
   * This is a nested binding rather than a plain view. bind passes the view found under the
   * loopening id to ViewLaunchBinding.bind, so that layout's children are reached through this
   * object.
   */
  @NonNull
  public final ViewLaunchBinding loopening;

  @NonNull
  public final TextView textTerm;

  @NonNull
  public final TextView textWelcomeComment;

  @NonNull
  public final TextView textWelcomeMsg;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only bind calls this constructor, and only after every argument has been found non-null. That
   * is what keeps the NonNull promise on each public field. Arguments arrive in the same order as
   * the lookups in bind.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnDebug, @NonNull MtaxiButton btnHelp,
      @NonNull MtaxiButton btnLoginAgain, @NonNull MtaxiButton btnPhoneRegister,
      @NonNull MtaxiButton btnPhoneRegisterEn, @NonNull MtaxiButton btnPrivacyPolicy,
      @NonNull MtaxiButton btnSkipRegister, @NonNull MtaxiButton btnSmsRegister,
      @NonNull MtaxiButton btnSmsRegisterEn, @NonNull MtaxiButton btnTerm,
      @NonNull LinearLayout layoutRegisterEn, @NonNull LinearLayout layoutRegisterZh,
      @NonNull ViewLaunchBinding loopening, @NonNull TextView textTerm,
      @NonNull TextView textWelcomeComment, @NonNull TextView textWelcomeMsg,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDebug = btnDebug;
    this.btnHelp = btnHelp;
    this.btnLoginAgain = btnLoginAgain;
    this.btnPhoneRegister = btnPhoneRegister;
    this.btnPhoneRegisterEn = btnPhoneRegisterEn;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnSkipRegister = btnSkipRegister;
    this.btnSmsRegister = btnSmsRegister;
    this.btnSmsRegisterEn = btnSmsRegisterEn;
    this.btnTerm = btnTerm;
    this.layoutRegisterEn = layoutRegisterEn;
    this.layoutRegisterZh = layoutRegisterZh;
    this.loopening = loopening;
    this.textTerm = textTerm;
    this.textWelcomeComment = textWelcomeComment;
    this.textWelcomeMsg = textWelcomeMsg;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with a null parent and no attaching. The returned root
   * has no parent and no layout params derived from one.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater so the root's layout params are built for that container,
   * while the attach flag stays false there. When attachToParent is true, the root is added
   * afterwards with addView. A true flag with a null parent fails at that addView with a
   * NullPointerException.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the eighteen children one after another inside the labelled block, keeping each found
   * view in a local. The first null breaks out of the block with id still holding the id that
   * failed. The return inside the block runs only when every lookup succeeds, so the code after
   * the block runs only on failure.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout lacks btn_close, this first check fails and the block is left at
      // once, so no later view is looked up. The error then names btn_close only, even if other
      // views are also absent.
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_debug;
      MtaxiButton btnDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnDebug == null) {
        break missingId;
      }

      id = R.id.btn_help;
      MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_login_again;
      MtaxiButton btnLoginAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginAgain == null) {
        break missingId;
      }

      id = R.id.btn_phone_register;
      MtaxiButton btnPhoneRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneRegister == null) {
        break missingId;
      }

      id = R.id.btn_phone_register_en;
      MtaxiButton btnPhoneRegisterEn = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneRegisterEn == null) {
        break missingId;
      }

      id = R.id.btn_privacy_policy;
      MtaxiButton btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btn_skip_register;
      MtaxiButton btnSkipRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipRegister == null) {
        break missingId;
      }

      id = R.id.btn_sms_register;
      MtaxiButton btnSmsRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnSmsRegister == null) {
        break missingId;
      }

      id = R.id.btn_sms_register_en;
      MtaxiButton btnSmsRegisterEn = ViewBindings.findChildViewById(rootView, id);
      if (btnSmsRegisterEn == null) {
        break missingId;
      }

      id = R.id.btn_term;
      MtaxiButton btnTerm = ViewBindings.findChildViewById(rootView, id);
      if (btnTerm == null) {
        break missingId;
      }

      id = R.id.layout_register_en;
      LinearLayout layoutRegisterEn = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterEn == null) {
        break missingId;
      }

      id = R.id.layout_register_zh;
      LinearLayout layoutRegisterZh = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterZh == null) {
        break missingId;
      }

      id = R.id.loopening;
      // Found as a plain View because it is the root of an included layout. ViewLaunchBinding.bind
      // resolves its children next, before the lookups here go on to text_term.
      View loopening = ViewBindings.findChildViewById(rootView, id);
      if (loopening == null) {
        break missingId;
      }
      ViewLaunchBinding binding_loopening = ViewLaunchBinding.bind(loopening);

      id = R.id.text_term;
      TextView textTerm = ViewBindings.findChildViewById(rootView, id);
      if (textTerm == null) {
        break missingId;
      }

      id = R.id.text_welcome_comment;
      TextView textWelcomeComment = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeComment == null) {
        break missingId;
      }

      id = R.id.text_welcome_msg;
      TextView textWelcomeMsg = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeMsg == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout. A root of any other type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnClose, btnDebug, btnHelp,
          btnLoginAgain, btnPhoneRegister, btnPhoneRegisterEn, btnPrivacyPolicy, btnSkipRegister,
          btnSmsRegister, btnSmsRegisterEn, btnTerm, layoutRegisterEn, layoutRegisterZh,
          binding_loopening, textTerm, textWelcomeComment, textWelcomeMsg, titleBar);
    }
    // This line is reached only through a break, so id holds the first missing view's id.
    // getResourceName turns that integer into a package:type/entry string, which makes the message
    // name the view instead of giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
