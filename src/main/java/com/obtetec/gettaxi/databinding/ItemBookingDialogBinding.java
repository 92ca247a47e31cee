/*
 * Gives typed, final references to the child views of the item_booking_dialog layout, so callers
 * skip repeated id lookups. Both inflate overloads end in bind, which finds every required child
 * under the root and either builds an instance or throws. An instance therefore exists only when
 * all four children were found and the root is a LinearLayout.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemBookingDialogBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout, handed out by getRoot; it is a separate view from
   * layoutDialog, which is a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnDialogOk;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout layoutDialog;

  @NonNull
  public final View view;

  private ItemBookingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnDialogOk, @NonNull TextView dialogTitle,
      @NonNull LinearLayout layoutDialog, @NonNull View view) {
    this.rootView = rootView;
    this.btnDialogOk = btnDialogOk;
    this.dialogTitle = dialogTitle;
    this.layoutDialog = layoutDialog;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand below, so the value returned
    // is the layout's own root rather than the parent, while parent still supplies the layout
    // params for that root.
    View root = inflater.inflate(R.layout.item_booking_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingDialogBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // Each step sets id before searching, and the first null result breaks out of this block, so
    // later views are never searched. For example, if the title is missing, id still holds
    // R.id.dialog_title when the exception is built.
    missingId: {
      id = R.id.btn_dialog_ok;
      MtaxiButton btnDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogOk == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.layout_dialog;
      LinearLayout layoutDialog = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialog == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a LinearLayout.
      return new ItemBookingDialogBinding((LinearLayout) rootView, btnDialogOk, dialogTitle,
          layoutDialog, view);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
