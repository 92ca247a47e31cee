/*
 * Wraps a layout whose root is a single CheckBox, so the binding holds no child references and
 * getRoot is the only accessor. inflate builds the view and bind casts it.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;

public final class MsgBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  private MsgBinding(@NonNull CheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgBinding bind(@NonNull View rootView) {
    // There are no ids to look up, so the only check is for a null root; a root that is not a
    // CheckBox fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MsgBinding((CheckBox) rootView);
  }
}
