/*
 * Binds activity_debug, a layout whose root is a NestedScrollView, to a back button, a title bar
 * and seven text views. Both inflate variants build the tree and funnel into bind. bind resolves
 * every child by ID in a fixed order and builds the holder only when all nine are present.
 * Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityDebugBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * NestedScrollView type so callers can scroll it without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final TextView textBusiness;

  @NonNull
  public final TextView textLoginJson;

  @NonNull
  public final TextView textLoginVersion;

  @NonNull
  public final TextView textPassword;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textUuid;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityDebugBinding(@NonNull NestedScrollView rootView, @NonNull MtaxiButton btnBack,
      @NonNull TextView textBusiness, @NonNull TextView textLoginJson,
      @NonNull TextView textLoginVersion, @NonNull TextView textPassword,
      @NonNull TextView textPhone, @NonNull TextView textUuid, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.textBusiness = textBusiness;
    this.textLoginJson = textLoginJson;
    this.textLoginVersion = textLoginVersion;
    this.textPassword = textPassword;
    this.textPhone = textPhone;
    this.textUuid = textUuid;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no parent layout params are applied and the caller must
    // add getRoot to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so its layout params are generated for the root. The view is added to
    // parent just below when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
        int id;
    // Lookups run in the listed order and stop at the first null. If text_phone were absent, the
    // five views before it resolve, id holds R.id.text_phone and the message names it, while
    // text_uuid, title and title_bar are never searched.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.text_business;
      TextView textBusiness = ViewBindings.findChildViewById(rootView, id);
      if (textBusiness == null) {
        break missingId;
      }

      id = R.id.text_login_json;
      TextView textLoginJson = ViewBindings.findChildViewById(rootView, id);
      if (textLoginJson == null) {
        break missingId;
      }

      id = R.id.text_login_version;
      TextView textLoginVersion = ViewBindings.findChildViewById(rootView, id);
      if (textLoginVersion == null) {
        break missingId;
      }

      id = R.id.text_password;
      TextView textPassword = ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.text_uuid;
      TextView textUuid = ViewBindings.findChildViewById(rootView, id);
      if (textUuid == null) {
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

      // The root cast happens only after every child lookup has succeeded, so a missing child is
      // reported before a wrong root type would be.
      return new ActivityDebugBinding((NestedScrollView) rootView, btnBack, textBusiness,
          textLoginJson, textLoginVersion, textPassword, textPhone, textUuid, title, titleBar);
    }
    // getResourceName turns the int ID into a readable package:type/entry name for the message. If
    // the ID has no resource entry, it throws Resources.NotFoundException instead of reaching the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
