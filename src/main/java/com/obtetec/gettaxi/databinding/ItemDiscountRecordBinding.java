/*
 * Binds the item_discount_record layout, a ConstraintLayout root holding an ImageView and five
 * TextViews, and exposes them as typed final fields. inflate builds the view tree and passes its
 * root to bind. bind resolves the six children by id in a fixed order and constructs the binding
 * only when none is missing. Otherwise it throws a NullPointerException with the missing id's
 * resource name.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemDiscountRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textMemo;

  @NonNull
  public final TextView textQuota;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textType;

  /**
   * The private constructor keeps the non-null invariant together with bind, which passes only
   * views it found.
   */
  private ItemDiscountRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgSelected, @NonNull TextView textDate, @NonNull TextView textMemo,
      @NonNull TextView textQuota, @NonNull TextView textTitle, @NonNull TextView textType) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.textDate = textDate;
    this.textMemo = textMemo;
    this.textQuota = textQuota;
    this.textTitle = textTitle;
    this.textType = textType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscountRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscountRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the record's own root; the optional
    // addView below then attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_discount_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscountRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // For example, if img_selected, text_date and text_memo are found but text_quota is not, the
    // block exits with id set to R.id.text_quota, and text_title and text_type are not searched.
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_memo;
      TextView textMemo = ViewBindings.findChildViewById(rootView, id);
      if (textMemo == null) {
        break missingId;
      }

      id = R.id.text_quota;
      TextView textQuota = ViewBindings.findChildViewById(rootView, id);
      if (textQuota == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // The cast needs the root given to bind to be a ConstraintLayout; another type throws
      // ClassCastException.
      return new ItemDiscountRecordBinding((ConstraintLayout) rootView, imgSelected, textDate,
          textMemo, textQuota, textTitle, textType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
