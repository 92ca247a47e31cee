/*
 * Binds the item_offset layout, whose ConstraintLayout root also serves as layoutOffset, together
 * with one child TextView, text_offset. inflate builds the tree and passes it to bind. bind takes
 * layoutOffset from the root by a cast and looks up only text_offset, throwing a
 * NullPointerException that names that id if the child is absent.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemOffsetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutOffset;

  @NonNull
  public final TextView textOffset;

  private ItemOffsetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutOffset, @NonNull TextView textOffset) {
    this.rootView = rootView;
    this.layoutOffset = layoutOffset;
    this.textOffset = textOffset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOffsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOffsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_offset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOffsetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // layoutOffset is the root itself, taken by a cast rather than an id lookup, so it can never
      // be reported missing; a root that is not a ConstraintLayout throws ClassCastException here,
      // before text_offset is searched.
      ConstraintLayout layoutOffset = (ConstraintLayout) rootView;

      id = R.id.text_offset;
      TextView textOffset = ViewBindings.findChildViewById(rootView, id);
      if (textOffset == null) {
        break missingId;
      }

      return new ItemOffsetBinding((ConstraintLayout) rootView, layoutOffset, textOffset);
    }
    // Only text_offset can reach this point, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
