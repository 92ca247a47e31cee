/*
 * Binds the chat_frag_select layout to three typed Button fields under a LinearLayout root. Both
 * inflate overloads funnel into bind, which searches for the buttons in the order album, camera,
 * cancel. bind returns an instance only if all three are present, and otherwise throws
 * NullPointerException naming the first id it could not find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ChatFragSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button idChatAlbumButton;

  @NonNull
  public final Button idChatCameraButton;

  @NonNull
  public final Button idChatSelCancelButton;

  private ChatFragSelectBinding(@NonNull LinearLayout rootView,
      @NonNull Button idChatAlbumButton, @NonNull Button idChatCameraButton,
      @NonNull Button idChatSelCancelButton) {
    this.rootView = rootView;
    this.idChatAlbumButton = idChatAlbumButton;
    this.idChatCameraButton = idChatCameraButton;
    this.idChatSelCancelButton = idChatSelCancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching happens on the next
    // lines only when asked.
    View root = inflater.inflate(R.layout.chat_frag_select, parent, false);
    // A true flag with a null parent throws NullPointerException from addView, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it names the failing button; for
    // example, if the camera button is absent, the cancel button is never searched and the message
    // reports id_chat_camera_button.
    missingId: {
      id = R.id.id_chat_album_button;
      Button idChatAlbumButton = ViewBindings.findChildViewById(rootView, id);
      if (idChatAlbumButton == null) {
        break missingId;
      }

      id = R.id.id_chat_camera_button;
      Button idChatCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (idChatCameraButton == null) {
        break missingId;
      }

      id = R.id.id_chat_sel_cancel_button;
      Button idChatSelCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (idChatSelCancelButton == null) {
        break missingId;
      }

      // The root cast happens only after all three buttons are found, so a missing button is
      // reported before a wrong root type.
      return new ChatFragSelectBinding((LinearLayout) rootView, idChatAlbumButton,
          idChatCameraButton, idChatSelCancelButton);
    }
    // The numeric id is turned into its resource name so the exception text identifies the view by
    // name rather than by integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
