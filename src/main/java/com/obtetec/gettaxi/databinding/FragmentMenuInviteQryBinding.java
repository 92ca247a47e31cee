/*
 * Binds the invite-query layout, exposing a RecyclerView list and a message TextView on a
 * LinearLayout root. Both inflate overloads end in bind, which finds the two children beneath the
 * root in order. It then constructs the binding or throws a NullPointerException naming the first
 * missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class FragmentMenuInviteQryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain androidx RecyclerView, not the ClickableRecyclerView used by other bindings in this
   * package.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView textMsg;

  private FragmentMenuInviteQryBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView textMsg) {
    this.rootView = rootView;
    this.list = list;
    this.textMsg = textMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuInviteQryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuInviteQryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu_invite_qry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuInviteQryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // If list is absent, text_msg is never searched and the message names list. If list is found
    // but text_msg is not, id has moved on and names text_msg.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, or it throws after both children resolved.
      return new FragmentMenuInviteQryBinding((LinearLayout) rootView, list, textMsg);
    }
    // The exception carries the full resource name of whichever id the lookup stopped on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
