/*
 * Binds the chat_item_can_msg layout, a RelativeLayout root with one TextView child,
 * id_can_msg_button. bind, reached directly or through inflate, returns the binding or throws
 * NullPointerException if that child is absent.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ChatItemCanMsgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, so the view found under id_can_msg_button must be a TextView or a subclass
   * of it.
   */
  @NonNull
  public final TextView idCanMsgButton;

  private ChatItemCanMsgBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView idCanMsgButton) {
    this.rootView = rootView;
    this.idCanMsgButton = idCanMsgButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemCanMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemCanMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_item_can_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemCanMsgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Only one lookup, so a missing view is always reported as id_can_msg_button.
      id = R.id.id_can_msg_button;
      TextView idCanMsgButton = ViewBindings.findChildViewById(rootView, id);
      if (idCanMsgButton == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after the lookup; a different root type throws
      // ClassCastException instead of NullPointerException.
      return new ChatItemCanMsgBinding((RelativeLayout) rootView, idCanMsgButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
