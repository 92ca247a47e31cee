/*
 * Gives typed access to the progress bar and two text views of the item_work layout, under its
 * LinearLayout root. inflate creates the tree and calls bind, which looks the three children up in
 * order and throws a NullPointerException naming the first absent one, so the fields of a returned
 * holder are never null.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemWorkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ProgressBar, so bind needs the view with the progress_bar id to be that class or a subclass.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textWork;

  private ItemWorkBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView textState, @NonNull TextView textWork) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.textState = textState;
    this.textWork = textWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // progress_bar is checked first, so if it and text_work are both absent the message names
      // progress_bar.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_work;
      TextView textWork = ViewBindings.findChildViewById(rootView, id);
      if (textWork == null) {
        break missingId;
      }

      return new ItemWorkBinding((LinearLayout) rootView, progressBar, textState, textWork);
    }
    // Only a break reaches here, so id still holds the failing view, and getResourceName renders
    // it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
