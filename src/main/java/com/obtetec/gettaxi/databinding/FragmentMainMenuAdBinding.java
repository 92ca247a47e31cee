/*
 * Binds the main-menu ad layout, whose root view is itself a ClickableRecyclerView. The binding
 * therefore has no child lookups and no missing-id path: both inflate overloads end in bind, which
 * only null-checks and casts the root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentMainMenuAdBinding implements ViewBinding {
  @NonNull
  private final ClickableRecyclerView rootView;

  @NonNull
  public final ClickableRecyclerView listAd;

  private FragmentMainMenuAdBinding(@NonNull ClickableRecyclerView rootView,
      @NonNull ClickableRecyclerView listAd) {
    this.rootView = rootView;
    this.listAd = listAd;
  }

  @Override
  @NonNull
  public ClickableRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_menu_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuAdBinding bind(@NonNull View rootView) {
    // A null root is reported under the name rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The ad list is the root itself, so listAd and getRoot return the same object. A root of any
    // other class fails here with ClassCastException.
    ClickableRecyclerView listAd = (ClickableRecyclerView) rootView;

    return new FragmentMainMenuAdBinding((ClickableRecyclerView) rootView, listAd);
  }
}
