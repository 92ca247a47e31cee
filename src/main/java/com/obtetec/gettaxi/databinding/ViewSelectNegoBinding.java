/*
 * Binds the view_select_nego layout: a LinearLayout root with a title bar, a title, a close button
 * and a ClickableRecyclerView list. inflate builds the tree and passes its root to bind, which
 * resolves the four views by ID. bind returns a binding only when every view is found; otherwise
 * it throws with the missing view's resource name.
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

public final class ViewSelectNegoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  /**
   * bind requires the view with ID list_nego to be a ClickableRecyclerView, or the assignment
   * fails with ClassCastException.
   */
  @NonNull
  public final ClickableRecyclerView listNego;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ViewSelectNegoBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull ClickableRecyclerView listNego, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.listNego = listNego;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectNegoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectNegoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_select_nego, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectNegoBinding bind(@NonNull View rootView) {
    int id;
    // Each check uses break to leave this block early, so control reaches the code after the block
    // only when a view is missing.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.list_nego;
      ClickableRecyclerView listNego = ViewBindings.findChildViewById(rootView, id);
      if (listNego == null) {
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

      // title and title_bar are each looked up from rootView, not from within the title bar, so
      // either may sit at any depth below the root.
      return new ViewSelectNegoBinding((LinearLayout) rootView, btnClose, listNego, title,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
