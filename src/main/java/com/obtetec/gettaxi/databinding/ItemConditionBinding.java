/*
 * Wraps the item_condition layout, a LinearLayout root holding a MtaxiButton, an ImageView and a
 * TextView, and hands callers typed references to them. Both inflate overloads funnel into bind,
 * which builds the binding only after all three lookups succeed.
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
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemConditionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCondition;

  @NonNull
  public final ImageView imgCondition;

  @NonNull
  public final TextView textCondition;

  /**
   * Only bind calls this private constructor, after checking each view, so the public fields are
   * never null.
   */
  private ItemConditionBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnCondition,
      @NonNull ImageView imgCondition, @NonNull TextView textCondition) {
    this.rootView = rootView;
    this.btnCondition = btnCondition;
    this.imgCondition = imgCondition;
    this.textCondition = textCondition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it shape layout parameters while keeping the
    // return value the inflated root; the addView below runs only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.item_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConditionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_condition;
      MtaxiButton btnCondition = ViewBindings.findChildViewById(rootView, id);
      if (btnCondition == null) {
        break missingId;
      }

      id = R.id.img_condition;
      ImageView imgCondition = ViewBindings.findChildViewById(rootView, id);
      if (imgCondition == null) {
        break missingId;
      }

      id = R.id.text_condition;
      TextView textCondition = ViewBindings.findChildViewById(rootView, id);
      if (textCondition == null) {
        break missingId;
      }

      return new ItemConditionBinding((LinearLayout) rootView, btnCondition, imgCondition,
          textCondition);
    }
    // Reached only by breaking out of the block; for example, if btn_condition and img_condition
    // exist but text_condition does not, id is R.id.text_condition here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
