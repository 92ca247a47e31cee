/*
 * Binds the tab_booking layout, whose root is a single TextView, so there are no children to look
 * up. bind only checks for null and casts the root, and both getRoot and the tab field give that
 * same TextView. inflate creates the view and adds it to a parent only when asked to.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;

public final class TabBookingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tab;

  private TabBookingBinding(@NonNull TextView rootView, @NonNull TextView tab) {
    this.rootView = rootView;
    this.tab = tab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies LayoutParams; attachToParent then decides
    // whether to add the view by hand.
    View root = inflater.inflate(R.layout.tab_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabBookingBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit check is the only guard against a null
    // root; the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The tab field is the root itself. A root that is not a TextView throws ClassCastException
    // here.
    TextView tab = (TextView) rootView;

    // Passes the same TextView twice, once as the root and once as tab.
    return new TabBookingBinding((TextView) rootView, tab);
  }
}
