/*
 * Wraps the item_rating_record layout in a holder exposing its four text views directly. The
 * inflate overloads create the tree and delegate to bind, which resolves text_date, text_msg,
 * text_recall and text_type in that order. It returns the holder only if every lookup succeeds and
 * otherwise throws with the name of the first ID not found.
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

/**
 * A view binding class for the layout "item_rating_record".
 */
public final class ItemRatingRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textRecall;

  @NonNull
  public final TextView textType;

  private ItemRatingRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView textDate,
      @NonNull TextView textMsg, @NonNull TextView textRecall, @NonNull TextView textType) {
    this.rootView = rootView;
    this.textDate = textDate;
    this.textMsg = textMsg;
    this.textRecall = textRecall;
    this.textType = textType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the row itself for bind; when attachToParent
    // is true the row is added afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.item_rating_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatingRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // The checks short-circuit: if text_date is missing, the later three are never looked up.
    missingId: {
      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.text_recall;
      TextView textRecall = ViewBindings.findChildViewById(rootView, id);
      if (textRecall == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      return new ItemRatingRecordBinding((LinearLayout) rootView, textDate, textMsg, textRecall,
          textType);
    }
    // getResourceName turns the int ID held at the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
