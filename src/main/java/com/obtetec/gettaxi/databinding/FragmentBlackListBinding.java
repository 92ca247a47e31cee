/*
 * Binds the fragment_black_list layout to a holder with its LinearLayout root and a
 * ClickableRecyclerView. inflate builds the tree and calls bind. bind finds the list by ID and
 * either returns the holder or throws an exception naming the missing ID.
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

public final class FragmentBlackListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerViewBlacklist;

  private FragmentBlackListBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerViewBlacklist) {
    this.rootView = rootView;
    this.recyclerViewBlacklist = recyclerViewBlacklist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent for layout parameters but not attached, so the call
    // returns the root. addView attaches it only when requested and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_black_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlackListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // With a single lookup, id can only be R.id.recyclerView_blacklist when the break is taken.
    missingId: {
      id = R.id.recyclerView_blacklist;
      ClickableRecyclerView recyclerViewBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBlacklist == null) {
        break missingId;
      }

      // This cast fails with a ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentBlackListBinding((LinearLayout) rootView, recyclerViewBlacklist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
