/*
 * Binds the activity_car_kind_backup layout to typed fields. inflate loads the layout and passes
 * its root to bind. bind looks up the close button, the cart_kind container and the title bar,
 * then either returns a holder for all three or throws naming the first ID it could not find.
 * Callers reach the children through the public final fields, which are set once in the
 * constructor, and use getRoot for the whole tree.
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

public final class ActivityCarKindBackupBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts it to LinearLayout, so a layout whose top element has
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final LinearLayout cartKind;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityCarKindBackupBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull LinearLayout cartKind,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cartKind = cartKind;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarKindBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarKindBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent supply layout params without
    // adding the view. Attaching happens just below, so a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_car_kind_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarKindBackupBinding bind(@NonNull View rootView) {
        int id;
    // Each lookup stores its ID in id before searching, so after a break id names the absent view.
    // For example, if the button exists but cart_kind does not, the message names cart_kind.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cart_kind;
      LinearLayout cartKind = ViewBindings.findChildViewById(rootView, id);
      if (cartKind == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityCarKindBackupBinding((LinearLayout) rootView, btnClose, cartKind,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
