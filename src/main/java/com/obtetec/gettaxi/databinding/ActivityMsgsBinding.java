/*
 * Binds the activity_msgs layout, which has four required views under a LinearLayout root. inflate
 * creates the tree and passes it to bind. bind looks up btn_back, disp_driver_layout, layoutOK and
 * title_bar in that order and throws on the first one it cannot find.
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

/**
 * Each field is final and non-null once the constructor has run. getRoot exposes the root.
 */
public final class ActivityMsgsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final LinearLayout dispDriverLayout;

    @NonNull
    public final MtaxiButton layoutOK;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Private, so a binding exists only after bind has located every required view.
     */
    private ActivityMsgsBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull LinearLayout dispDriverLayout, @NonNull MtaxiButton layoutOK,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.dispDriverLayout = dispDriverLayout;
    this.layoutOK = layoutOK;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below, and only if the
    // caller asks for it.
    View root = inflater.inflate(R.layout.activity_msgs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If btn_back is missing, nothing later is checked and the message names btn_back, even if
      // other ids are also absent.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.disp_driver_layout;
      LinearLayout dispDriverLayout = ViewBindings.findChildViewById(rootView, id);
      if (dispDriverLayout == null) {
        break missingId;
      }

      id = R.id.layoutOK;
      MtaxiButton layoutOK = ViewBindings.findChildViewById(rootView, id);
      if (layoutOK == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout. A different top-level type fails here with
      // ClassCastException, not with the missing-view message.
      return new ActivityMsgsBinding((LinearLayout) rootView, btnBack, dispDriverLayout, layoutOK,
          titleBar);
    }
    // id still holds the id of the failed lookup, so the resource name in the message matches the
    // view that broke the binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
