/*
 * Binds the views of the fragment_booking_add_tip layout to typed fields. inflate creates the tree
 * and gives its root to bind, which looks up back and complete buttons, a ClickableRecyclerView
 * and two TextViews by ID in that order. The holder is built only when all five are present;
 * otherwise an exception names the first missing ID. getRoot returns the ConstraintLayout at the
 * top of the same tree.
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

public final class FragmentBookingAddTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final ClickableRecyclerView recycler;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textTitle;

  private FragmentBookingAddTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull ClickableRecyclerView recycler, @NonNull TextView textMsg,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.recycler = recycler;
    this.textMsg = textMsg;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingAddTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingAddTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root its layout parameters and
    // still returns the root itself. The addView below attaches it on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_booking_add_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingAddTipBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out with id left at that view. For example, if recycler is
    // missing, both buttons are found, id stays R.id.recycler, and text_msg and text_title are
    // never searched for.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.recycler;
      ClickableRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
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

      // The layout's root must be a ConstraintLayout; any other type fails this cast with a
      // ClassCastException.
      return new FragmentBookingAddTipBinding((ConstraintLayout) rootView, btnBack, btnComplete,
          recycler, textMsg, textTitle);
    }
    // getResourceName maps the remembered numeric ID to its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
