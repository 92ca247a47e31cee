/*
 * Inflates or wraps the item_mpoint_record layout and keeps typed references to its five
 * TextViews, so callers can set the date, memo, quota, title and type text without searching the
 * tree again. Both inflate overloads build the view tree and pass it to bind. bind finds each
 * child by id in a fixed order and only then calls the private constructor, so every public field
 * is non-null once an instance exists. getRoot returns the top LinearLayout, which callers attach
 * to a container or use as an item view.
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

public final class ItemMpointRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  private ItemMpointRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView textDate,
      @NonNull TextView textMemo, @NonNull TextView textQuota, @NonNull TextView textTitle,
      @NonNull TextView textType) {
    this.rootView = rootView;
    this.textDate = textDate;
    this.textMemo = textMemo;
    this.textQuota = textQuota;
    this.textTitle = textTitle;
    this.textType = textType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMpointRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMpointRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asks to attach, so the parent only
    // supplies layout parameters and the view is added once below; attachToParent true therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_mpoint_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMpointRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if text_date is present and text_memo is absent, the break after the second
    // lookup leaves id equal to R.id.text_memo, and text_quota, text_title and text_type are never
    // searched.
    missingId: {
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

      // The cast throws ClassCastException if the root is not a LinearLayout; bind does not check
      // the root's type before this point.
      return new ItemMpointRecordBinding((LinearLayout) rootView, textDate, textMemo, textQuota,
          textTitle, textType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
