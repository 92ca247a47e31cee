/*
 * Holds typed references to the views of the activity_call_car_for_callcar layout under a
 * LinearLayout root. inflate builds that tree from the layout resource and passes it to bind,
 * which can also be called on an existing tree. bind resolves eight ids in sequence and throws at
 * the first one it cannot find, so a returned instance has every field filled. The
 * view_menu_buttons view is stored as a nested ViewMenuButtonsBinding rather than as a raw view.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityCallCarForCallcarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCallCar;

  @NonNull
  public final MtaxiButton btnCallCarMultiple;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnHelp;

  @NonNull
  public final ClickableRecyclerView listCondition;

  @NonNull
  public final TabLayout tabBusiness;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Refers to the ViewMenuButtonsBinding built from the view_menu_buttons view, which bind looks
   * up last.
   */
  @NonNull
  public final ViewMenuButtonsBinding viewMenuButtons;

  /**
   * Only bind calls this, after each of the eight lookups has returned a non-null view.
   */
  private ActivityCallCarForCallcarBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnCallCar, @NonNull MtaxiButton btnCallCarMultiple,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnHelp,
      @NonNull ClickableRecyclerView listCondition, @NonNull TabLayout tabBusiness,
      @NonNull ConstraintLayout titleBar, @NonNull ViewMenuButtonsBinding viewMenuButtons) {
    this.rootView = rootView;
    this.btnCallCar = btnCallCar;
    this.btnCallCarMultiple = btnCallCarMultiple;
    this.btnClose = btnClose;
    this.btnHelp = btnHelp;
    this.listCondition = listCondition;
    this.tabBusiness = tabBusiness;
    this.titleBar = titleBar;
    this.viewMenuButtons = viewMenuButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallCarForCallcarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCarForCallcarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false here even with a parent, which only supplies layout parameters. The
    // next step adds the view, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_call_car_for_callcar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCarForCallcarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The first absent id ends the lookups. If btn_help and list_condition are both absent, the
    // error names only btn_help.
    missingId: {
      id = R.id.btn_call_car;
      MtaxiButton btnCallCar = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCar == null) {
        break missingId;
      }

      id = R.id.btn_call_car_multiple;
      MtaxiButton btnCallCarMultiple = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCarMultiple == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_help;
      MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.list_condition;
      ClickableRecyclerView listCondition = ViewBindings.findChildViewById(rootView, id);
      if (listCondition == null) {
        break missingId;
      }

      id = R.id.tab_business;
      TabLayout tabBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tabBusiness == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_menu_buttons;
      View viewMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuButtons == null) {
        break missingId;
      }
      // The nested binding is made only after the null check, so it always receives a found view.
      ViewMenuButtonsBinding binding_viewMenuButtons = ViewMenuButtonsBinding.bind(viewMenuButtons);

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityCallCarForCallcarBinding((LinearLayout) rootView, btnCallCar,
          btnCallCarMultiple, btnClose, btnHelp, listCondition, tabBusiness, titleBar,
          binding_viewMenuButtons);
    }
    // id still holds the failed lookup, and getResourceName gives the package:id/entry form used
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
