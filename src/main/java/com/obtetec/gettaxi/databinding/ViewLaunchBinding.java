/*
 * Wraps the view_launch layout, whose root must be a ConstraintLayout, in a binding that exposes
 * only that root. Both inflate overloads end in bind, which does the null check and the cast.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;

public final class ViewLaunchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewLaunchBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params for the root from its
    // XML. Because attachment is done separately, the call returns the inflated root rather than
    // parent.
    View root = inflater.inflate(R.layout.view_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLaunchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewLaunchBinding((ConstraintLayout) rootView);
  }
}
