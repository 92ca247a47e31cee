/*
 * Binds the signing query layout: two LinearLayout buttons, a nested ConstraintLayout, a ListView
 * and a TextView, with the root ConstraintLayout exposed again as layoutSigning. inflate builds
 * the tree and calls bind. bind resolves the children by id in a fixed order, then either returns
 * a complete binding or throws naming the first id not found.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class PaySigningMgrQueryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final ConstraintLayout layoutCallTaxi;

  /**
   * Same object as rootView; bind assigns it from the root, not from an id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutSigning;

  @NonNull
  public final ListView signingList;

  @NonNull
  public final TextView textCallTaxi;

  private PaySigningMgrQueryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull ConstraintLayout layoutCallTaxi, @NonNull ConstraintLayout layoutSigning,
      @NonNull ListView signingList, @NonNull TextView textCallTaxi) {
    this.rootView = rootView;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.layoutCallTaxi = layoutCallTaxi;
    this.layoutSigning = layoutSigning;
    this.signingList = signingList;
    this.textCallTaxi = textCallTaxi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaySigningMgrQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaySigningMgrQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent still provides layout params. Attaching happens
    // below only when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.pay_signing_mgr_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaySigningMgrQueryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.layout_call_taxi;
      ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallTaxi == null) {
        break missingId;
      }

      // Placed between lookups, this cast runs only after the first three children are found. If
      // the root is not a ConstraintLayout it throws a ClassCastException rather than reporting a
      // missing id, and it never changes id.
      ConstraintLayout layoutSigning = (ConstraintLayout) rootView;

      id = R.id.signing_list;
      ListView signingList = ViewBindings.findChildViewById(rootView, id);
      if (signingList == null) {
        break missingId;
      }

      id = R.id.text_call_taxi;
      TextView textCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textCallTaxi == null) {
        break missingId;
      }

      return new PaySigningMgrQueryBinding((ConstraintLayout) rootView, btnCallPrepayTaxi,
          btnCallTaxi, layoutCallTaxi, layoutSigning, signingList, textCallTaxi);
    }
    // id names the lookup that failed. For example, if btn_call_taxi is missing,
    // btn_call_prepay_taxi was found and the message names btn_call_taxi, with signing_list and
    // text_call_taxi never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
