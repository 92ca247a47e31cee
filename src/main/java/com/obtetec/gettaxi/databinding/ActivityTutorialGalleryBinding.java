/*
 * Binds the tutorial gallery layout to typed fields: a close button, an indicator text and a
 * paging ViewPager, under a ConstraintLayout root. inflate builds the tree and hands its root to
 * bind. bind requires all three children and throws on the first one missing, so a holder always
 * has every view set. Setting the pager's adapter and updating the indicator are left to its
 * callers.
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
import androidx.viewpager.widget.ViewPager;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityTutorialGalleryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final TextView textIndicator;

  /**
   * Uses the older androidx.viewpager ViewPager, not ViewPager2 as in the list screen's holder, so
   * its adapter and page-change APIs differ.
   */
  @NonNull
  public final ViewPager viewPagerHelp;

  private ActivityTutorialGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull TextView textIndicator,
      @NonNull ViewPager viewPagerHelp) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.textIndicator = textIndicator;
    this.viewPagerHelp = viewPagerHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent given for layout params only; addView below attaches, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tutorial_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialGalleryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is btn_close, text_indicator, view_pager_help; the first one missing is the one
    // reported.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.text_indicator;
      TextView textIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager_help;
      ViewPager viewPagerHelp = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerHelp == null) {
        break missingId;
      }

      return new ActivityTutorialGalleryBinding((ConstraintLayout) rootView, btnClose, textIndicator,
          viewPagerHelp);
    }
    // The id appears as package:id/entry, for example ending in id/view_pager_help.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
