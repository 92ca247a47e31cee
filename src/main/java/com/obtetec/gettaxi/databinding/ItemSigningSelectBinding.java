/*
 * Collects the button, guideline, plain view and five text views of the item_signing_select layout
 * under a ConstraintLayout root. inflate creates the tree from the layout and delegates to bind,
 * which resolves each child by id in field order and throws on the first one not found. Unlike the
 * holders with LinearLayout roots, this one casts the root to ConstraintLayout, so bind accepts
 * only a root of that type.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemSigningSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnSelected;

  /**
   * Guideline is required like the other fields, so a layout without it fails in bind even though
   * a guideline draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView textCompany;

  @NonNull
  public final TextView textNego;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final TextView textSigningTitle;

  @NonNull
  public final TextView textTask;

  /**
   * Field of plain View type: bind checks only that some view with the view id exists, whatever
   * its class.
   */
  @NonNull
  public final View view;

  private ItemSigningSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnSelected, @NonNull Guideline guideline, @NonNull TextView textCompany,
      @NonNull TextView textNego, @NonNull TextView textSigning,
      @NonNull TextView textSigningTitle, @NonNull TextView textTask, @NonNull View view) {
    this.rootView = rootView;
    this.btnSelected = btnSelected;
    this.guideline = guideline;
    this.textCompany = textCompany;
    this.textNego = textNego;
    this.textSigning = textSigning;
    this.textSigningTitle = textSigningTitle;
    this.textTask = textTask;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; attachment follows below when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_signing_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningSelectBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_selected;
      // The lookup returns its result typed as MtaxiButton, so a view at this id of another class
      // fails at this assignment with a ClassCastException.
      MtaxiButton btnSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnSelected == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.text_company;
      TextView textCompany = ViewBindings.findChildViewById(rootView, id);
      if (textCompany == null) {
        break missingId;
      }

      id = R.id.text_nego;
      TextView textNego = ViewBindings.findChildViewById(rootView, id);
      if (textNego == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      id = R.id.text_signing_title;
      TextView textSigningTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSigningTitle == null) {
        break missingId;
      }

      id = R.id.text_task;
      TextView textTask = ViewBindings.findChildViewById(rootView, id);
      if (textTask == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order; since five of them are TextViews, swapping
      // two would still compile but bind the wrong views.
      return new ItemSigningSelectBinding((ConstraintLayout) rootView, btnSelected, guideline,
          textCompany, textNego, textSigning, textSigningTitle, textTask, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
