/*
 * Binds the item_origin_point layout: a root LinearLayout holding two MtaxiButton views, an
 * EditText and an inner LinearLayout found by the id layout. The inflate overloads build the tree
 * and pass it to bind. bind looks up the four children in declared order and builds the binding
 * only when all are found. Otherwise it throws a NullPointerException naming the first id it could
 * not resolve.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemOriginPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnChangeMapMode;

  @NonNull
  public final MtaxiButton btnDelete;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout layout;

  private ItemOriginPointBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnChangeMapMode, @NonNull MtaxiButton btnDelete,
      @NonNull EditText editText, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.btnChangeMapMode = btnChangeMapMode;
    this.btnDelete = btnDelete;
    this.editText = editText;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOriginPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOriginPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only shapes layout parameters; the conditional addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_origin_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOriginPointBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if both buttons are found but edit_text is missing, id is left as
    // R.id.edit_text and the layout child is never searched, so the message names edit_text.
    missingId: {
      id = R.id.btn_change_map_mode;
      MtaxiButton btnChangeMapMode = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMapMode == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      MtaxiButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.layout;
      // This layout field is a child found by R.id.layout, a different view from the root
      // LinearLayout returned by getRoot.
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new ItemOriginPointBinding((LinearLayout) rootView, btnChangeMapMode, btnDelete,
          editText, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
