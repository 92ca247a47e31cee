/*
 * Binds the activity_new_favorite_confirm layout to typed references for eleven required views
 * under a LinearLayout root. inflate creates the tree and calls bind. bind looks up each id in
 * declaration order and builds the binding only after all succeed. The first id that cannot be
 * found throws an exception naming it. Nothing is shared between instances; each holds its own
 * final references.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * The eleven public views are final and non-null once built. editAddress is typed TextView and
 * editName EditText, matching the lookups in bind.
 */
public final class ActivityNewFavoriteConfirmBinding implements ViewBinding {
    /**
     * Private. getRoot returns it already typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final MtaxiButton btnDelete;

    @NonNull
    public final TextView editAddress;

    @NonNull
    public final EditText editName;

    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final TextView textAddressTitle;

    @NonNull
    public final TextView textNameTitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final CardView viewMap;

    /**
     * Private and reached only from bind, whose eleven null checks run before this call. That is
     * why every parameter can be marked non-null.
     */
    private ActivityNewFavoriteConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnDelete, @NonNull TextView editAddress, @NonNull EditText editName,
      @NonNull FrameLayout mapContainer, @NonNull TextView textAddressTitle,
      @NonNull TextView textNameTitle, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull CardView viewMap) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.btnDelete = btnDelete;
    this.editAddress = editAddress;
    this.editName = editName;
    this.mapContainer = mapContainer;
    this.textAddressTitle = textAddressTitle;
    this.textNameTitle = textNameTitle;
    this.title = title;
    this.titleBar = titleBar;
    this.viewMap = viewMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewFavoriteConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the result is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewFavoriteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here. The parent only shapes layout params, and the
    // explicit addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_new_favorite_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewFavoriteConfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Eleven lookups run in this order: btn_close, btn_complete, btn_delete, edit_address,
      // edit_name, map_container, text_address_title, text_name_title, title, title_bar, view_map.
      // The first null stops the rest from running.
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      MtaxiButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.edit_address;
      // The lookup declares TextView, so the binding gives only TextView members here, whatever
      // the actual view's subclass.
      TextView editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.edit_name;
      // Declared as EditText, so callers can read and change editable text on editName directly.
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.text_address_title;
      TextView textAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAddressTitle == null) {
        break missingId;
      }

      id = R.id.text_name_title;
      TextView textNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNameTitle == null) {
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

      // The last check. Reaching the constructor means all eleven ids resolved to views under
      // rootView.
      id = R.id.view_map;
      CardView viewMap = ViewBindings.findChildViewById(rootView, id);
      if (viewMap == null) {
        break missingId;
      }

      // The LinearLayout cast must match the layout's top view. A mismatch throws
      // ClassCastException instead of the missing-view message.
      return new ActivityNewFavoriteConfirmBinding((LinearLayout) rootView, btnClose, btnComplete,
          btnDelete, editAddress, editName, mapContainer, textAddressTitle, textNameTitle, title,
          titleBar, viewMap);
    }
    // id holds whichever of the eleven lookups failed. For example, if only view_map is absent,
    // every earlier check passes and the message names view_map.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
