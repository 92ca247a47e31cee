/*
 * Binds fragment_select_signing_tax_c_info, a ConstraintLayout root with a close MtaxiButton, a
 * ClickableRecyclerView and a title TextView. Instances come only from bind, called directly or
 * through inflate, which searches the root's children for btn_close, recycler_signing and
 * text_title in that order. If any one is missing, bind throws a NullPointerException naming that
 * ID and no instance is created, so all three public fields are non-null.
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

public final class FragmentSelectSigningTaxCInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final ClickableRecyclerView recyclerSigning;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, because bind has already checked each argument before calling it.
   */
  private FragmentSelectSigningTaxCInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull ClickableRecyclerView recyclerSigning,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerSigning = recyclerSigning;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectSigningTaxCInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectSigningTaxCInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToParent false lets the inflater apply the root's layout
    // parameters without adding the root. The code below adds it when requested.
    View root = inflater.inflate(R.layout.fragment_select_signing_tax_c_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectSigningTaxCInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup either stores a view or breaks here with id set to the failing ID. The return
    // inside the block is reached only when all three lookups succeed.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recycler_signing;
      ClickableRecyclerView recyclerSigning = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSigning == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new FragmentSelectSigningTaxCInfoBinding((ConstraintLayout) rootView, btnClose,
          recyclerSigning, textTitle);
    }
    // getResourceName resolves the stored ID to its resource name so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
