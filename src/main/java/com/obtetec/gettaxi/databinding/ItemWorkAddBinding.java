/*
 * Holds the single text view of the item_work_add layout and its LinearLayout root. inflate builds
 * the tree from the layout, and bind finds text_work by id, throwing if it is absent.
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

public final class ItemWorkAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textWork;

  private ItemWorkAddBinding(@NonNull LinearLayout rootView, @NonNull TextView textWork) {
    this.rootView = rootView;
    this.textWork = textWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; if attachToParent is true the root is added to it
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_work_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkAddBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.text_work;
      TextView textWork = ViewBindings.findChildViewById(rootView, id);
      if (textWork == null) {
        break missingId;
      }

      // Reached only with a non-null text_work; the root cast throws for any root that is not a
      // LinearLayout.
      return new ItemWorkAddBinding((LinearLayout) rootView, textWork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
