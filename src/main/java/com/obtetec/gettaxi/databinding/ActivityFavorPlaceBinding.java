/*
 * Binds activity_favor_place, a LinearLayout root holding two buttons (btn_close and
 * btn_new_favorite), a ClickableRecyclerView list, a title text and a title bar. Both inflate
 * variants load the tree and hand it to bind. bind resolves the five children by ID, then either
 * returns the holder or throws naming the first one missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityFavorPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnNewFavorite;

  /**
   * bind only locates this list. It sets no adapter, layout manager or listener, so those must be
   * attached after binding.
   */
  @NonNull
  public final ClickableRecyclerView listFavorite;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityFavorPlaceBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnNewFavorite, @NonNull ClickableRecyclerView listFavorite,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNewFavorite = btnNewFavorite;
    this.listFavorite = listFavorite;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavorPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to attach getRoot, for example as an
    // activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavorPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the layout's own root. If the view
    // were attached during inflation, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.activity_favor_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavorPlaceBinding bind(@NonNull View rootView) {
        int id;
    // Any null lookup jumps past the constructor to the throw with id still naming the view just
    // searched. For example, a missing list_favorite is reported even though both buttons were
    // found.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_new_favorite;
      MtaxiButton btnNewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnNewFavorite == null) {
        break missingId;
      }

      id = R.id.list_favorite;
      ClickableRecyclerView listFavorite = ViewBindings.findChildViewById(rootView, id);
      if (listFavorite == null) {
        break missingId;
      }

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

      // The cast to LinearLayout runs only after all children are found and throws
      // ClassCastException if the layout's root has a different type.
      return new ActivityFavorPlaceBinding((LinearLayout) rootView, btnClose, btnNewFavorite,
          listFavorite, title, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
