/*
 * Binds the activity_car_driving_for_call_car layout, a LinearLayout root holding four
 * MtaxiButtons, a ClickableRecyclerView, an ImageView, four TextViews and one child bound through
 * another binding class. inflate builds the tree and passes it to bind, which looks up the eleven
 * children in a fixed order. Unlike the plain views, the view_menu_buttons child is handed to
 * ViewMenuButtonsBinding.bind, so callers reach its contents through a nested binding. A missing
 * child makes bind throw a NullPointerException naming the first absent id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityCarDrivingForCallCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnHelp;

  @NonNull
  public final MtaxiButton btnHurry;

  @NonNull
  public final MtaxiButton btnMoreWork;

  @NonNull
  public final ImageView imgShareWidQr;

  @NonNull
  public final ClickableRecyclerView listWork;

  @NonNull
  public final TextView textArriveTime;

  @NonNull
  public final TextView textCarBrand;

  @NonNull
  public final TextView textCarNo;

  @NonNull
  public final TextView textShareWidQr;

  /**
   * Holds the binding object returned by ViewMenuButtonsBinding.bind for the view with id
   * view_menu_buttons, not that view itself.
   */
  @NonNull
  public final ViewMenuButtonsBinding viewMenuButtons;

  /**
   * Called only by bind; every argument has already passed a null check there.
   */
  private ActivityCarDrivingForCallCarBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnHelp, @NonNull MtaxiButton btnHurry,
      @NonNull MtaxiButton btnMoreWork, @NonNull ImageView imgShareWidQr,
      @NonNull ClickableRecyclerView listWork, @NonNull TextView textArriveTime,
      @NonNull TextView textCarBrand, @NonNull TextView textCarNo,
      @NonNull TextView textShareWidQr, @NonNull ViewMenuButtonsBinding viewMenuButtons) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnHelp = btnHelp;
    this.btnHurry = btnHurry;
    this.btnMoreWork = btnMoreWork;
    this.imgShareWidQr = imgShareWidQr;
    this.listWork = listWork;
    this.textArriveTime = textArriveTime;
    this.textCarBrand = textCarBrand;
    this.textCarNo = textCarNo;
    this.textShareWidQr = textShareWidQr;
    this.viewMenuButtons = viewMenuButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarDrivingForCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned binding's root stays detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarDrivingForCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is always the layout's own top view, which bind
    // needs. addView attaches it when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_car_driving_for_call_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarDrivingForCallCarBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // For example, when only text_car_no is absent, eight lookups succeed and id is then set to
    // R.id.text_car_no. The break skips text_share_wid_qr and view_menu_buttons, so the message
    // names text_car_no.
    missingId: {
      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_help;
      MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_hurry;
      MtaxiButton btnHurry = ViewBindings.findChildViewById(rootView, id);
      if (btnHurry == null) {
        break missingId;
      }

      id = R.id.btn_more_work;
      MtaxiButton btnMoreWork = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreWork == null) {
        break missingId;
      }

      id = R.id.img_share_wid_qr;
      ImageView imgShareWidQr = ViewBindings.findChildViewById(rootView, id);
      if (imgShareWidQr == null) {
        break missingId;
      }

      id = R.id.list_work;
      ClickableRecyclerView listWork = ViewBindings.findChildViewById(rootView, id);
      if (listWork == null) {
        break missingId;
      }

      id = R.id.text_arrive_time;
      TextView textArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (textArriveTime == null) {
        break missingId;
      }

      id = R.id.text_car_brand;
      TextView textCarBrand = ViewBindings.findChildViewById(rootView, id);
      if (textCarBrand == null) {
        break missingId;
      }

      id = R.id.text_car_no;
      TextView textCarNo = ViewBindings.findChildViewById(rootView, id);
      if (textCarNo == null) {
        break missingId;
      }

      id = R.id.text_share_wid_qr;
      TextView textShareWidQr = ViewBindings.findChildViewById(rootView, id);
      if (textShareWidQr == null) {
        break missingId;
      }

      id = R.id.view_menu_buttons;
      // Kept as a plain View because only the nested binding needs its type; this null check
      // catches an absent view_menu_buttons before it reaches ViewMenuButtonsBinding.bind.
      View viewMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuButtons == null) {
        break missingId;
      }
      // An exception thrown by ViewMenuButtonsBinding.bind is not caught here, so it ends this
      // bind without returning a binding or reaching the missing-id message below.
      ViewMenuButtonsBinding binding_viewMenuButtons = ViewMenuButtonsBinding.bind(viewMenuButtons);

      // Casts the root to LinearLayout; a different root type throws ClassCastException.
      return new ActivityCarDrivingForCallCarBinding((LinearLayout) rootView, btnCancel, btnHelp,
          btnHurry, btnMoreWork, imgShareWidQr, listWork, textArriveTime, textCarBrand, textCarNo,
          textShareWidQr, binding_viewMenuButtons);
    }
    // Only the break path reaches here; getResourceName converts id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
