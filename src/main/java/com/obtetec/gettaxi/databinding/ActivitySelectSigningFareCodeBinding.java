/*
 * Binds the views of the fare-code selection layout to typed fields. inflate builds the view tree
 * from the layout and passes its root to bind. bind looks up each required child by id and either
 * builds the holder or throws. Because the only constructor is private and is reached only after
 * every lookup succeeds, a holder never exists with a missing view. Callers then reach the screen
 * through getRoot and the public final fields.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.ClearableEditText;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivitySelectSigningFareCodeBinding implements ViewBinding {
  /**
   * Top view of the layout, exposed only through getRoot; bind casts the passed view to
   * ConstraintLayout, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final ClearableEditText editText;

  @NonNull
  public final ClickableRecyclerView recyclerFareCode;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivitySelectSigningFareCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull ClearableEditText editText,
      @NonNull ClickableRecyclerView recyclerFareCode, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.editText = editText;
    this.recyclerFareCode = recyclerFareCode;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSigningFareCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectSigningFareCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params for the root, while
    // attaching is done by hand below; when attachToParent is true the parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_select_signing_fare_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectSigningFareCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order (btn_back, edit_text, recycler_fare_code, title, title_bar), so
    // if both edit_text and title are absent the error names edit_text.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.edit_text;
      ClearableEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.recycler_fare_code;
      ClickableRecyclerView recyclerFareCode = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFareCode == null) {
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

      // Reached only after all five lookups returned a view, so no field of the new holder is
      // null.
      return new ActivitySelectSigningFareCodeBinding((ConstraintLayout) rootView, btnBack,
          editText, recyclerFareCode, title, titleBar);
    }
    // getResourceName gives the id in package:type/entry form, so a layout lacking the list
    // reports a name ending in id/recycler_fare_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
