/*
 * Binds the activity_network_help layout, whose top view is a ConstraintLayout. inflate creates
 * the tree and passes it to bind. bind looks up the close button and the recycler view by id and
 * takes the ad layout to be the root itself. A missing lookup throws an exception naming its id.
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

/**
 * layoutAd and the value returned by getRoot refer to the same view object, as set up in bind.
 */
public final class ActivityNetworkHelpBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by id in bind, unlike layoutAd, which needs no lookup.
     */
    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final ConstraintLayout layoutAd;

    @NonNull
    public final ClickableRecyclerView recyclerView;

    private ActivityNetworkHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull ConstraintLayout layoutAd,
      @NonNull ClickableRecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutAd = layoutAd;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. The explicit addView below attaches the view when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_network_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkHelpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked before recyclerView, so if both are absent, the message names btn_close.
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast and reused as layoutAd, so a wrong root type
      // throws ClassCastException here, before recyclerView is searched.
      ConstraintLayout layoutAd = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      ClickableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Passes the same root object twice, once as rootView and once inside layoutAd.
      return new ActivityNetworkHelpBinding((ConstraintLayout) rootView, btnClose, layoutAd,
          recyclerView);
    }
    // id is never the ad layout's id, because that view is not looked up. It is btn_close or
    // recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
