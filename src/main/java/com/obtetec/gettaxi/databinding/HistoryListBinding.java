/*
 * Wraps the history_list layout: inflate turns the XML into views and hands the root to bind,
 * which looks up the one required child, the recycler_history list, and returns a binding holding
 * both. Callers then reach the list through recyclerHistory and place the whole layout through
 * getRoot.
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

public final class HistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerHistory;

  private HistoryListBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerHistory) {
    this.rootView = rootView;
    this.recyclerHistory = recyclerHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply to the new root, while attaching is
    // always left to the step below. Because of that, attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_history;
      // If the list is absent, the block is left early and the code after it throws a
      // NullPointerException naming this ID.
      ClickableRecyclerView recyclerHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistory == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new HistoryListBinding((LinearLayout) rootView, recyclerHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
