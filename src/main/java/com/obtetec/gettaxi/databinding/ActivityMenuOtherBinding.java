/*
 * Binds the activity_menu_other layout, whose LinearLayout root must contain a btn_close
 * MtaxiButton and a title_bar ConstraintLayout. Both inflate methods pass the inflated root to
 * bind, which checks for the two views in order and throws with the name of the first one missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityMenuOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only bind calls this, and only after both views were found.
   */
  private ActivityMenuOtherBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the layout root as the return value; when attachToParent is true, a non-null
    // parent is required because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_menu_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuOtherBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // If btn_close is absent the block exits with id set to R.id.btn_close; title_bar is then
    // never looked up.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityMenuOtherBinding((LinearLayout) rootView, btnClose, titleBar);
    }
    // Resolves the failed id to a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
