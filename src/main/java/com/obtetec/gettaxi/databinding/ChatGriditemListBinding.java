/*
 * Binds the chat_griditem_list layout, exposing its RelativeLayout root and six child views as
 * typed final fields. Either inflate overload inflates the layout and passes it to bind, which
 * checks the six ids one after another. The instance exists only if all six views were found, so
 * each public field is non-null. A missing view stops the search and raises NullPointerException
 * carrying that view's resource name.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ChatGriditemListBinding implements ViewBinding {
  /**
   * Holds the root as a RelativeLayout because bind casts the view it receives; any other root
   * type fails at that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView idChatItemDate;

  @NonNull
  public final LinearLayout idChatItemLayout;

  @NonNull
  public final TextView idChatItemMessage;

  @NonNull
  public final TextView idChatItemTime;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textType;

  private ChatGriditemListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView idChatItemDate, @NonNull LinearLayout idChatItemLayout,
      @NonNull TextView idChatItemMessage, @NonNull TextView idChatItemTime,
      @NonNull TextView textAddress, @NonNull TextView textType) {
    this.rootView = rootView;
    this.idChatItemDate = idChatItemDate;
    this.idChatItemLayout = idChatItemLayout;
    this.idChatItemMessage = idChatItemMessage;
    this.idChatItemTime = idChatItemTime;
    this.textAddress = textAddress;
    this.textType = textType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatGriditemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGriditemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for LayoutParams; the layout is never attached by the
    // inflater itself, because attachToRoot is false.
    View root = inflater.inflate(R.layout.chat_griditem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGriditemListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order date, layout, message, time, address, type; id keeps the last one
    // tried, so on a break it names the first missing view.
    missingId: {
      id = R.id.id_chat_item_date;
      TextView idChatItemDate = ViewBindings.findChildViewById(rootView, id);
      if (idChatItemDate == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so an id placed on the root view itself would
      // not be found here.
      id = R.id.id_chat_item_layout;
      LinearLayout idChatItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (idChatItemLayout == null) {
        break missingId;
      }

      id = R.id.id_chat_item_message;
      TextView idChatItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (idChatItemMessage == null) {
        break missingId;
      }

      id = R.id.id_chat_item_time;
      TextView idChatItemTime = ViewBindings.findChildViewById(rootView, id);
      if (idChatItemTime == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // Reached only with all six views found; the RelativeLayout cast is the last check and
      // throws ClassCastException for any other root type.
      return new ChatGriditemListBinding((RelativeLayout) rootView, idChatItemDate,
          idChatItemLayout, idChatItemMessage, idChatItemTime, textAddress, textType);
    }
    // Resolves the stored id to its package:id/name string for the error; a view missing from the
    // layout ends here rather than as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
