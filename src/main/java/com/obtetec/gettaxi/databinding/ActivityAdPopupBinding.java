/*
 * Binds the activity_ad_popup layout to typed fields: inflate builds the view tree and passes its
 * root to bind, which looks up the ViewPager2 by id and wraps it with the root in an instance. A
 * missing child makes bind throw a NullPointerException naming that id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.R;

public final class ActivityAdPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAd;

  @NonNull
  public final ViewPager2 viewpagerAd;

  private ActivityAdPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutAd, @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.layoutAd = layoutAd;
    this.viewpagerAd = viewpagerAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating with attach false still gives the root the parent's layout
    // parameters; the view is added by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ad_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdPopupBinding bind(@NonNull View rootView) {
    // The root itself is the layoutAd field, so rootView and layoutAd refer to the same view.
    ConstraintLayout layoutAd = (ConstraintLayout) rootView;

    int id;
    // A failed lookup breaks out of this block with id still set to the missing view, which the
    // lines below turn into a resource name for the message.
    missingId: {
      id = R.id.viewpager_ad;
      ViewPager2 viewpagerAd = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerAd == null) {
        break missingId;
      }

      return new ActivityAdPopupBinding((ConstraintLayout) rootView, layoutAd, viewpagerAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
