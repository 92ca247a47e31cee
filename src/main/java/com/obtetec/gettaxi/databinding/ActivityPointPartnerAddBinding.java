/*
 * Binds the activity_point_partner_add layout, rooted in a LinearLayout, to six child views:
 * MtaxiButton views, a ClickableRecyclerView, a text view and a title bar. Callers either inflate
 * through the two inflate overloads or pass an existing root to bind. Both routes run the same
 * null checks before the private constructor stores the views, so any instance returned has every
 * field set. A view missing from the layout raises a NullPointerException naming its id.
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

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityPointPartnerAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnPay;

  @NonNull
  public final MtaxiButton btnRecord;

  /**
   * Field names follow the ids in camel case: the id recyclerView_sale_item becomes
   * recyclerViewSaleItem, keeping its capital V.
   */
  @NonNull
  public final ClickableRecyclerView recyclerViewSaleItem;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityPointPartnerAddBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnPay, @NonNull MtaxiButton btnRecord,
      @NonNull ClickableRecyclerView recyclerViewSaleItem, @NonNull TextView textMsg,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPay = btnPay;
    this.btnRecord = btnRecord;
    this.recyclerViewSaleItem = recyclerViewSaleItem;
    this.textMsg = textMsg;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a standalone root with no parent, leaving attachment and layout params to the caller.
   */
  @NonNull
  public static ActivityPointPartnerAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointPartnerAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the returned view is the layout root bind expects;
    // the parent argument only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_point_partner_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btn_back, btn_pay, btn_record, recyclerView_sale_item, text_msg and title_bar in that
   * order and stops at the first one not found. A layout missing both btn_pay and text_msg
   * therefore reports only btn_pay.
   */
  @NonNull
  public static ActivityPointPartnerAddBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      MtaxiButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btn_record;
      MtaxiButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.recyclerView_sale_item;
      ClickableRecyclerView recyclerViewSaleItem = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSaleItem == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout, matching getRoot's return
      // type; the arguments follow the constructor's parameter order.
      return new ActivityPointPartnerAddBinding((LinearLayout) rootView, btnBack, btnPay, btnRecord,
          recyclerViewSaleItem, textMsg, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
