/*
 * Binds the login guide layout, a ConstraintLayout root that holds one clickable list, to typed
 * references. Both inflate overloads end in bind, which checks for the single required child and
 * passes the views to the private constructor. If the list is missing, bind throws with the
 * resource name of its id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityLoginGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAd;

  @NonNull
  public final ClickableRecyclerView listAd;

  private ActivityLoginGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutAd, @NonNull ClickableRecyclerView listAd) {
    this.rootView = rootView;
    this.layoutAd = layoutAd;
    this.listAd = listAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself serves as layoutAd, so it is taken by cast rather than looked up. No id is
      // set before this line, and a root of another type throws ClassCastException before any
      // lookup.
      ConstraintLayout layoutAd = (ConstraintLayout) rootView;

      id = R.id.list_ad;
      ClickableRecyclerView listAd = ViewBindings.findChildViewById(rootView, id);
      if (listAd == null) {
        break missingId;
      }

      // The rootView and layoutAd passed here are the same object, so getRoot() and layoutAd refer
      // to one view.
      return new ActivityLoginGuideBinding((ConstraintLayout) rootView, layoutAd, listAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
