/*
 * Wraps the item_text_with_arrow layout, whose root is itself the TextView, so the holder exposes
 * that one view twice: as getRoot and as text.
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

public final class ItemTextWithArrowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private ItemTextWithArrowBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextWithArrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextWithArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_with_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextWithArrowBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming the parameter, since the cast
    // below would otherwise pass null through unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed. A root of any other class fails here with a ClassCastException,
    // so both fields always point to the same object.
    TextView text = (TextView) rootView;

    return new ItemTextWithArrowBinding((TextView) rootView, text);
  }
}
