/*
 * Binds the tab_pay_select layout, whose root is a single MtaxiButton, so nothing inside it is
 * looked up. bind checks the root for null, casts it to MtaxiButton and stores it both as the root
 * and as the tab field. getRoot and tab therefore return the same button. inflate creates it and
 * adds it to a parent only when attachToParent is true.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class TabPaySelectBinding implements ViewBinding {
  @NonNull
  private final MtaxiButton rootView;

  @NonNull
  public final MtaxiButton tab;

  private TabPaySelectBinding(@NonNull MtaxiButton rootView, @NonNull MtaxiButton tab) {
    this.rootView = rootView;
    this.tab = tab;
  }

  @Override
  @NonNull
  public MtaxiButton getRoot() {
    // Returns the MtaxiButton root directly, with its type narrowed from View.
    return rootView;
  }

  @NonNull
  public static TabPaySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies the root's LayoutParams; attaching is
    // a separate, optional step below.
    View root = inflater.inflate(R.layout.tab_pay_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPaySelectBinding bind(@NonNull View rootView) {
    // The only check bind makes, since the layout has no child ids that could be missing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tab is the root itself; the root must be an MtaxiButton or this cast throws
    // ClassCastException.
    MtaxiButton tab = (MtaxiButton) rootView;

    return new TabPaySelectBinding((MtaxiButton) rootView, tab);
  }
}
