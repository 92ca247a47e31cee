/*
 * Binds the activity_nearby layout: a back button, a list and a title bar inside a LinearLayout
 * root. inflate builds the tree and then calls bind. bind resolves the three ids in order and
 * either returns a complete binding or throws naming the first id it could not find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Holds three required child views plus the root. All are final and non-null after construction.
 */
public final class ActivityNearbyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final ListView listNearby;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Called only from bind, once all three lookups have succeeded.
     */
    private ActivityNearbyBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull ListView listNearby, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.listNearby = listNearby;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout params come from parent, but the view is not attached here. addView below does
    // that only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for the error only: btn_back is tried first, then list_nearby, then
      // title_bar.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.list_nearby;
      ListView listNearby = ViewBindings.findChildViewById(rootView, id);
      if (listNearby == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The LinearLayout cast assumes that type at the top of the layout. Otherwise it throws
      // ClassCastException.
      return new ActivityNearbyBinding((LinearLayout) rootView, btnBack, listNearby, titleBar);
    }
    // Only reached after a break. id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
