/*
 * Binds the activity_pay_edit_credit_card layout, a ConstraintLayout root with eight required
 * children, to the fields of one immutable object. Both inflate methods build the tree and pass it
 * to bind, and bind can also be called directly on a tree inflated elsewhere. bind checks the
 * children one at a time and calls the private constructor only once all of them are found.
 * Otherwise it throws.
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

public final class ActivityPayEditCreditCardBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCardDelete;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final EditText editCardComment;

  @NonNull
  public final TextView textCardExpirationDate;

  @NonNull
  public final TextView textCardNumber;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only bind calls this, after all eight lookups have succeeded, so no field can hold null.
   */
  private ActivityPayEditCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCardDelete,
      @NonNull MtaxiButton btnComplete, @NonNull EditText editCardComment,
      @NonNull TextView textCardExpirationDate, @NonNull TextView textCardNumber,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCardDelete = btnCardDelete;
    this.btnComplete = btnComplete;
    this.editCardComment = editCardComment;
    this.textCardExpirationDate = textCardExpirationDate;
    this.textCardNumber = textCardNumber;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the tree stays detached and its root gets no
   * container layout parameters.
   */
  @NonNull
  public static ActivityPayEditCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches on its own. The root is added to the parent here instead, so that
   * the root, not the parent, is what bind receives. With attachToParent true, a null parent fails
   * at addView.
   */
  @NonNull
  public static ActivityPayEditCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pay_edit_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks only among the descendants of rootView, and the final cast requires rootView itself to
   * be a ConstraintLayout.
   */
  @NonNull
  public static ActivityPayEditCreditCardBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before every lookup, so after a break it holds the id that failed. For a
    // tree with only btn_back and btn_complete, the break comes at btn_card_delete, and that name
    // ends up in the exception.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_card_delete;
      MtaxiButton btnCardDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnCardDelete == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.edit_card_comment;
      EditText editCardComment = ViewBindings.findChildViewById(rootView, id);
      if (editCardComment == null) {
        break missingId;
      }

      id = R.id.text_card_expiration_date;
      TextView textCardExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (textCardExpirationDate == null) {
        break missingId;
      }

      id = R.id.text_card_number;
      TextView textCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (textCardNumber == null) {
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

      return new ActivityPayEditCreditCardBinding((ConstraintLayout) rootView, btnBack, btnCardDelete,
          btnComplete, editCardComment, textCardExpirationDate, textCardNumber, title, titleBar);
    }
    // The name is resolved only on failure, so a successful bind does no resource-name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
