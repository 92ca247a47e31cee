/*
 * Gives typed access to the views of the activity_menu_pay_open_signing layout: two MtaxiButtons,
 * a member ID EditText, a comment TextView and a ConstraintLayout title bar under a LinearLayout
 * root. Both inflate overloads funnel into bind, which looks up each required view by ID and
 * constructs the object only when all five are found. The fields are final and set once in the
 * private constructor, so a binding never points at a different view later.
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

public final class ActivityMenuPayOpenSigningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final EditText editMemberId;

  @NonNull
  public final TextView textOpenSigningComment;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityMenuPayOpenSigningBinding(@NonNull LinearLayout rootView,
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
    return rootView;
  }

  @NonNull
  public static ActivityMenuPayOpenSigningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuPayOpenSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root instead of parent, yet a
    // non-null parent still supplies layout params; attaching by hand below keeps bind working on
    // that root.
    View root = inflater.inflate(R.layout.activity_menu_pay_open_signing, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuPayOpenSigningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so a break leaves it naming the first missing view in this
    // order; if btn_complete and title_bar are both absent, the message names btn_complete.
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

      return new ActivityMenuPayOpenSigningBinding((LinearLayout) rootView, btnBack, btnComplete,
          editMemberId, textOpenSigningComment, titleBar);
    }
    // getResourceName turns the numeric ID into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
