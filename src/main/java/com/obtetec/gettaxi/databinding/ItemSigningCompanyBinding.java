/*
 * Gives typed access to the views of the item_signing_company layout. inflate builds the view tree
 * from that layout and hands it to bind. bind finds the three required children by id and wraps
 * them, with the LinearLayout root, in one holder whose fields are final. Callers either inflate a
 * new row or call bind on a view they already have, then read the public fields instead of
 * searching the tree again.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemSigningCompanyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView textId;

  @NonNull
  public final TextView textName;

  private ItemSigningCompanyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgSelected, @NonNull TextView textId, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.textId = textId;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, while false keeps
    // the view detached so that only the attachToParent flag decides attachment; a true flag needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_signing_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningCompanyBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.text_id;
      TextView textId = ViewBindings.findChildViewById(rootView, id);
      if (textId == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups succeed, so a root that is not a
      // LinearLayout fails with a ClassCastException rather than with the missing-view message.
      return new ItemSigningCompanyBinding((LinearLayout) rootView, imgSelected, textId, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
