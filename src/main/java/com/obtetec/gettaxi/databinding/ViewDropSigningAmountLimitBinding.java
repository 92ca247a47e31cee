/*
 * Binds the view_drop_signing_amount_limit layout, exposing its single listAmountLimit recycler
 * view next to the LinearLayout root. inflate builds the tree without attaching it, optionally
 * adds it to the parent, and delegates to bind. bind returns an instance only when
 * list_amount_limit exists under the root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.util.ClickableRecyclerView;

public final class ViewDropSigningAmountLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView listAmountLimit;

  private ViewDropSigningAmountLimitBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView listAmountLimit) {
    this.rootView = rootView;
    this.listAmountLimit = listAmountLimit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDropSigningAmountLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDropSigningAmountLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root that bind expects.
    // Attaching to a parent then happens explicitly, and a parent must be supplied when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_drop_signing_amount_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDropSigningAmountLimitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is used directly in the lookup. The variable id is written only when the view is
      // missing, so it is definitely assigned on the single path that reaches the throw.
      ClickableRecyclerView listAmountLimit = ViewBindings.findChildViewById(rootView,
          R.id.list_amount_limit);
      if (listAmountLimit == null) {
        id = R.id.list_amount_limit;
        break missingId;
      }
      // The root must be a LinearLayout for this cast to succeed. Otherwise ClassCastException is
      // thrown after the lookup has already passed.
      return new ViewDropSigningAmountLimitBinding((LinearLayout) rootView, listAmountLimit);
    }
    // Turns the missing numeric ID into its resource name, so the exception message reads as
    // list_amount_limit rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
