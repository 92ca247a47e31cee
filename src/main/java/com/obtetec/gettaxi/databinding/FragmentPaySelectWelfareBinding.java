/*
 * Binds the fragment_pay_select_welfare layout, a LinearLayout root holding a single
 * ClickableRecyclerView, to typed fields. inflate builds the view tree and hands its root to bind.
 * bind finds the recycler by ID and throws a NullPointerException naming that ID if it is absent,
 * so recyclerWelfare is never null on a constructed instance.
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

public final class FragmentPaySelectWelfareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerWelfare;

  private FragmentPaySelectWelfareBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerWelfare) {
    this.rootView = rootView;
    this.recyclerWelfare = recyclerWelfare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaySelectWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaySelectWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to parent afterwards, so the method returns the layout
    // root rather than parent.
    View root = inflater.inflate(R.layout.fragment_pay_select_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaySelectWelfareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a missing view, the break skips the return and falls through to the exception below with
    // id set to recycler_welfare.
    missingId: {
      id = R.id.recycler_welfare;
      ClickableRecyclerView recyclerWelfare = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWelfare == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root view that is not a
      // LinearLayout.
      return new FragmentPaySelectWelfareBinding((LinearLayout) rootView, recyclerWelfare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
