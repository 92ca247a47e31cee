/*
 * Binds the chat_activity_list layout, a ConstraintLayout root with a GridView, a LinearLayout,
 * three TextView views, an MtaxiButton and a title bar. inflate produces the tree and gives its
 * root to bind. bind resolves the seven children by id and passes them to the private constructor.
 * title and textTitle are separate ids, and both must be present for binding to succeed.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ChatActivityListBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, which must be a ConstraintLayout for the cast there to
   * work.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final GridView idFragChatList;

  @NonNull
  public final LinearLayout layoutMsg;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only stores references. Every argument has already passed a null check in bind.
   */
  private ChatActivityListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull GridView idFragChatList,
      @NonNull LinearLayout layoutMsg, @NonNull TextView textMsg, @NonNull TextView textTitle,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.idFragChatList = idFragChatList;
    this.layoutMsg = layoutMsg;
    this.textMsg = textMsg;
    this.textTitle = textTitle;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static ChatActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, because attaching would make the inflater return the parent
    // instead of this layout's root.
    View root = inflater.inflate(R.layout.chat_activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityListBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // The seven lookups run in declaration order. For example, if layout_msg is missing, the break
    // leaves id at R.id.layout_msg, and text_msg and everything after it are skipped.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.id_frag_chat_list;
      GridView idFragChatList = ViewBindings.findChildViewById(rootView, id);
      if (idFragChatList == null) {
        break missingId;
      }

      id = R.id.layout_msg;
      LinearLayout layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // A different id from text_title just above, and it must also be found; a layout that has
      // only one of the two fails here or at the lookup before.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only with all seven children non-null. A root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new ChatActivityListBinding((ConstraintLayout) rootView, btnBack, idFragChatList,
          layoutMsg, textMsg, textTitle, title, titleBar);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
