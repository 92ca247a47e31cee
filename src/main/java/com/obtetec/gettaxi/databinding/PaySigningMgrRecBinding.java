/*
 * Binds the signing record layout, exposing its root ConstraintLayout twice, as getRoot() and as
 * layoutSigning, plus a ListView. inflate builds the tree and calls bind, which fails with a
 * message naming signing_rec_list if that list is absent.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class PaySigningMgrRecBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutSigning;

  @NonNull
  public final ListView signingRecList;

  private PaySigningMgrRecBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutSigning, @NonNull ListView signingRecList) {
    this.rootView = rootView;
    this.layoutSigning = layoutSigning;
    this.signingRecList = signingRecList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaySigningMgrRecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaySigningMgrRecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it below.
    View root = inflater.inflate(R.layout.pay_signing_mgr_rec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaySigningMgrRecBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any id assignment, so a root of the wrong type throws a
      // ClassCastException before any lookup is tried. No break can happen before id is set below.
      ConstraintLayout layoutSigning = (ConstraintLayout) rootView;

      id = R.id.signing_rec_list;
      ListView signingRecList = ViewBindings.findChildViewById(rootView, id);
      if (signingRecList == null) {
        break missingId;
      }

      return new PaySigningMgrRecBinding((ConstraintLayout) rootView, layoutSigning,
          signingRecList);
    }
    // Only the ListView lookup can break out of the block, so id here is always signing_rec_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
