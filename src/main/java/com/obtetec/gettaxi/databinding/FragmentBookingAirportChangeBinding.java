/*
 * Wraps one inflation of the fragment_booking_airport_change layout. It holds a ConstraintLayout
 * root plus typed references to ten MtaxiButton views, two EditText fields, an ImageView, three
 * LinearLayout containers, a ClickableRecyclerView, eight TextView views and two nested
 * ConstraintLayout views. Both inflate overloads build the tree and pass it to bind. bind resolves
 * the 27 child ids one by one, then either calls the private constructor or throws with the name
 * of the first id it could not find. The fields and root never change after construction, so a new
 * inflation needs a new binding.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

/**
 * Holds only view references and no other state; instances come from inflate or bind, because the
 * constructor is private.
 */
public final class FragmentBookingAirportChangeBinding implements ViewBinding {
  /**
   * The view given to bind, typed as ConstraintLayout by the cast made there; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and assigned only in the constructor, which runs only after bind
   * found the matching view, so none is null in an existing binding.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  /**
   * The buttons come in minus/plus pairs for large, medium and small baggage and for passenger;
   * bind requires both halves of every pair, so a layout lacking either one fails to bind.
   */
  @NonNull
  public final MtaxiButton btnLargeBaggageMinus;

  @NonNull
  public final MtaxiButton btnLargeBaggagePlus;

  @NonNull
  public final MtaxiButton btnMediumBaggageMinus;

  @NonNull
  public final MtaxiButton btnMediumBaggagePlus;

  @NonNull
  public final MtaxiButton btnPassengerMinus;

  @NonNull
  public final MtaxiButton btnPassengerPlus;

  @NonNull
  public final MtaxiButton btnSmallBaggageMinus;

  @NonNull
  public final MtaxiButton btnSmallBaggagePlus;

  @NonNull
  public final EditText editDestination;

  @NonNull
  public final EditText editOrigin;

  @NonNull
  public final ImageView imgDateArrowDown;

  @NonNull
  public final LinearLayout layoutBaggageB320;

  /**
   * Found like any other view, but the view under list_origin must be a ClickableRecyclerView or a
   * subclass of it, not a plain platform list.
   */
  @NonNull
  public final ClickableRecyclerView listOrigin;

  @NonNull
  public final LinearLayout passengerLayout;

  @NonNull
  public final LinearLayout pointLayout;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textLargeBaggageNumber;

  @NonNull
  public final TextView textMediumBaggageNumber;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPassengerNumber;

  @NonNull
  public final TextView textSmallBaggageNumber;

  @NonNull
  public final TextView textTitlePassenger;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * The second nested ConstraintLayout besides titleBar; both are children found by id, distinct
   * from rootView.
   */
  @NonNull
  public final ConstraintLayout viewDate;

  /**
   * Called only from bind after all 27 lookups succeed. The argument order must match the call
   * there, because many adjacent parameters share a type, so a swapped pair would still compile
   * and bind the wrong views.
   */
  private FragmentBookingAirportChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnLargeBaggageMinus, @NonNull MtaxiButton btnLargeBaggagePlus,
      @NonNull MtaxiButton btnMediumBaggageMinus, @NonNull MtaxiButton btnMediumBaggagePlus,
      @NonNull MtaxiButton btnPassengerMinus, @NonNull MtaxiButton btnPassengerPlus,
      @NonNull MtaxiButton btnSmallBaggageMinus, @NonNull MtaxiButton btnSmallBaggagePlus,
      @NonNull EditText editDestination, @NonNull EditText editOrigin,
      @NonNull ImageView imgDateArrowDown, @NonNull LinearLayout layoutBaggageB320,
      @NonNull ClickableRecyclerView listOrigin, @NonNull LinearLayout passengerLayout,
      @NonNull LinearLayout pointLayout, @NonNull TextView textDate,
      @NonNull TextView textLargeBaggageNumber, @NonNull TextView textMediumBaggageNumber,
      @NonNull TextView textName, @NonNull TextView textPassengerNumber,
      @NonNull TextView textSmallBaggageNumber, @NonNull TextView textTitlePassenger,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull ConstraintLayout viewDate) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.btnLargeBaggageMinus = btnLargeBaggageMinus;
    this.btnLargeBaggagePlus = btnLargeBaggagePlus;
    this.btnMediumBaggageMinus = btnMediumBaggageMinus;
    this.btnMediumBaggagePlus = btnMediumBaggagePlus;
    this.btnPassengerMinus = btnPassengerMinus;
    this.btnPassengerPlus = btnPassengerPlus;
    this.btnSmallBaggageMinus = btnSmallBaggageMinus;
    this.btnSmallBaggagePlus = btnSmallBaggagePlus;
    this.editDestination = editDestination;
    this.editOrigin = editOrigin;
    this.imgDateArrowDown = imgDateArrowDown;
    this.layoutBaggageB320 = layoutBaggageB320;
    this.listOrigin = listOrigin;
    this.passengerLayout = passengerLayout;
    this.pointLayout = pointLayout;
    this.textDate = textDate;
    this.textLargeBaggageNumber = textLargeBaggageNumber;
    this.textMediumBaggageNumber = textMediumBaggageNumber;
    this.textName = textName;
    this.textPassengerNumber = textPassengerNumber;
    this.textSmallBaggageNumber = textSmallBaggageNumber;
    this.textTitlePassenger = textTitlePassenger;
    this.title = title;
    this.titleBar = titleBar;
    this.viewDate = viewDate;
  }

  /**
   * Returns the stored root object on every call; after a detached inflate, the caller must add
   * this view to a hierarchy itself.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout parameters are not resolved against any
   * container and the view is left detached.
   */
  @NonNull
  public static FragmentBookingAirportChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout parameters for the root. attachToParent true additionally
   * adds the root to parent, which then must not be null.
   */
  @NonNull
  public static FragmentBookingAirportChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because LayoutInflater returns the parent instead of the
    // inflated view when it attaches, while bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_booking_airport_change, parent, false);
    if (attachToParent) {
      // The addView happens before bind, so if bind throws, the inflated view stays attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree from any source. It needs a ConstraintLayout root containing all 27 ids
   * checked below, otherwise it throws.
   */
  @NonNull
  public static FragmentBookingAirportChangeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Ids are checked in this order and the first null ends the search. For example, if btn_back
      // is found but btn_complete is not, the error names btn_complete and none of the later ids
      // are looked up.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_large_baggage_minus;
      MtaxiButton btnLargeBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnLargeBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_large_baggage_plus;
      MtaxiButton btnLargeBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnLargeBaggagePlus == null) {
        break missingId;
      }

      id = R.id.btn_medium_baggage_minus;
      MtaxiButton btnMediumBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMediumBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_medium_baggage_plus;
      MtaxiButton btnMediumBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnMediumBaggagePlus == null) {
        break missingId;
      }

      id = R.id.btn_passenger_minus;
      MtaxiButton btnPassengerMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnPassengerMinus == null) {
        break missingId;
      }

      id = R.id.btn_passenger_plus;
      MtaxiButton btnPassengerPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPassengerPlus == null) {
        break missingId;
      }

      id = R.id.btn_small_baggage_minus;
      MtaxiButton btnSmallBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnSmallBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_small_baggage_plus;
      MtaxiButton btnSmallBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnSmallBaggagePlus == null) {
        break missingId;
      }

      id = R.id.edit_destination;
      // The generic result is assigned to an EditText variable, so a view of another type under
      // this id fails with a ClassCastException here, not with the missing-view error.
      EditText editDestination = ViewBindings.findChildViewById(rootView, id);
      if (editDestination == null) {
        break missingId;
      }

      id = R.id.edit_origin;
      EditText editOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editOrigin == null) {
        break missingId;
      }

      id = R.id.img_date_arrow_down;
      ImageView imgDateArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (imgDateArrowDown == null) {
        break missingId;
      }

      id = R.id.layout_baggage_B320;
      LinearLayout layoutBaggageB320 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaggageB320 == null) {
        break missingId;
      }

      id = R.id.list_origin;
      ClickableRecyclerView listOrigin = ViewBindings.findChildViewById(rootView, id);
      if (listOrigin == null) {
        break missingId;
      }

      id = R.id.passenger_layout;
      LinearLayout passengerLayout = ViewBindings.findChildViewById(rootView, id);
      if (passengerLayout == null) {
        break missingId;
      }

      id = R.id.point_layout;
      LinearLayout pointLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointLayout == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_large_baggage_number;
      TextView textLargeBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textLargeBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_medium_baggage_number;
      TextView textMediumBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textMediumBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_passenger_number;
      TextView textPassengerNumber = ViewBindings.findChildViewById(rootView, id);
      if (textPassengerNumber == null) {
        break missingId;
      }

      id = R.id.text_small_baggage_number;
      TextView textSmallBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textSmallBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_title_passenger;
      TextView textTitlePassenger = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePassenger == null) {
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

      id = R.id.view_date;
      ConstraintLayout viewDate = ViewBindings.findChildViewById(rootView, id);
      if (viewDate == null) {
        break missingId;
      }

      // The root cast happens only after all 27 children are found, so a root of another type
      // fails here with a ClassCastException.
      return new FragmentBookingAirportChangeBinding((ConstraintLayout) rootView, btnBack,
          btnComplete, btnLargeBaggageMinus, btnLargeBaggagePlus, btnMediumBaggageMinus,
          btnMediumBaggagePlus, btnPassengerMinus, btnPassengerPlus, btnSmallBaggageMinus,
          btnSmallBaggagePlus, editDestination, editOrigin, imgDateArrowDown, layoutBaggageB320,
          listOrigin, passengerLayout, pointLayout, textDate, textLargeBaggageNumber,
          textMediumBaggageNumber, textName, textPassengerNumber, textSmallBaggageNumber,
          textTitlePassenger, title, titleBar, viewDate);
    }
    // Only reachable by a break, so id holds the first id that was not found; getResourceName
    // expands it to a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so neither inflate overload declares it and callers are
    // not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
