/*
 * Binds the chat_outcoming_text_message layout, whose ConstraintLayout root holds a FlexboxLayout
 * with id bubble and three TextViews for status, text and time. Both inflate overloads inflate
 * that layout without letting the inflater attach it, then call bind. bind checks four ids in
 * order, and if one is missing it throws NullPointerException naming that id. The ids bubble,
 * messageText and messageTime are the same as in ChatIncomingMessageBinding, but this root is a
 * ConstraintLayout rather than a LinearLayout.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.R;

public final class ChatOutcomingTextMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout bubble;

  @NonNull
  public final TextView messageStatus;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  private ChatOutcomingTextMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout bubble, @NonNull TextView messageStatus,
      @NonNull TextView messageText, @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.messageStatus = messageStatus;
    this.messageText = messageText;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatOutcomingTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatOutcomingTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the inflated layout itself; the caller's
    // flag decides below whether it is added to parent.
    View root = inflater.inflate(R.layout.chat_outcoming_text_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOutcomingTextMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is bubble, messageStatus, messageText, messageTime; each step overwrites id, so a
    // break reports the earliest missing view.
    missingId: {
      id = R.id.bubble;
      FlexboxLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      TextView messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new ChatOutcomingTextMessageBinding((ConstraintLayout) rootView, bubble, messageStatus,
          messageText, messageTime);
    }
    // The failing id is converted to its package:id/name form so the exception identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
