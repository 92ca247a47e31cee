/*
 * Binds the cartype layout, a LinearLayout root with one ImageView and two TextView views. inflate
 * creates the tree and passes its root to bind. bind finds ImOk, carname and cartitle by id and
 * builds the instance, or throws a NullPointerException naming the first one that is absent.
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

public final class CartypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImOk;

  @NonNull
  public final TextView carname;

  @NonNull
  public final TextView cartitle;

  /**
   * Private, so callers obtain instances only through bind or inflate.
   */
  private CartypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ImOk,
      @NonNull TextView carname, @NonNull TextView cartitle) {
    this.rootView = rootView;
    this.ImOk = ImOk;
    this.carname = carname;
    this.cartitle = cartitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent. A non-null parent with false only
   * supplies the root's layout params.
   */
  @NonNull
  public static CartypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated unattached, so the returned view is the layout's own root.
    View root = inflater.inflate(R.layout.cartype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartypeBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // Three lookups in order. If carname is missing, id holds R.id.carname at the break and
    // cartitle is never searched.
    missingId: {
      id = R.id.ImOk;
      ImageView ImOk = ViewBindings.findChildViewById(rootView, id);
      if (ImOk == null) {
        break missingId;
      }

      id = R.id.carname;
      TextView carname = ViewBindings.findChildViewById(rootView, id);
      if (carname == null) {
        break missingId;
      }

      id = R.id.cartitle;
      TextView cartitle = ViewBindings.findChildViewById(rootView, id);
      if (cartitle == null) {
        break missingId;
      }

      // The cast requires the root handed to bind to be a LinearLayout.
      return new CartypeBinding((LinearLayout) rootView, ImOk, carname, cartitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
