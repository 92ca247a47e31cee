/*
 * Binds the works layout: a button, a horizontal scroll view and the AdapterLinearLayout inside
 * it, plus the root LinearLayout exposed a second time as viewWork. inflate builds the tree and
 * calls bind, which checks three ids in order and throws naming the first one that is missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.AdapterLinearLayout;

public final class LayoutWorksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnMoreWork;

  @NonNull
  public final HorizontalScrollView viewOtherWork;

  @NonNull
  public final AdapterLinearLayout viewOtherWorkMain;

  /**
   * Same object as rootView and getRoot(); bind takes it from the root rather than from an id
   * lookup.
   */
  @NonNull
  public final LinearLayout viewWork;

  private LayoutWorksBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnMoreWork,
      @NonNull HorizontalScrollView viewOtherWork, @NonNull AdapterLinearLayout viewOtherWorkMain,
      @NonNull LinearLayout viewWork) {
    this.rootView = rootView;
    this.btnMoreWork = btnMoreWork;
    this.viewOtherWork = viewOtherWork;
    this.viewOtherWorkMain = viewOtherWorkMain;
    this.viewWork = viewWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_works, parent, false);
    // parent must be non-null when attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_more_work;
      MtaxiButton btnMoreWork = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreWork == null) {
        break missingId;
      }

      id = R.id.view_other_work;
      HorizontalScrollView viewOtherWork = ViewBindings.findChildViewById(rootView, id);
      if (viewOtherWork == null) {
        break missingId;
      }

      id = R.id.view_other_work_main;
      AdapterLinearLayout viewOtherWorkMain = ViewBindings.findChildViewById(rootView, id);
      if (viewOtherWorkMain == null) {
        break missingId;
      }

      // There is no lookup and no null check here because the root itself is this view, so only
      // the three children above can trigger the missing-id error.
      LinearLayout viewWork = (LinearLayout) rootView;

      return new LayoutWorksBinding((LinearLayout) rootView, btnMoreWork, viewOtherWork,
          viewOtherWorkMain, viewWork);
    }
    // Reachable only through a break, at which point id is the resource id whose lookup returned
    // null; its name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
