/*
 * Binds the item_gps_error_alert layout, a ConstraintLayout root with two MtaxiButtons, a TextView
 * and a Guideline, and exposes the root itself again as layoutGpsError. inflate produces the
 * hierarchy and calls bind, which looks up four children by id. Unlike the other fields,
 * layoutGpsError is taken straight from the root without a lookup. A binding is returned only when
 * all four lookups succeed.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemGpsErrorAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnFindDriver;

  @NonNull
  public final TextView btnGpsError;

  @NonNull
  public final MtaxiButton btnTurnOn;

  @NonNull
  public final Guideline guideline;

  /**
   * Refers to the same object as rootView, since bind fills both from the root; changes through
   * either field affect the one view.
   */
  @NonNull
  public final ConstraintLayout layoutGpsError;

  private ItemGpsErrorAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnFindDriver, @NonNull TextView btnGpsError,
      @NonNull MtaxiButton btnTurnOn, @NonNull Guideline guideline,
      @NonNull ConstraintLayout layoutGpsError) {
    this.rootView = rootView;
    this.btnFindDriver = btnFindDriver;
    this.btnGpsError = btnGpsError;
    this.btnTurnOn = btnTurnOn;
    this.guideline = guideline;
    this.layoutGpsError = layoutGpsError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGpsErrorAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGpsErrorAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView throw, so that combination requires a
    // container.
    View root = inflater.inflate(R.layout.item_gps_error_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGpsErrorAlertBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Four ids are checked in the order btn_find_driver, btn_gps_error, btn_turn_on, guideline;
      // if btn_turn_on alone were absent, the message would name btn_turn_on.
      id = R.id.btn_find_driver;
      MtaxiButton btnFindDriver = ViewBindings.findChildViewById(rootView, id);
      if (btnFindDriver == null) {
        break missingId;
      }

      id = R.id.btn_gps_error;
      TextView btnGpsError = ViewBindings.findChildViewById(rootView, id);
      if (btnGpsError == null) {
        break missingId;
      }

      id = R.id.btn_turn_on;
      MtaxiButton btnTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTurnOn == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // No lookup is needed here because layoutGpsError is the root view itself, so this cast can
      // only fail the same way as the one in the return below.
      ConstraintLayout layoutGpsError = (ConstraintLayout) rootView;

      return new ItemGpsErrorAlertBinding((ConstraintLayout) rootView, btnFindDriver, btnGpsError,
          btnTurnOn, guideline, layoutGpsError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
