/*
 * Binds the item_nego layout into an object holding a selection ImageView and five TextViews for
 * comment, driver comment, number, path and price. Either inflate overload builds the tree and
 * calls bind. bind searches for each child in the declared order and creates the instance only
 * when all six are found, so callers can use every field without null checks. If a child is
 * missing, bind throws a NullPointerException that names the first absent id.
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

public final class ItemNegoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView textComment;

  @NonNull
  public final TextView textDrvComment;

  @NonNull
  public final TextView textNo;

  @NonNull
  public final TextView textPath;

  @NonNull
  public final TextView textPrice;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private ItemNegoBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgSelected,
      @NonNull TextView textComment, @NonNull TextView textDrvComment, @NonNull TextView textNo,
      @NonNull TextView textPath, @NonNull TextView textPrice) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.textComment = textComment;
    this.textDrvComment = textDrvComment;
    this.textNo = textNo;
    this.textPath = textPath;
    this.textPrice = textPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNegoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNegoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; attaching is done separately
    // below so that the root is added once.
    View root = inflater.inflate(R.layout.item_nego, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNegoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With six lookups, the first null decides the message: if img_selected, text_comment and
    // text_drv_comment are found but text_no is not, id is left as R.id.text_no and text_path and
    // text_price are skipped.
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.text_comment;
      TextView textComment = ViewBindings.findChildViewById(rootView, id);
      if (textComment == null) {
        break missingId;
      }

      id = R.id.text_drv_comment;
      TextView textDrvComment = ViewBindings.findChildViewById(rootView, id);
      if (textDrvComment == null) {
        break missingId;
      }

      id = R.id.text_no;
      TextView textNo = ViewBindings.findChildViewById(rootView, id);
      if (textNo == null) {
        break missingId;
      }

      id = R.id.text_path;
      TextView textPath = ViewBindings.findChildViewById(rootView, id);
      if (textPath == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even after all six
      // children were found.
      return new ItemNegoBinding((LinearLayout) rootView, imgSelected, textComment, textDrvComment,
          textNo, textPath, textPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
