/*
 * Binds the chat_outcoming_image_message layout: a ConstraintLayout root holding a
 * RoundedImageView named image and TextViews for status and time. inflate creates the view tree
 * and hands it to bind, and bind can also take an already inflated tree. The three children are
 * looked up in the order image, messageStatus, messageTime, and the first one missing aborts with
 * NullPointerException.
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

import com.stfalcon.chatkit.utils.RoundedImageView;
import com.obtetec.gettaxi.R;

public final class ChatOutcomingImageMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as the chat library's RoundedImageView, so the view with id image in the layout must
   * be of that type for assignment to succeed.
   */
  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final TextView messageStatus;

  @NonNull
  public final TextView messageTime;

  private ChatOutcomingImageMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView image, @NonNull TextView messageStatus,
      @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.image = image;
    this.messageStatus = messageStatus;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatOutcomingImageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatOutcomingImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_outcoming_image_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOutcomingImageMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress; for example, if messageStatus is missing, the break
    // happens with id equal to R.id.messageStatus, and messageTime is not searched.
    missingId: {
      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      TextView messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // The ConstraintLayout cast is done last, after all three children are confirmed present.
      return new ChatOutcomingImageMessageBinding((ConstraintLayout) rootView, image, messageStatus,
          messageTime);
    }
    // getResourceName turns the integer id into a readable package:id/name string for the thrown
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
