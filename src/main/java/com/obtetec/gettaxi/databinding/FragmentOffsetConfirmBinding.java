/*
 * Holds the seven views of the fragment_offset_confirm layout under a ConstraintLayout root: three
 * MtaxiButton instances, a CheckBox, the LinearLayout around it and two TextViews. inflate loads
 * the layout and passes its root to bind, which resolves each id in turn and either builds the
 * instance or throws, naming the first id it could not find. All fields are final and set once, in
 * the constructor that bind calls.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentOffsetConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three buttons share the MtaxiButton type, so they are told apart only by their ids
   * btn_back, btn_close and btn_complete.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout layoutCheck;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textTitle;

  private FragmentOffsetConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnComplete, @NonNull CheckBox checkbox,
      @NonNull LinearLayout layoutCheck, @NonNull TextView textMsg, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.checkbox = checkbox;
    this.layoutCheck = layoutCheck;
    this.textMsg = textMsg;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOffsetConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: with no parent, the root element's layout_
    // attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOffsetConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_offset_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOffsetConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the same order as the constructor arguments; a null result breaks out here
    // and skips construction.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.layout_check;
      LinearLayout layoutCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheck == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast is needed because bind accepts any View; it holds only when the layout's top
      // element is a ConstraintLayout.
      return new FragmentOffsetConfirmBinding((ConstraintLayout) rootView, btnBack, btnClose,
          btnComplete, checkbox, layoutCheck, textMsg, textTitle);
    }
    // With both checkbox and text_msg missing, the message names checkbox, since its lookup runs
    // first and stops the rest; text_msg is reported only once checkbox exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
