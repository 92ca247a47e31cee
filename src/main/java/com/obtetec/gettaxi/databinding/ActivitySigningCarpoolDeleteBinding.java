/*
 * Binds the three child views of the carpool deletion layout (two buttons and a clickable list) to
 * fields under a LinearLayout root. inflate creates the tree and passes its root to bind. bind
 * checks each id in turn and throws with the first missing one, so a holder always has all three
 * views set.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivitySigningCarpoolDeleteBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final ClickableRecyclerView list;

  private ActivitySigningCarpoolDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnComplete,
      @NonNull ClickableRecyclerView list) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigningCarpoolDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigningCarpoolDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens by hand below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_signing_carpool_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySigningCarpoolDeleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checked in order btn_close, btn_complete, list; both buttons share one type but are told
    // apart only by id.
    missingId: {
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

      id = R.id.list;
      ClickableRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Every lookup succeeded to get here.
      return new ActivitySigningCarpoolDeleteBinding((LinearLayout) rootView, btnClose, btnComplete,
          list);
    }
    // The message names the id as package:id/entry, for instance ending in id/list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
