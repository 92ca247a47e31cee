/*
 * Binds the views of the fragment_booking_estimate layout, whose root is a ScrollView. inflate
 * builds the tree, optionally adds it to a parent, and calls bind. bind resolves each required
 * child by id in order and builds an immutable holder from them. If a child is absent, bind
 * throws, naming the first id it failed to resolve.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentBookingEstimateBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the given view to ScrollView, so getRoot returns the ScrollView
   * type rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final LinearLayout layoutMsg;

  @NonNull
  public final RecyclerView recyclerEstimate;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final View view;

  private FragmentBookingEstimateBinding(@NonNull ScrollView rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull LinearLayout layoutMsg, @NonNull RecyclerView recyclerEstimate,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar, @NonNull View view) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.layoutMsg = layoutMsg;
    this.recyclerEstimate = recyclerEstimate;
    this.title = title;
    this.titleBar = titleBar;
    this.view = view;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingEstimateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root carries no container layout params until the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingEstimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout params, and addView
    // below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_booking_estimate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingEstimateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: a break skips the return and lands on the throw, with id naming the first
    // lookup that failed. For example, a missing layout_msg leaves id at R.id.layout_msg.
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

      id = R.id.layout_msg;
      LinearLayout layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.recycler_estimate;
      RecyclerView recyclerEstimate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEstimate == null) {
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

      // Typed only as View, so any view class with this id is accepted here.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only after all lookups succeed; a root that is not a ScrollView throws
      // ClassCastException here.
      return new FragmentBookingEstimateBinding((ScrollView) rootView, btnBack, btnComplete,
          layoutMsg, recyclerEstimate, title, titleBar, view);
    }
    // getResourceName gives the failed id as a readable package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
