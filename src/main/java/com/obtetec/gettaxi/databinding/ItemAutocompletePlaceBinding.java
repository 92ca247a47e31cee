/*
 * Wraps item_autocomplete_place, a list row with a primary and a secondary text inside
 * layout_address, plus a separate no-result section with its own text. inflate builds the views
 * and passes the root to bind, which finds five child IDs in order and throws naming the first one
 * absent. The root LinearLayout is also returned as layoutAutocomplete, so that field and getRoot
 * refer to the same view.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemAutocompletePlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAddress;

  /**
   * Same object as rootView, set in bind without an ID lookup.
   */
  @NonNull
  public final LinearLayout layoutAutocomplete;

  @NonNull
  public final LinearLayout layoutNoResult;

  @NonNull
  public final TextView textNoResult;

  @NonNull
  public final TextView textPrimary;

  @NonNull
  public final TextView textSecondary;

  private ItemAutocompletePlaceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAddress, @NonNull LinearLayout layoutAutocomplete,
      @NonNull LinearLayout layoutNoResult, @NonNull TextView textNoResult,
      @NonNull TextView textPrimary, @NonNull TextView textSecondary) {
    this.rootView = rootView;
    this.layoutAddress = layoutAddress;
    this.layoutAutocomplete = layoutAutocomplete;
    this.layoutNoResult = layoutNoResult;
    this.textNoResult = textNoResult;
    this.textPrimary = textPrimary;
    this.textSecondary = textSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutocompletePlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutocompletePlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters; attaching is done by addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_autocomplete_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutocompletePlaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_address;
      LinearLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      // The root is not searched for by ID, since findChildViewById looks only below it. Casting
      // rootView at this point means a root that is not a LinearLayout fails with
      // ClassCastException before the remaining lookups run.
      LinearLayout layoutAutocomplete = (LinearLayout) rootView;

      id = R.id.layout_no_result;
      LinearLayout layoutNoResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoResult == null) {
        break missingId;
      }

      id = R.id.text_no_result;
      TextView textNoResult = ViewBindings.findChildViewById(rootView, id);
      if (textNoResult == null) {
        break missingId;
      }

      id = R.id.text_primary;
      TextView textPrimary = ViewBindings.findChildViewById(rootView, id);
      if (textPrimary == null) {
        break missingId;
      }

      id = R.id.text_secondary;
      TextView textSecondary = ViewBindings.findChildViewById(rootView, id);
      if (textSecondary == null) {
        break missingId;
      }

      // The three LinearLayouts and three TextViews are each told apart only by argument position,
      // so this order must track the constructor's parameter order.
      return new ItemAutocompletePlaceBinding((LinearLayout) rootView, layoutAddress,
          layoutAutocomplete, layoutNoResult, textNoResult, textPrimary, textSecondary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
