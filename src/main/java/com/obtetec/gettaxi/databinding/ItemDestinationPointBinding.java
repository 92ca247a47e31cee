/*
 * Wraps the item_destination_point layout, holding two MtaxiButtons, an EditText and a nested
 * LinearLayout under a LinearLayout root. Instances come only from bind, reached directly or
 * through either inflate overload. bind returns a binding only after all four children are found.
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

public final class ItemDestinationPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnAddPoint;

  @NonNull
  public final MtaxiButton btnDelete;

  @NonNull
  public final EditText editText;

  /**
   * A LinearLayout found by id inside the root, distinct from the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout layout;

  private ItemDestinationPointBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnAddPoint, @NonNull MtaxiButton btnDelete,
      @NonNull EditText editText, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.btnAddPoint = btnAddPoint;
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
  public static ItemDestinationPointBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's XML layout parameters are not applied, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDestinationPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_destination_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDestinationPointBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Both buttons are looked up before the text field; if btn_delete is missing the throw names
    // it, even when edit_text and layout are also missing.
    missingId: {
      id = R.id.btn_add_point;
      MtaxiButton btnAddPoint = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPoint == null) {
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
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new ItemDestinationPointBinding((LinearLayout) rootView, btnAddPoint, btnDelete,
          editText, layout);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
