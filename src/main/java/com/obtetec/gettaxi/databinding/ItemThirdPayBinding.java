/*
 * Exposes the image, switch and text of the item_third_pay layout under its LinearLayout root.
 * inflate inflates that layout and calls bind, which looks up the three children by id and throws
 * a NullPointerException naming the first one missing, so a returned holder always has all three
 * views.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemThirdPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgThirdPay;

  /**
   * Typed as the framework Switch, so the lookup in bind requires that class or a subclass at this
   * id.
   */
  @NonNull
  public final Switch switchThirdPay;

  @NonNull
  public final TextView textThirdPay;

  private ItemThirdPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgThirdPay,
      @NonNull Switch switchThirdPay, @NonNull TextView textThirdPay) {
    this.rootView = rootView;
    this.imgThirdPay = imgThirdPay;
    this.switchThirdPay = switchThirdPay;
    this.textThirdPay = textThirdPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThirdPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThirdPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; if attachToParent is true the root is added
    // below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_third_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThirdPayBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.img_third_pay;
      ImageView imgThirdPay = ViewBindings.findChildViewById(rootView, id);
      if (imgThirdPay == null) {
        break missingId;
      }

      id = R.id.switch_third_pay;
      Switch switchThirdPay = ViewBindings.findChildViewById(rootView, id);
      if (switchThirdPay == null) {
        break missingId;
      }

      id = R.id.text_third_pay;
      TextView textThirdPay = ViewBindings.findChildViewById(rootView, id);
      if (textThirdPay == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the LinearLayout cast still throws for
      // a root of another type.
      return new ItemThirdPayBinding((LinearLayout) rootView, imgThirdPay, switchThirdPay,
          textThirdPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
