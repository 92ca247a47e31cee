/*
 * Binds the activity_new_favorite layout: four buttons, an address text, a title and a title bar
 * under a LinearLayout root. inflate turns the layout into a view tree and calls bind. bind
 * searches the seven ids in a fixed order and returns a binding only if all are present. Otherwise
 * it throws on the first one missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The public views are final and never null after construction. The root stays private behind
 * getRoot.
 */
public final class ActivityNewFavoriteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final MtaxiButton btnHistory;

    @NonNull
    public final MtaxiButton btnMap;

    @NonNull
    public final TextView textAddress;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Private, with bind as its only caller, and bind reaches it only after all seven views were
     * found.
     */
    private ActivityNewFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnHistory, @NonNull MtaxiButton btnMap, @NonNull TextView textAddress,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.btnHistory = btnHistory;
    this.btnMap = btnMap;
    this.textAddress = textAddress;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root has no parent-derived layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call. Attaching, when wanted, happens through addView
    // below, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_new_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewFavoriteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go btn_close, btn_complete, btn_history, btn_map, text_address, title, title_bar.
      // The first null ends the search, and later ids are never checked.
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

      id = R.id.btn_history;
      MtaxiButton btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_map;
      MtaxiButton btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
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

      // The cast requires a LinearLayout at the top of the layout. Any other type throws
      // ClassCastException after all lookups succeeded.
      return new ActivityNewFavoriteBinding((LinearLayout) rootView, btnClose, btnComplete,
          btnHistory, btnMap, textAddress, title, titleBar);
    }
    // The message uses the full resource name of the id that failed, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
