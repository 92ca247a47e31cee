/*
 * Binds a row layout made of a CheckBox named ImOk and two TextViews, num and numname, under a
 * LinearLayout root. inflate creates the tree and calls bind, which looks up the three ids in that
 * order. It either returns a complete binding or throws naming the first missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class NumlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox ImOk;

  @NonNull
  public final TextView num;

  @NonNull
  public final TextView numname;

  private NumlistBinding(@NonNull LinearLayout rootView, @NonNull CheckBox ImOk,
      @NonNull TextView num, @NonNull TextView numname) {
    this.rootView = rootView;
    this.ImOk = ImOk;
    this.num = num;
    this.numname = numname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, supplies layout params only. When attachToParent is true the root is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.numlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumlistBinding bind(@NonNull View rootView) {
    // id follows the current lookup so the exception below can name it, for example numname if the
    // first two views exist but the third does not.
    int id;
    missingId: {
      id = R.id.ImOk;
      CheckBox ImOk = ViewBindings.findChildViewById(rootView, id);
      if (ImOk == null) {
        break missingId;
      }

      id = R.id.num;
      TextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.numname;
      TextView numname = ViewBindings.findChildViewById(rootView, id);
      if (numname == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's top view is not a LinearLayout.
      return new NumlistBinding((LinearLayout) rootView, ImOk, num, numname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
