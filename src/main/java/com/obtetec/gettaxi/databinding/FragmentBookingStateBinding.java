/*
 * Inflates fragment_booking_state, or wraps an existing root, and exposes its single required
 * recycler view alongside the LinearLayout root. Both inflate overloads pass through bind, which
 * builds the object only when that view is found.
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

public final class FragmentBookingStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerView;

  private FragmentBookingStateBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is returned detached and has no parent to
    // derive its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_booking_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingStateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the error path can report the resource name of whichever view
    // was absent.
    missingId: {
      id = R.id.recyclerView;
      ClickableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of any other type throws ClassCastException.
      return new FragmentBookingStateBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
