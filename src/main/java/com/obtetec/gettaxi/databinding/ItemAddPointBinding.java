/*
 * Wraps the item_add_point layout, a LinearLayout holding three MtaxiButtons with the IDs
 * btn_add_point_backward, btn_add_point_forward and btn_cancel. inflate builds the views and calls
 * bind, which finds each button by ID in that order. It then builds the binding, or throws naming
 * the first ID it could not find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemAddPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnAddPointBackward;

  @NonNull
  public final MtaxiButton btnAddPointForward;

  @NonNull
  public final MtaxiButton btnCancel;

  private ItemAddPointBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnAddPointBackward, @NonNull MtaxiButton btnAddPointForward,
      @NonNull MtaxiButton btnCancel) {
    this.rootView = rootView;
    this.btnAddPointBackward = btnAddPointBackward;
    this.btnAddPointForward = btnAddPointForward;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; attaching, when requested, happens
    // after inflation and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_add_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddPointBinding bind(@NonNull View rootView) {
    // id follows the current lookup so the error can report it. For example, if both add-point
    // buttons are found but btn_cancel is not, id still holds R.id.btn_cancel when the block
    // exits.
    int id;
    missingId: {
      id = R.id.btn_add_point_backward;
      MtaxiButton btnAddPointBackward = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPointBackward == null) {
        break missingId;
      }

      id = R.id.btn_add_point_forward;
      MtaxiButton btnAddPointForward = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPointForward == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The three buttons share a type, so only argument position decides which field gets which;
      // the root cast throws if the layout root is not a LinearLayout.
      return new ItemAddPointBinding((LinearLayout) rootView, btnAddPointBackward,
          btnAddPointForward, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
