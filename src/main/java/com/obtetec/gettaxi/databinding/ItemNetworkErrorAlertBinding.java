/*
 * Wraps the item_network_error_alert layout, whose root is a single TextView, so getRoot and
 * btnNetworkError return the same view object. inflate creates the view and bind only casts it.
 * Because no child lookup happens, bind fails only on a null root or a root that is not a
 * TextView.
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

public final class ItemNetworkErrorAlertBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView btnNetworkError;

  private ItemNetworkErrorAlertBinding(@NonNull TextView rootView,
      @NonNull TextView btnNetworkError) {
    this.rootView = rootView;
    this.btnNetworkError = btnNetworkError;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetworkErrorAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetworkErrorAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_network_error_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetworkErrorAlertBinding bind(@NonNull View rootView) {
    // The check is explicit because there is no child lookup here that would fail on a null root;
    // the exception message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the root is not a TextView.
    TextView btnNetworkError = (TextView) rootView;

    return new ItemNetworkErrorAlertBinding((TextView) rootView, btnNetworkError);
  }
}
