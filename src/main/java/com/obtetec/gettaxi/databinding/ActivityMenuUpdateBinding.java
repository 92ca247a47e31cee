/*
 * Turns the activity_menu_update layout into one object holding a typed reference to each required
 * view. Either inflate overload builds the tree from the layout and hands it to bind, or a caller
 * runs bind on a tree it already has. bind checks the ids one at a time and builds an instance
 * only once all seven are found. The first missing id aborts the call with an exception that names
 * it.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * All seven public views are final and are set once in the private constructor, so a binding never
 * changes which views it points to.
 */
public final class ActivityMenuUpdateBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it as a LinearLayout, the type
     * the cast in bind enforces.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiButton btnUpdate;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView textVersionLeast;

    @NonNull
    public final TextView textVersionNow;

    @NonNull
    public final TextView title;

    @NonNull
    public final FrameLayout titleBar;

    /**
     * Only bind calls this, and only after every lookup has returned a view, so no field of a
     * built instance holds null.
     */
    private ActivityMenuUpdateBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnUpdate, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView textVersionLeast, @NonNull TextView textVersionNow, @NonNull TextView title,
      @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUpdate = btnUpdate;
    this.refreshLayout = refreshLayout;
    this.textVersionLeast = textVersionLeast;
    this.textVersionNow = textVersionNow;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the inflated root gets
    // no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent but attachToRoot false, LayoutInflater only uses the parent to build layout
    // params. Adding the view is left to the explicit step below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_menu_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so if btn_close and btn_update were both absent, the
      // message would name btn_close.
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_update;
      MtaxiButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.text_version_least;
      TextView textVersionLeast = ViewBindings.findChildViewById(rootView, id);
      if (textVersionLeast == null) {
        break missingId;
      }

      id = R.id.text_version_now;
      TextView textVersionNow = ViewBindings.findChildViewById(rootView, id);
      if (textVersionNow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout. Any other type throws
      // ClassCastException here even after all seven children were found.
      return new ActivityMenuUpdateBinding((LinearLayout) rootView, btnClose, btnUpdate,
          refreshLayout, textVersionLeast, textVersionNow, title, titleBar);
    }
    // Reached only through a break, while id still holds the id that failed. getResourceName turns
    // it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
