/*
 * Binds the progress dialog layout, giving typed access to a ProgressBar and a TextView under a
 * RelativeLayout root. inflate creates the tree and passes it to bind, which looks up both ids in
 * order and either returns the binding or throws naming the first missing one.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView progressingHit;

  private ProgressDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressbar, @NonNull TextView progressingHit) {
    this.rootView = rootView;
    this.progressbar = progressbar;
    this.progressingHit = progressingHit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; addView below does so only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that a break leaves it naming the absent view, checking
    // progressbar before progressing_hit.
    int id;
    missingId: {
      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.progressing_hit;
      TextView progressingHit = ViewBindings.findChildViewById(rootView, id);
      if (progressingHit == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws a ClassCastException here.
      return new ProgressDialogBinding((RelativeLayout) rootView, progressbar, progressingHit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
