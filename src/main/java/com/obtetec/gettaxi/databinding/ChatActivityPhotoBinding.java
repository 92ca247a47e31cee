/*
 * Binds the chat_activity_photo layout, a LinearLayout root with an MtaxiButton, an ImageView and
 * a ConstraintLayout title bar. inflate builds the tree without attaching it and passes the root
 * to bind. bind finds the three children by id and builds the instance. If one is absent, it
 * throws a NullPointerException naming it.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ChatActivityPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final ImageView idChatImageView;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so instances exist only after bind has confirmed that all three children are present.
   */
  private ChatActivityPhotoBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull ImageView idChatImageView, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.idChatImageView = idChatImageView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true with a null parent fails at addView. With a non-null parent and
   * false, the parent only shapes the root's layout params.
   */
  @NonNull
  public static ChatActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns this layout's root for bind rather than the
    // parent.
    View root = inflater.inflate(R.layout.chat_activity_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityPhotoBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // Three lookups in order. A missing id_chat_image_view, for example, breaks out with id at
    // that value, and title_bar is not searched.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.id_chat_image_view;
      ImageView idChatImageView = ViewBindings.findChildViewById(rootView, id);
      if (idChatImageView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new ChatActivityPhotoBinding((LinearLayout) rootView, btnBack, idChatImageView,
          titleBar);
    }
    // Gives the exception a readable resource name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
