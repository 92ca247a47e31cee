/*
 * Binds the item_form layout, a LinearLayout root holding a single MtaxiButton. inflate builds the
 * layout and passes the root to bind, which looks up the button by id and throws a
 * NullPointerException naming btn_form if it is absent.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnForm;

  private ItemFormBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnForm) {
    this.rootView = rootView;
    this.btnForm = btnForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a root with no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.btn_form;
      MtaxiButton btnForm = ViewBindings.findChildViewById(rootView, id);
      if (btnForm == null) {
        break missingId;
      }

      // With one child there is no lookup order to consider; the only other way bind fails is the
      // cast when the root is not a LinearLayout.
      return new ItemFormBinding((LinearLayout) rootView, btnForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
