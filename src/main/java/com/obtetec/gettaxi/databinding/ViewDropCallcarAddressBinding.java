/*
 * Binds the view_drop_callcar_address layout, whose one required child is the listAddress recycler
 * view. inflate builds the tree and hands it to bind, which returns a binding only when that view
 * exists under the root and otherwise throws.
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

public final class ViewDropCallcarAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView listAddress;

  private ViewDropCallcarAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView listAddress) {
    this.rootView = rootView;
    this.listAddress = listAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDropCallcarAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDropCallcarAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_drop_callcar_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDropCallcarAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is passed directly to the lookup here, and id is assigned only on the failure path.
      // Java's definite-assignment rule is still met, because the only way to reach the throw is
      // that break.
      ClickableRecyclerView listAddress = ViewBindings.findChildViewById(rootView, R.id.list_address);
      if (listAddress == null) {
        id = R.id.list_address;
        break missingId;
      }
      // The cast requires a LinearLayout root. A different root type throws ClassCastException
      // here.
      return new ViewDropCallcarAddressBinding((LinearLayout) rootView, listAddress);
    }
    // Reached only when list_address was not found. The message then carries that resource's entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
