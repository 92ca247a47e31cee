/*
 * Binds the item_edit_point layout, a LinearLayout root with an MtaxiButton and a TextView showing
 * an address. inflate creates the hierarchy and delegates to bind. bind checks that both children
 * exist by id and, if one is absent, throws a NullPointerException naming it instead of returning
 * a partial binding.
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
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemEditPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnMinus;

  @NonNull
  public final TextView textAddress;

  private ItemEditPointBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnMinus,
      @NonNull TextView textAddress) {
    this.rootView = rootView;
    this.btnMinus = btnMinus;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false means the view is built standalone; the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_edit_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditPointBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // id is reassigned before each lookup so the failure path below always reports the view that
      // was last searched for.
      id = R.id.btn_minus;
      MtaxiButton btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      return new ItemEditPointBinding((LinearLayout) rootView, btnMinus, textAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
