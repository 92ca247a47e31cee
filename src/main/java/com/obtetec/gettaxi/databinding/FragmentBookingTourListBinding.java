/*
 * Inflates fragment_booking_tour_list, or wraps an already inflated root, and keeps its one
 * required recycler view in a final public field beside the LinearLayout root. Creation always
 * passes through bind, which throws when that view is absent.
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

public final class FragmentBookingTourListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerTourList;

  private FragmentBookingTourListBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerTourList) {
    this.rootView = rootView;
    this.recyclerTourList = recyclerTourList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTourListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingTourListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_booking_tour_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTourListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before the lookup so that, on a null result, the break carries it to the
    // error path for the message.
    missingId: {
      id = R.id.recycler_tour_list;
      ClickableRecyclerView recyclerTourList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTourList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new FragmentBookingTourListBinding((LinearLayout) rootView, recyclerTourList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
