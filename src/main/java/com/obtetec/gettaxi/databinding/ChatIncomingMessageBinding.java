/*
 * Binds the chat_incoming_message layout: a LinearLayout root containing a translate button, a
 * FlexboxLayout with id bubble, and two TextViews for text and time. The inflate overloads inflate
 * the layout and call bind. bind finds the four children by id, in declaration order, and builds
 * the instance. If any child is absent, bind throws NullPointerException naming it.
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

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ChatIncomingMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnTranslate;

  @NonNull
  public final FlexboxLayout bubble;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  private ChatIncomingMessageBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnTranslate, @NonNull FlexboxLayout bubble,
      @NonNull TextView messageText, @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.btnTranslate = btnTranslate;
    this.bubble = bubble;
    this.messageText = messageText;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatIncomingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatIncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false as attachToRoot makes inflate return this layout's root rather than the
    // parent, which is what bind expects.
    View root = inflater.inflate(R.layout.chat_incoming_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatIncomingMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is btn_translate, bubble, messageText, messageTime; because id is assigned
    // before each search, a break leaves it at the first one missing.
    missingId: {
      id = R.id.btn_translate;
      MtaxiButton btnTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslate == null) {
        break missingId;
      }

      id = R.id.bubble;
      FlexboxLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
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

      // All four views are non-null here; the cast requires the layout root to be a LinearLayout
      // and throws ClassCastException otherwise.
      return new ChatIncomingMessageBinding((LinearLayout) rootView, btnTranslate, bubble,
          messageText, messageTime);
    }
    // Converts the remembered id into its resource name so the exception says which of the four
    // views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
