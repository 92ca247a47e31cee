/*
 * Wraps the item_signing_amount_limit layout, exposing its one text view. inflate builds the tree
 * and delegates to bind, which finds text_signing_amount_limit by ID and returns the holder, or
 * throws naming that ID when it is absent.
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

/**
 * A view binding class for the layout "item_signing_amount_limit".
 */
public final class ItemSigningAmountLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textSigningAmountLimit;

  private ItemSigningAmountLimitBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textSigningAmountLimit) {
    this.rootView = rootView;
    this.textSigningAmountLimit = textSigningAmountLimit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningAmountLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningAmountLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the row root for bind; the optional attach
    // step after it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_signing_amount_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningAmountLimitBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.text_signing_amount_limit;
      // findChildViewById returns null rather than throwing when no child view has this ID, and
      // the check below turns that into an exception.
      TextView textSigningAmountLimit = ViewBindings.findChildViewById(rootView, id);
      if (textSigningAmountLimit == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a LinearLayout.
      return new ItemSigningAmountLimitBinding((LinearLayout) rootView, textSigningAmountLimit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
