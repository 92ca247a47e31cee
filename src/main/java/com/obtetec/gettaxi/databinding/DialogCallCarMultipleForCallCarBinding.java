/*
 * Binds the views of the dialog_call_car_multiple_for_call_car layout to typed fields. Either
 * inflate method builds the view tree and passes its root to bind. bind finds the two call-car
 * buttons, the close button and the title by ID, and builds the holder only when all four exist.
 * The fields are final, so a holder stays tied to the one tree it was bound to, and getRoot
 * returns that tree's top LinearLayout.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class DialogCallCarMultipleForCallCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCallCar2;

  @NonNull
  public final MtaxiButton btnCallCar3;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final TextView title;

  private DialogCallCarMultipleForCallCarBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnCallCar2, @NonNull MtaxiButton btnCallCar3,
      @NonNull MtaxiButton btnClose, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCallCar2 = btnCallCar2;
    this.btnCallCar3 = btnCallCar3;
    this.btnClose = btnClose;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallCarMultipleForCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallCarMultipleForCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent but not attached. That lets the root take layout
    // parameters from the parent while the call still returns the root itself. The separate
    // addView attaches it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_call_car_multiple_for_call_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallCarMultipleForCallCarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the view that was not found,
    // so the exception below can name it. The block only completes normally by returning a holder.
    missingId: {
      id = R.id.btn_call_car_2;
      MtaxiButton btnCallCar2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCar2 == null) {
        break missingId;
      }

      id = R.id.btn_call_car_3;
      MtaxiButton btnCallCar3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCar3 == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a LinearLayout. Any other root type fails here
      // with a ClassCastException instead of the missing-view error.
      return new DialogCallCarMultipleForCallCarBinding((LinearLayout) rootView, btnCallCar2,
          btnCallCar3, btnClose, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
