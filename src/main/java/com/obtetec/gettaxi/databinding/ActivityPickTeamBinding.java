/*
 * Holds typed references to the pick-team layout's root FrameLayout and its two required children,
 * a relogin FrameLayout and a message text. inflate builds R.layout.activity_pick_team and passes
 * the root to bind, which throws NullPointerException if either child is missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ActivityPickTeamBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutRelogin;

  @NonNull
  public final TextView textMsg;

  private ActivityPickTeamBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutRelogin, @NonNull TextView textMsg) {
    this.rootView = rootView;
    this.layoutRelogin = layoutRelogin;
    this.textMsg = textMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so it returns this layout's root. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_pick_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickTeamBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // With layout_relogin absent, id is still R.id.layout_relogin after the break, so the error
    // names it and text_msg is never searched.
    missingId: {
      id = R.id.layout_relogin;
      FrameLayout layoutRelogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelogin == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      // The FrameLayout cast assumes the layout's outer element has that type.
      return new ActivityPickTeamBinding((FrameLayout) rootView, layoutRelogin, textMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
