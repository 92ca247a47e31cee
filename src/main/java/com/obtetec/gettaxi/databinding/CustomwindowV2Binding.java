/*
 * Gives typed access to the single destination address text of the customwindow_v2 layout. It is
 * built through the same inflate-then-bind path as the origin window, and it fails fast when the
 * view is missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

/**
 * Binds R.layout.customwindow_v2: the destination window of the call-car map.
 */
public final class CustomwindowV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDestAddress;

  private CustomwindowV2Binding(@NonNull LinearLayout rootView, @NonNull TextView textDestAddress) {
    this.rootView = rootView;
    this.textDestAddress = textDestAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomwindowV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomwindowV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand only when attachToParent is true. That case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.customwindow_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomwindowV2Binding bind(@NonNull View rootView) {
    int id;
    // With only one required view, the labeled block either builds the binding or falls through.
    // When it falls through, id is text_dest_address, which names the missing view in the
    // exception.
    missingId: {
      id = R.id.text_dest_address;
      TextView textDestAddress = ViewBindings.findChildViewById(rootView, id);
      if (textDestAddress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new CustomwindowV2Binding((LinearLayout) rootView, textDestAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
