/*
 * Binds the item_function_button layout: a LinearLayout root with an ImageView, an inner
 * LinearLayout and a TextView. Creation runs from inflate into bind, which searches the hierarchy
 * for each of the three ids in turn. It builds the binding only once all three are found.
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

public final class ItemFunctionButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFunctionBtn;

  @NonNull
  public final LinearLayout layoutFunctionBtn;

  @NonNull
  public final TextView textFunctionBtn;

  private ItemFunctionButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgFunctionBtn, @NonNull LinearLayout layoutFunctionBtn,
      @NonNull TextView textFunctionBtn) {
    this.rootView = rootView;
    this.imgFunctionBtn = imgFunctionBtn;
    this.layoutFunctionBtn = layoutFunctionBtn;
    this.textFunctionBtn = textFunctionBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's top-level view, which is what a caller attaches itself when inflate was
    // called without attaching.
    return rootView;
  }

  @NonNull
  public static ItemFunctionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFunctionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params only; attaching happens afterwards through
    // addView, so the same path serves both values of attachToParent.
    View root = inflater.inflate(R.layout.item_function_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFunctionButtonBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookup order is img_function_btn, layout_function_btn, text_function_btn; the first absent
      // one is the one named in the exception.
      id = R.id.img_function_btn;
      ImageView imgFunctionBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgFunctionBtn == null) {
        break missingId;
      }

      id = R.id.layout_function_btn;
      LinearLayout layoutFunctionBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunctionBtn == null) {
        break missingId;
      }

      id = R.id.text_function_btn;
      TextView textFunctionBtn = ViewBindings.findChildViewById(rootView, id);
      if (textFunctionBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; the three children were all
      // checked non-null above.
      return new ItemFunctionButtonBinding((LinearLayout) rootView, imgFunctionBtn,
          layoutFunctionBtn, textFunctionBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
