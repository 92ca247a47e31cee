/*
 * Binds the views of the dialog_new layout to typed fields. inflate builds the tree and hands its
 * root to bind, which looks up eight views by ID in a fixed order. The holder is constructed only
 * when every lookup succeeds. It keeps a close button, two LinearLayout containers, four TextViews
 * and a progress bar, and getRoot returns the top LinearLayout of the same tree.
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
import com.obtetec.gettaxi.view.MtaxiButton;

public final class DialogNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final LinearLayout dialogButtons;

  @NonNull
  public final LinearLayout dialogContext;

  @NonNull
  public final TextView msg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  private DialogNewBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull LinearLayout dialogButtons, @NonNull LinearLayout dialogContext,
      @NonNull TextView msg, @NonNull ProgressBar progressBar, @NonNull TextView secondTitle,
      @NonNull TextView tips, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.dialogButtons = dialogButtons;
    this.dialogContext = dialogContext;
    this.msg = msg;
    this.progressBar = progressBar;
    this.secondTitle = secondTitle;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with the parent so its layout parameters resolve, but attachment is
    // left to the addView below. This way the call returns the root rather than the parent.
    // Passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Lookups run in the order written, and the first miss leaves id at that view and breaks out.
    // For example, if progress_bar is absent, btn_close through msg are found, id stays
    // R.id.progress_bar, and the lookups for secondTitle, tips and title never run.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.dialog_buttons;
      LinearLayout dialogButtons = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtons == null) {
        break missingId;
      }

      id = R.id.dialog_context;
      LinearLayout dialogContext = ViewBindings.findChildViewById(rootView, id);
      if (dialogContext == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.secondTitle;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondTitle == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout. Any other root type fails this cast with a
      // ClassCastException rather than the missing-view error.
      return new DialogNewBinding((LinearLayout) rootView, btnClose, dialogButtons, dialogContext,
          msg, progressBar, secondTitle, tips, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry form so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
