/*
 * Binds the activity_point_record layout, rooted in a ConstraintLayout, to eighteen required child
 * views: buttons, nested layouts, text views, a ClickableRecyclerView, and a material TabLayout
 * with a ViewPager2. Inflation and binding follow one route, from inflate to bind to the private
 * constructor. bind rejects the layout with a NullPointerException naming the first id it cannot
 * find. The class only stores references; it sets no listeners, adapters or text and does not
 * connect the tab layout to the pager, so that wiring is left to whoever holds the binding.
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
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityPointRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  /**
   * Held as a LinearLayout despite the btn prefix, as is btnCallTaxi; the binding gives neither
   * any click behaviour of its own.
   */
  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final MtaxiButton btnMpointAdd;

  @NonNull
  public final ConstraintLayout layoutBalance;

  @NonNull
  public final ConstraintLayout layoutCallTaxi;

  @NonNull
  public final LinearLayout layoutRecord;

  @NonNull
  public final LinearLayout layoutTab;

  /**
   * The ids recyclerView, tabLayout and viewPager are already camel case, so their field names
   * match the ids unchanged. Underscored ids such as text_call_taxi become textCallTaxi.
   */
  @NonNull
  public final ClickableRecyclerView recyclerView;

  /**
   * Stored independently of viewPager; nothing in this class links tab selection to the pager's
   * pages.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textBalance;

  @NonNull
  public final TextView textCallTaxi;

  @NonNull
  public final TextView textPointNoneRecord;

  @NonNull
  public final TextView textRecentRecord;

  @NonNull
  public final TextView textUnimplementedMsg;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Many arguments share a type (six TextView, four LinearLayout and three ConstraintLayout
   * besides the root), so swapping two of the same type still compiles. Keep this parameter order
   * in step with the constructor call in bind.
   */
  private ActivityPointRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull LinearLayout btnCallPrepayTaxi,
      @NonNull LinearLayout btnCallTaxi, @NonNull MtaxiButton btnMpointAdd,
      @NonNull ConstraintLayout layoutBalance, @NonNull ConstraintLayout layoutCallTaxi,
      @NonNull LinearLayout layoutRecord, @NonNull LinearLayout layoutTab,
      @NonNull ClickableRecyclerView recyclerView, @NonNull TabLayout tabLayout,
      @NonNull TextView textBalance, @NonNull TextView textCallTaxi,
      @NonNull TextView textPointNoneRecord, @NonNull TextView textRecentRecord,
      @NonNull TextView textUnimplementedMsg, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.btnMpointAdd = btnMpointAdd;
    this.layoutBalance = layoutBalance;
    this.layoutCallTaxi = layoutCallTaxi;
    this.layoutRecord = layoutRecord;
    this.layoutTab = layoutTab;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.textBalance = textBalance;
    this.textCallTaxi = textCallTaxi;
    this.textPointNoneRecord = textPointNoneRecord;
    this.textRecentRecord = textRecentRecord;
    this.textUnimplementedMsg = textUnimplementedMsg;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added after inflation, so parent must be non-null. With
   * false, the parent, if given, only shapes the root's layout params.
   */
  @NonNull
  public static ActivityPointRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_point_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs eighteen lookups sorted by id name. Each assignment narrows the generic result to the
   * field type, so an id bound to a view of another class fails with ClassCastException instead of
   * the message below.
   */
  @NonNull
  public static ActivityPointRecordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break jumps past the constructor to the throw, and the block cannot end any other way
    // because its last statement is a return. Example: if only text_unimplemented_msg is absent,
    // fourteen lookups succeed, id is set to R.id.text_unimplemented_msg, that lookup yields null
    // and the exception names it.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call_prepay_taxi;
      LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPrepayTaxi == null) {
        break missingId;
      }

      id = R.id.btn_call_taxi;
      LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxi == null) {
        break missingId;
      }

      id = R.id.btn_mpoint_add;
      MtaxiButton btnMpointAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnMpointAdd == null) {
        break missingId;
      }

      id = R.id.layout_balance;
      ConstraintLayout layoutBalance = ViewBindings.findChildViewById(rootView, id);
      if (layoutBalance == null) {
        break missingId;
      }

      id = R.id.layout_call_taxi;
      ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallTaxi == null) {
        break missingId;
      }

      id = R.id.layout_record;
      LinearLayout layoutRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ClickableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.text_balance;
      TextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.text_call_taxi;
      TextView textCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textCallTaxi == null) {
        break missingId;
      }

      id = R.id.text_point_none_record;
      TextView textPointNoneRecord = ViewBindings.findChildViewById(rootView, id);
      if (textPointNoneRecord == null) {
        break missingId;
      }

      id = R.id.text_recent_record;
      TextView textRecentRecord = ViewBindings.findChildViewById(rootView, id);
      if (textRecentRecord == null) {
        break missingId;
      }

      id = R.id.text_unimplemented_msg;
      TextView textUnimplementedMsg = ViewBindings.findChildViewById(rootView, id);
      if (textUnimplementedMsg == null) {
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

      // The root must itself be a ConstraintLayout for this cast; the view arguments follow the
      // constructor's parameter order exactly.
      return new ActivityPointRecordBinding((ConstraintLayout) rootView, btnBack, btnCallPrepayTaxi,
          btnCallTaxi, btnMpointAdd, layoutBalance, layoutCallTaxi, layoutRecord, layoutTab,
          recyclerView, tabLayout, textBalance, textCallTaxi, textPointNoneRecord, textRecentRecord,
          textUnimplementedMsg, title, titleBar, viewPager);
    }
    // Only the first missing id is reported even if several are absent, because the block is left
    // at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
