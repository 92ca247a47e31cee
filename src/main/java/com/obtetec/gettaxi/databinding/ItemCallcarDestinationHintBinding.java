/*
 * Wraps item_callcar_destination_hint: a LinearLayout root plus the TextViews found under
 * text_arrive_time and text_dest_hint. Both inflate overloads end in bind, which requires both
 * ids. If one is absent, bind throws a NullPointerException with the resource name of the first
 * absent one rather than returning a partial binding.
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

public final class ItemCallcarDestinationHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textArriveTime;

  @NonNull
  public final TextView textDestHint;

  private ItemCallcarDestinationHintBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textArriveTime, @NonNull TextView textDestHint) {
    this.rootView = rootView;
    this.textArriveTime = textArriveTime;
    this.textDestHint = textDestHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallcarDestinationHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallcarDestinationHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the new root. When attachToParent is
    // true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_callcar_destination_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallcarDestinationHintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_arrive_time;
      TextView textArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (textArriveTime == null) {
        break missingId;
      }

      // Looked up only after text_arrive_time is found, so it is reported only when
      // text_arrive_time is present.
      id = R.id.text_dest_hint;
      TextView textDestHint = ViewBindings.findChildViewById(rootView, id);
      if (textDestHint == null) {
        break missingId;
      }

      return new ItemCallcarDestinationHintBinding((LinearLayout) rootView, textArriveTime,
          textDestHint);
    }
    // getResourceName maps the id left in id to its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
