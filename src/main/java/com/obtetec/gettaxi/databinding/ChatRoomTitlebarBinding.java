/*
 * Binds the chat_room_titlebar layout: a ConstraintLayout root with two MtaxiButton children,
 * btn_back and btn_call_drv, and a TextView, id_chat_title. inflate produces the view tree and
 * bind resolves the three children in that order. bind yields a binding only when all three are
 * present, and otherwise throws NullPointerException naming the first missing id.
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

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ChatRoomTitlebarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCallDrv;

  @NonNull
  public final TextView idChatTitle;

  private ChatRoomTitlebarBinding(@NonNull ConstraintLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnCallDrv, @NonNull TextView idChatTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCallDrv = btnCallDrv;
    this.idChatTitle = idChatTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is this layout's root; with
    // attachToParent true, the root is then added to a parent that must be non-null.
    View root = inflater.inflate(R.layout.chat_room_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRoomTitlebarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each of the three lookups, so after a break it identifies which of
    // btn_back, btn_call_drv or id_chat_title is missing.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call_drv;
      MtaxiButton btnCallDrv = ViewBindings.findChildViewById(rootView, id);
      if (btnCallDrv == null) {
        break missingId;
      }

      id = R.id.id_chat_title;
      TextView idChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (idChatTitle == null) {
        break missingId;
      }

      // Reached with all three children found; the root cast to ConstraintLayout throws
      // ClassCastException if the layout's root has another type.
      return new ChatRoomTitlebarBinding((ConstraintLayout) rootView, btnBack, btnCallDrv,
          idChatTitle);
    }
    // Maps the stored integer id to its resource name, such as com.obtetec.gettaxi:id/btn_back,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
