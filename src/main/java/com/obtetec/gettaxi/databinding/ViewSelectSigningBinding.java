/*
 * Binds the view_select_signing layout, whose root is a ConstraintLayout rather than a
 * LinearLayout. It exposes apply and close buttons, a ClickableRecyclerView list, a title and its
 * title bar. inflate creates the views and bind resolves each one by ID, returning a binding only
 * when all five are present and otherwise throwing a NullPointerException that names the first
 * missing ID.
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

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ViewSelectSigningBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns that type, and bind's cast fails if the layout
   * root becomes another class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnApply;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final ClickableRecyclerView listSigning;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Not reachable by callers. bind supplies views it has already null-checked.
   */
  private ViewSelectSigningBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnApply, @NonNull MtaxiButton btnClose,
      @NonNull ClickableRecyclerView listSigning, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnClose = btnClose;
    this.listSigning = listSigning;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectSigningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the call returns the inflated root itself.
    // Attachment happens only through the addView below.
    View root = inflater.inflate(R.layout.view_select_signing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectSigningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_apply is checked first, so when it and later views are all missing, only btn_apply
      // appears in the exception.
      id = R.id.btn_apply;
      MtaxiButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.list_signing;
      ClickableRecyclerView listSigning = ViewBindings.findChildViewById(rootView, id);
      if (listSigning == null) {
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

      return new ViewSelectSigningBinding((ConstraintLayout) rootView, btnApply, btnClose,
          listSigning, title, titleBar);
    }
    // Reached only through break. The resource name gives a readable ID in the message, for
    // example one ending in id/list_signing when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
