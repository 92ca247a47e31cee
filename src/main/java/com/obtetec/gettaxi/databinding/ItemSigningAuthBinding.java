/*
 * Wraps the item_signing_auth layout in a holder exposing its text_auth_state and text_company
 * views. Each inflate overload builds the tree and calls bind, which finds text_auth_state and
 * then text_company. It returns the holder when both are present and otherwise throws with the
 * name of the first ID not found.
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
 * A view binding class for the layout "item_signing_auth".
 */
public final class ItemSigningAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textAuthState;

  @NonNull
  public final TextView textCompany;

  private ItemSigningAuthBinding(@NonNull LinearLayout rootView, @NonNull TextView textAuthState,
      @NonNull TextView textCompany) {
    this.rootView = rootView;
    this.textAuthState = textAuthState;
    this.textCompany = textCompany;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so nothing is attached and no container layout params
    // apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row itself, not the parent, because attachToRoot is false; attaching is done
    // next by hand and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_signing_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningAuthBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.text_auth_state;
      TextView textAuthState = ViewBindings.findChildViewById(rootView, id);
      if (textAuthState == null) {
        break missingId;
      }

      id = R.id.text_company;
      TextView textCompany = ViewBindings.findChildViewById(rootView, id);
      if (textCompany == null) {
        break missingId;
      }

      return new ItemSigningAuthBinding((LinearLayout) rootView, textAuthState, textCompany);
    }
    // If text_auth_state exists but text_company does not, id is R.id.text_company and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
