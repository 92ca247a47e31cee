/*
 * Gives typed access to the views of the activity_menu_pay_signing_auth layout: back and
 * open-signing MtaxiButtons, the listAuth ListView, the textNoneSigning TextView and a title bar
 * under a LinearLayout root. The inflate overloads build the view tree and hand its root to bind.
 * Only bind resolves the five child views and calls the private constructor, so no instance exists
 * with an unresolved view.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityMenuPaySigningAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnOpenSigning;

  @NonNull
  public final ListView listAuth;

  @NonNull
  public final TextView textNoneSigning;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityMenuPaySigningAuthBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnOpenSigning,
      @NonNull ListView listAuth, @NonNull TextView textNoneSigning,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOpenSigning = btnOpenSigning;
    this.listAuth = listAuth;
    this.textNoneSigning = textNoneSigning;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuPaySigningAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuPaySigningAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, which makes the returned view the layout root; attaching is
    // done below only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_menu_pay_signing_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuPaySigningAuthBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just searched, and
    // the code after the block builds the error from it. With list_auth missing, the search stops
    // there and text_none_signing is never looked up.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_open_signing;
      MtaxiButton btnOpenSigning = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSigning == null) {
        break missingId;
      }

      id = R.id.list_auth;
      ListView listAuth = ViewBindings.findChildViewById(rootView, id);
      if (listAuth == null) {
        break missingId;
      }

      id = R.id.text_none_signing;
      TextView textNoneSigning = ViewBindings.findChildViewById(rootView, id);
      if (textNoneSigning == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the cast then requires the root
      // itself to be a LinearLayout.
      return new ActivityMenuPaySigningAuthBinding((LinearLayout) rootView, btnBack, btnOpenSigning,
          listAuth, textNoneSigning, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
