/*
 * Binds the dispatch_dialog layout, whose root is a CoordinatorLayout, to a holder with that root,
 * a NestedScrollView and a ViewPager2. inflate creates the tree and passes its root to bind. bind
 * uses the root as both rootView and layoutDispatchDialog, then finds the other two views by ID.
 * If either of those two is absent, it throws an exception that names the ID.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.R;

public final class DispatchDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView, since bind assigns the root to both. It is public, while
   * rootView is reached through getRoot.
   */
  @NonNull
  public final CoordinatorLayout layoutDispatchDialog;

  @NonNull
  public final NestedScrollView viewSlideMenu;

  @NonNull
  public final ViewPager2 viewpagerAd;

  private DispatchDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout layoutDispatchDialog, @NonNull NestedScrollView viewSlideMenu,
      @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.layoutDispatchDialog = layoutDispatchDialog;
    this.viewSlideMenu = viewSlideMenu;
    this.viewpagerAd = viewpagerAd;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DispatchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DispatchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching resolves layout parameters while still
    // returning the root. addView then attaches it on request, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dispatch_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DispatchDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // The root needs no lookup, so this step can never break out of the block. A root that is
      // not a CoordinatorLayout fails here with a ClassCastException.
      CoordinatorLayout layoutDispatchDialog = (CoordinatorLayout) rootView;

      id = R.id.view_slide_menu;
      NestedScrollView viewSlideMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewSlideMenu == null) {
        break missingId;
      }

      id = R.id.viewpager_ad;
      ViewPager2 viewpagerAd = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerAd == null) {
        break missingId;
      }

      return new DispatchDialogBinding((CoordinatorLayout) rootView, layoutDispatchDialog,
          viewSlideMenu, viewpagerAd);
    }
    // id holds whichever of view_slide_menu or viewpager_ad was not found, and its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
