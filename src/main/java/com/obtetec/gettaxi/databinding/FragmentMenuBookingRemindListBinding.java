/*
 * Binds the booking-reminder list layout, exposing an add button and a ClickableRecyclerView on a
 * ConstraintLayout root. Both inflate overloads end in bind, which finds the two children beneath
 * the root in order. It then builds the binding or throws a NullPointerException naming the
 * missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentMenuBookingRemindListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnAdd;

  @NonNull
  public final ClickableRecyclerView recyclerView;

  private FragmentMenuBookingRemindListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnAdd, @NonNull ClickableRecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBookingRemindListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBookingRemindListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu_booking_remind_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBookingRemindListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // If btn_add is absent, recyclerView is never searched and the message names btn_add. If both
    // children exist but the root is another class, the cast below fails instead.
    missingId: {
      id = R.id.btn_add;
      MtaxiButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ClickableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, matching the type getRoot declares.
      return new FragmentMenuBookingRemindListBinding((ConstraintLayout) rootView, btnAdd,
          recyclerView);
    }
    // Only the first missing id is reported, even when both children are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
