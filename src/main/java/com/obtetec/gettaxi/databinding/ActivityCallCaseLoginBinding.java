/*
 * Binds the activity_call_case_login layout: a ConstraintLayout root with a title bar, four
 * MtaxiButtons and three EditText fields. inflate creates the tree and routes it through bind,
 * which finds each of the nine children by id in a fixed order. bind stops at the first absent
 * child and throws a NullPointerException naming it. Otherwise it returns a holder whose public
 * final fields point at those views.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityCallCaseLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnForgetPassword;

  @NonNull
  public final MtaxiButton btnLogin;

  @NonNull
  public final EditText editAccount;

  @NonNull
  public final EditText editExt;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so bind is the only way to get an instance, and every field is known to be non-null.
   */
  private ActivityCallCaseLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCancel,
      @NonNull MtaxiButton btnForgetPassword, @NonNull MtaxiButton btnLogin,
      @NonNull EditText editAccount, @NonNull EditText editExt, @NonNull EditText editPassword,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnForgetPassword = btnForgetPassword;
    this.btnLogin = btnLogin;
    this.editAccount = editAccount;
    this.editExt = editExt;
    this.editPassword = editPassword;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallCaseLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCaseLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, because with true it would return the parent
    // rather than the layout root that bind casts and searches. addView attaches the root
    // afterwards when requested.
    View root = inflater.inflate(R.layout.activity_call_case_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCaseLoginBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // If both btn_back and btn_cancel are missing, only btn_back is reported, because the first
    // failing check breaks before id is reassigned to btn_cancel.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_forget_password;
      MtaxiButton btnForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetPassword == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MtaxiButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.edit_account;
      EditText editAccount = ViewBindings.findChildViewById(rootView, id);
      if (editAccount == null) {
        break missingId;
      }

      id = R.id.edit_ext;
      EditText editExt = ViewBindings.findChildViewById(rootView, id);
      if (editExt == null) {
        break missingId;
      }

      id = R.id.edit_password;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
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

      // All nine views were found. The root is cast to ConstraintLayout, which throws
      // ClassCastException if the layout's root has another type.
      return new ActivityCallCaseLoginBinding((ConstraintLayout) rootView, btnBack, btnCancel,
          btnForgetPassword, btnLogin, editAccount, editExt, editPassword, title, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example ending in id/edit_password when that
    // field is absent from the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
