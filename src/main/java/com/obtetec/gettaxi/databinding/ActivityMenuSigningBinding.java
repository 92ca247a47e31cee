/*
 * Binds the five identified views of the activity_menu_signing layout (a back button, a TabLayout,
 * a title text, a title bar layout and a ViewPager) to final fields of a binding whose root is a
 * LinearLayout. Both inflate methods end in bind, which looks up the views in order and builds the
 * binding only when all five exist. Otherwise it throws a NullPointerException naming the first
 * missing id.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityMenuSigningBinding implements ViewBinding {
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

  /**
   * Bound from R.id.viewPager, an id that is already in camel case, unlike the snake_case ids of
   * the other fields.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Private; only bind calls it, and only once every lookup has returned a view.
   */
  private ActivityMenuSigningBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull TabLayout tabSigning, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull ViewPager viewPager) {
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
  public static ActivityMenuSigningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, while parent only supplies
    // LayoutParams; a null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_menu_signing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuSigningBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // The same id constants (btn_back, title, title_bar) are used by other bindings too; because
    // the lookups are confined to this rootView, each binding gets its own layout's views.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tab_signing;
      // TabLayout is the Material Components class, and the assignment casts to it, so a different
      // tab widget under this id throws ClassCastException.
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
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Example: if tab_signing is absent, the block exits with id set to R.id.tab_signing, before
      // title, title_bar or viewPager are ever looked up.
      return new ActivityMenuSigningBinding((LinearLayout) rootView, btnBack, tabSigning, title,
          titleBar, viewPager);
    }
    // Only the single failing id is named here; any later missing ids surface one at a time as
    // each is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
