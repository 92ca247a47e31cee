/*
 * Wraps the item_sigining_fare_code layout in a holder exposing its fare code and signing memo
 * text views. inflate creates the tree and hands it to bind, which resolves text_fare_code and
 * then text_signing_memo. It builds the holder only if both exist and throws with the first
 * missing ID otherwise.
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
 * A view binding class for the layout "item_sigining_fare_code".
 */
public final class ItemSiginingFareCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textFareCode;

  @NonNull
  public final TextView textSigningMemo;

  private ItemSiginingFareCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textFareCode, @NonNull TextView textSigningMemo) {
    this.rootView = rootView;
    this.textFareCode = textFareCode;
    this.textSigningMemo = textSigningMemo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSiginingFareCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSiginingFareCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attachToRoot is false, so the result is the
    // row root that bind expects; attaching, which needs a non-null parent, follows.
    View root = inflater.inflate(R.layout.item_sigining_fare_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSiginingFareCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.text_fare_code;
      TextView textFareCode = ViewBindings.findChildViewById(rootView, id);
      if (textFareCode == null) {
        break missingId;
      }

      id = R.id.text_signing_memo;
      TextView textSigningMemo = ViewBindings.findChildViewById(rootView, id);
      if (textSigningMemo == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root; a different root type throws ClassCastException.
      return new ItemSiginingFareCodeBinding((LinearLayout) rootView, textFareCode, textSigningMemo);
    }
    // id is read after the break, so it names whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
