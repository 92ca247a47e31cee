/*
 * Binds the six child views of the activity_select_flight_number layout, with a ConstraintLayout
 * root, to typed fields. inflate feeds the inflated root to bind, which finds each view by id in
 * field order and builds the binding only if all six are present; otherwise it throws naming the
 * first missing id.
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
import com.obtetec.gettaxi.view.ClearableEditText;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivitySelectFlightNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final ClearableEditText editText;

  @NonNull
  public final ClickableRecyclerView recyclerFlightNumber;

  @NonNull
  public final TextView textNotFound;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private and reached only from bind, so all six views are non-null when stored.
   */
  private ActivitySelectFlightNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull ClearableEditText editText,
      @NonNull ClickableRecyclerView recyclerFlightNumber, @NonNull TextView textNotFound,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.editText = editText;
    this.recyclerFlightNumber = recyclerFlightNumber;
    this.textNotFound = textNotFound;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectFlightNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectFlightNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back rather than the parent, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_select_flight_number, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectFlightNumberBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Code after this block runs only after a break; the success path returns from inside it.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The lookup is assigned into a ClearableEditText variable, so a view of another type at
      // edit_text fails with ClassCastException instead of the missing-view message.
      id = R.id.edit_text;
      ClearableEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.recycler_flight_number;
      ClickableRecyclerView recyclerFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFlightNumber == null) {
        break missingId;
      }

      id = R.id.text_not_found;
      TextView textNotFound = ViewBindings.findChildViewById(rootView, id);
      if (textNotFound == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast after all six lookups succeeded.
      return new ActivitySelectFlightNumberBinding((ConstraintLayout) rootView, btnBack, editText,
          recyclerFlightNumber, textNotFound, title, titleBar);
    }
    // id holds the missing view's id, since the break leaves it at the last id tried;
    // getResourceName expands it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
