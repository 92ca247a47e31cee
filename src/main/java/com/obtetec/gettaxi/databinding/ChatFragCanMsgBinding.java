/*
 * Binds the chat_frag_can_msg layout, whose LinearLayout root must contain a RecyclerView with id
 * id_chat_canmsg_recyclerView. inflate builds the view tree, and bind either wraps it or throws
 * NullPointerException naming the absent id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ChatFragCanMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView idChatCanmsgRecyclerView;

  private ChatFragCanMsgBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView idChatCanmsgRecyclerView) {
    this.rootView = rootView;
    this.idChatCanmsgRecyclerView = idChatCanmsgRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragCanMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragCanMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root itself is returned; a parent, when given, only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.chat_frag_can_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragCanMsgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is a single lookup here, so if the block is left early, id always holds
    // id_chat_canmsg_recyclerView.
    missingId: {
      id = R.id.id_chat_canmsg_recyclerView;
      RecyclerView idChatCanmsgRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (idChatCanmsgRecyclerView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even though the
      // RecyclerView was found.
      return new ChatFragCanMsgBinding((LinearLayout) rootView, idChatCanmsgRecyclerView);
    }
    // getResourceName yields the package:id/entry form of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
