/*
 * Wraps the inflated item_booking_state layout, whose root is a ConstraintLayout, and holds direct
 * references to twelve required child views so callers don't have to look them up again. Both
 * inflate overloads end in bind, and bind can also be called on a view inflated elsewhere. bind
 * looks up each child by id in a fixed order and builds the object only when every lookup
 * succeeds. The first missing id stops the search and is reported by resource name in a
 * NullPointerException, so an instance always carries non-null references.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemBookingStateBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnArrow;

  @NonNull
  public final LinearLayout layoutState;

  @NonNull
  public final TextView textCarNo;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDestination;

  @NonNull
  public final TextView textDestinationTitle;

  @NonNull
  public final TextView textOrder;

  @NonNull
  public final TextView textOrigin;

  @NonNull
  public final TextView textOriginTitle;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textType;

  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private ItemBookingStateBinding(@NonNull ConstraintLayout rootView, @NonNull MtaxiButton btnArrow,
      @NonNull LinearLayout layoutState, @NonNull TextView textCarNo, @NonNull TextView textDate,
      @NonNull TextView textDestination, @NonNull TextView textDestinationTitle,
      @NonNull TextView textOrder, @NonNull TextView textOrigin,
      @NonNull TextView textOriginTitle, @NonNull TextView textState, @NonNull TextView textType,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnArrow = btnArrow;
    this.layoutState = layoutState;
    this.textCarNo = textCarNo;
    this.textDate = textDate;
    this.textDestination = textDestination;
    this.textDestinationTitle = textDestinationTitle;
    this.textOrder = textOrder;
    this.textOrigin = textOrigin;
    this.textOriginTitle = textOriginTitle;
    this.textState = textState;
    this.textType = textType;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the layout_ attributes on the
   * layout's root do not become layout params.
   */
  @NonNull
  public static ItemBookingStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params suit that container. attachToRoot is
    // always false, so inflate returns the new root rather than parent, and attaching is left to
    // addView. When attachToParent is true, parent must be non-null or the addView call fails with
    // a NullPointerException.
    View root = inflater.inflate(R.layout.item_booking_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child id is missing, the root may already have been
    // added to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * The root is cast to ConstraintLayout, so a root of another type gives a ClassCastException
   * after all lookups pass.
   */
  @NonNull
  public static ItemBookingStateBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names exactly the child that was not
    // found.
    int id;
    // The labeled block is the single exit for every failed lookup: break skips the constructor
    // and falls through to the error path.
    missingId: {
      // Lookups run in this order and the first miss wins. For example, if the first three ids
      // resolve and text_date does not, id stays at R.id.text_date and only that name is reported,
      // even if later ids are also missing.
      id = R.id.btn_arrow;
      MtaxiButton btnArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnArrow == null) {
        break missingId;
      }

      id = R.id.layout_state;
      LinearLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      id = R.id.text_car_no;
      TextView textCarNo = ViewBindings.findChildViewById(rootView, id);
      if (textCarNo == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_destination;
      TextView textDestination = ViewBindings.findChildViewById(rootView, id);
      if (textDestination == null) {
        break missingId;
      }

      id = R.id.text_destination_title;
      TextView textDestinationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDestinationTitle == null) {
        break missingId;
      }

      id = R.id.text_order;
      TextView textOrder = ViewBindings.findChildViewById(rootView, id);
      if (textOrder == null) {
        break missingId;
      }

      id = R.id.text_origin;
      TextView textOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textOrigin == null) {
        break missingId;
      }

      id = R.id.text_origin_title;
      TextView textOriginTitle = ViewBindings.findChildViewById(rootView, id);
      if (textOriginTitle == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // Reaching the return after this lookup means all twelve references are non-null, as the
      // NonNull field annotations promise.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new ItemBookingStateBinding((ConstraintLayout) rootView, btnArrow, layoutState,
          textCarNo, textDate, textDestination, textDestinationTitle, textOrder, textOrigin,
          textOriginTitle, textState, textType, view);
    }
    // getResourceName turns the numeric id left in id into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
