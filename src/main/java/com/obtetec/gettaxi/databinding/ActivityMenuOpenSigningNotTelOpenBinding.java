/*
 * Binds the views of the activity_menu_open_signing_not_tel_open layout, under a LinearLayout
 * root, to typed fields. Both inflate methods produce the root and pass it to bind. bind looks up
 * five views in order, and only if all are present does it construct the binding; otherwise it
 * throws with the first missing id's name. Unlike the other bindings in this package, it has no
 * title field.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * The constructor is private, so bind is the single way to create an instance.
 */
public final class ActivityMenuOpenSigningNotTelOpenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  /**
   * bind casts the view at edit_member_id to EditText, so any other class there throws
   * ClassCastException.
   */
  @NonNull
  public final EditText editMemberId;

  @NonNull
  public final TextView textOpenSigningComment;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Called by bind only after every lookup returned a view; it only stores them.
   */
  private ActivityMenuOpenSigningNotTelOpenBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull EditText editMemberId, @NonNull TextView textOpenSigningComment,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.editMemberId = editMemberId;
    this.textOpenSigningComment = textOpenSigningComment;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind, the inflated layout root when created through inflate.
    return rootView;
  }

  @NonNull
  public static ActivityMenuOpenSigningNotTelOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to add the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuOpenSigningNotTelOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout root; the parent only contributes layout params.
    View root = inflater.inflate(R.layout.activity_menu_open_signing_not_tel_open, parent, false);
    // A true flag needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuOpenSigningNotTelOpenBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // The block ends at the first failed lookup with id still set to that lookup's id.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.edit_member_id;
      EditText editMemberId = ViewBindings.findChildViewById(rootView, id);
      if (editMemberId == null) {
        break missingId;
      }

      id = R.id.text_open_signing_comment;
      TextView textOpenSigningComment = ViewBindings.findChildViewById(rootView, id);
      if (textOpenSigningComment == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all five checks passed; the root is cast to LinearLayout.
      return new ActivityMenuOpenSigningNotTelOpenBinding((LinearLayout) rootView, btnBack,
          btnComplete, editMemberId, textOpenSigningComment, titleBar);
    }
    // Example: if text_open_signing_comment is absent, id is R.id.text_open_signing_comment and
    // its name, of the form package:id/entry, ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
