/*
 * Gives typed access to the views of the chat_activity_room layout, so callers need no repeated
 * findViewById calls or casts. Both inflate overloads inflate that layout and hand the result to
 * bind, and bind can also wrap a view tree the caller has already inflated. bind looks up nine
 * child views by resource id in a fixed order and builds the instance only if every lookup
 * succeeds. The first id that is not found ends the lookups, and bind throws a
 * NullPointerException naming that id. The root is returned by getRoot and is also exposed as
 * layoutMain.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ChatActivityRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnConnectStatus;

  @NonNull
  public final LinearLayout idCanMessageBar;

  @NonNull
  public final MessageInput idChatInputBar;

  @NonNull
  public final LinearLayout idChatTitleBar;

  @NonNull
  public final LinearLayout idSelectLayout;

  @NonNull
  public final LinearLayout layoutInput;

  /**
   * The same object as rootView: bind assigns the cast root here instead of searching for a child,
   * so this field and getRoot refer to one view.
   */
  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textNotify;

  private ChatActivityRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnConnectStatus, @NonNull LinearLayout idCanMessageBar,
      @NonNull MessageInput idChatInputBar, @NonNull LinearLayout idChatTitleBar,
      @NonNull LinearLayout idSelectLayout, @NonNull LinearLayout layoutInput,
      @NonNull ConstraintLayout layoutMain, @NonNull MessagesList messagesList,
      @NonNull TextView textHint, @NonNull TextView textNotify) {
    this.rootView = rootView;
    this.btnConnectStatus = btnConnectStatus;
    this.idCanMessageBar = idCanMessageBar;
    this.idChatInputBar = idChatInputBar;
    this.idChatTitleBar = idChatTitleBar;
    this.idSelectLayout = idSelectLayout;
    this.layoutInput = layoutInput;
    this.layoutMain = layoutMain;
    this.messagesList = messagesList;
    this.textHint = textHint;
    this.textNotify = textNotify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
    // attributes are not applied and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the new root rather than the
    // parent; a non-null parent still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.chat_activity_room, parent, false);
    // Attaching is done by hand after inflating, so passing true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before checking the result, so breaking out of this labeled
    // block leaves id holding the first view that was not found, and later ids are never searched.
    missingId: {
      id = R.id.btn_connect_status;
      // findChildViewById returns null when no view under rootView has this id, and that null is
      // what triggers the break.
      MtaxiButton btnConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectStatus == null) {
        break missingId;
      }

      id = R.id.id_can_message_bar;
      LinearLayout idCanMessageBar = ViewBindings.findChildViewById(rootView, id);
      if (idCanMessageBar == null) {
        break missingId;
      }

      id = R.id.id_chat_input_bar;
      MessageInput idChatInputBar = ViewBindings.findChildViewById(rootView, id);
      if (idChatInputBar == null) {
        break missingId;
      }

      id = R.id.id_chat_title_bar;
      LinearLayout idChatTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (idChatTitleBar == null) {
        break missingId;
      }

      id = R.id.id_select_layout;
      LinearLayout idSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (idSelectLayout == null) {
        break missingId;
      }

      id = R.id.layout_input;
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      // The root is cast instead of looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, before messagesList and the text views are searched.
      ConstraintLayout layoutMain = (ConstraintLayout) rootView;

      id = R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.text_notify;
      TextView textNotify = ViewBindings.findChildViewById(rootView, id);
      if (textNotify == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view, so every @NonNull field is filled.
      return new ChatActivityRoomBinding((ConstraintLayout) rootView, btnConnectStatus,
          idCanMessageBar, idChatInputBar, idChatTitleBar, idSelectLayout, layoutInput, layoutMain,
          messagesList, textHint, textNotify);
    }
    // Turns the numeric id into its full resource name, for example
    // com.obtetec.gettaxi:id/text_notify, so the error message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
