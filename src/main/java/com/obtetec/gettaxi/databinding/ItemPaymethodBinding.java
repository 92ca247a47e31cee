/*
 * Binds the item_paymethod layout, whose root LinearLayout also serves as layoutPaymethod,
 * together with one child TextView, text_paymethod. inflate builds the tree and passes it to bind.
 * bind takes layoutPaymethod by casting the root and looks up only text_paymethod. It throws a
 * NullPointerException naming that id if the child is missing.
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

public final class ItemPaymethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPaymethod;

  @NonNull
  public final TextView textPaymethod;

  private ItemPaymethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPaymethod, @NonNull TextView textPaymethod) {
    this.rootView = rootView;
    this.layoutPaymethod = layoutPaymethod;
    this.textPaymethod = textPaymethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the view is added at most once, by the addView below, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_paymethod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymethodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as layoutPaymethod, so getRoot and layoutPaymethod return one object; a
      // root that is not a LinearLayout throws ClassCastException before text_paymethod is
      // searched.
      LinearLayout layoutPaymethod = (LinearLayout) rootView;

      id = R.id.text_paymethod;
      TextView textPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (textPaymethod == null) {
        break missingId;
      }

      return new ItemPaymethodBinding((LinearLayout) rootView, layoutPaymethod, textPaymethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
