/*
 * Binds the invite-query layout, a LinearLayout root holding a close button, a title bar, a
 * TabLayout and a ViewPager2. inflate always routes through bind. bind either returns a fully
 * populated instance through the private constructor or throws for the first child it cannot find.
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

public final class ActivityMenuInviteQryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityMenuInviteQryBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull TabLayout tabLayout, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tabLayout = tabLayout;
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
  public static ActivityMenuInviteQryBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuInviteQryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the return value the layout root; when attachToParent is
    // true, the addView below needs a non-null parent or it throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_menu_invite_qry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuInviteQryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Each step writes its ID into id before looking it up, so a break leaves id on the ID that
      // failed. For example, a layout lacking tabLayout exits with id equal to R.id.tabLayout, and
      // getResourceName turns that into the message text.
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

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
      // The lookup casts to ViewPager2 here, while the history and coupon bindings take
      // R.id.viewPager as a ViewPager; each layout must declare the class its binding expects, or
      // this line throws ClassCastException.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityMenuInviteQryBinding((LinearLayout) rootView, btnClose, tabLayout, title,
          titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
