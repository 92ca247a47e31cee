/*
 * Binds the list screen layout to typed fields under a LinearLayout root: a title bar with a back
 * button and a title, a TabLayout and a ViewPager2. inflate creates the views and passes the root
 * to bind. bind finds each of the five by id and throws on the first one missing, so a built
 * holder never holds a null view. Linking the tabs to the pager, for example with a
 * TabLayoutMediator, is left to its callers.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivitySigningListBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts to LinearLayout, which fails for a root of another type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final TabLayout tabSigning;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivitySigningListBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull TabLayout tabSigning, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tabSigning = tabSigning;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigningListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigningListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root suitable layout params; addView below does the
    // attach and needs parent non-null.
    View root = inflater.inflate(R.layout.activity_signing_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySigningListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is btn_back, tab_signing, title, title_bar, viewPager; the last id is camelCase in the
    // layout, unlike the snake_case ids before it.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tab_signing;
      TabLayout tabSigning = ViewBindings.findChildViewById(rootView, id);
      if (tabSigning == null) {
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

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views.
      return new ActivitySigningListBinding((LinearLayout) rootView, btnBack, tabSigning, title,
          titleBar, viewPager);
    }
    // Message gives the id as package:id/entry, such as ending in id/viewPager for a missing
    // pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
