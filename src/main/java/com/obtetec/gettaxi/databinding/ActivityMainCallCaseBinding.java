/*
 * Binds the call-case screen layout, rooted at a ConstraintLayout, to typed references. It covers
 * the back and complete buttons, a tab bar, a ViewPager2, a title bar with its title text, and a
 * WebView. Both inflate overloads end in bind, which looks up the eight children in a fixed order
 * and builds the binding only when every one is present. If one is missing, bind throws a
 * NullPointerException naming that view's resource, and no instance is created.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class ActivityMainCallCaseBinding implements ViewBinding {
  /**
   * Root of the hierarchy. It is private and returned by getRoot, while the children are public
   * fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final LinearLayout layoutComplete;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final WebView webview;

  private ActivityMainCallCaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull LinearLayout layoutComplete, @NonNull TabLayout tabLayout, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull ViewPager2 viewPager,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.layoutComplete = layoutComplete;
    this.tabLayout = tabLayout;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainCallCaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed for layout params only; attaching happens through addView when the flag
   * is true, and with a null parent that addView fails.
   */
  @NonNull
  public static ActivityMainCallCaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_call_case, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, and the first null breaks out of the block. The
   * throw after the block therefore always names the earliest missing view in this order.
   */
  @NonNull
  public static ActivityMainCallCaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.layout_complete;
      LinearLayout layoutComplete = ViewBindings.findChildViewById(rootView, id);
      if (layoutComplete == null) {
        break missingId;
      }

      // The ids tabLayout and viewPager are camel case, while the others use underscores. R.id
      // names must match the layout ids exactly, so renaming either in the layout stops this line
      // from compiling.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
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

      // The WebView is the last lookup, so a missing webview is reported only after the seven
      // views before it have all been found.
      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityMainCallCaseBinding((ConstraintLayout) rootView, btnBack, btnComplete,
          layoutComplete, tabLayout, title, titleBar, viewPager, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
