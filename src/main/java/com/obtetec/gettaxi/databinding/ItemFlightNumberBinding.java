/*
 * Binds the item_flight_number layout, a ConstraintLayout root with six TextViews for an airport,
 * arrival and departure airports and times, and a flight number. Both inflate overloads end in
 * bind, which looks up the six children one after another and returns a binding only when all are
 * present. The fields are final and public, so callers read and set the views directly, and the
 * binding keeps no other state.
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

public final class ItemFlightNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textAirport;

  @NonNull
  public final TextView textArrivalAirport;

  @NonNull
  public final TextView textArrivalTime;

  @NonNull
  public final TextView textDepartureAirport;

  @NonNull
  public final TextView textDepartureTime;

  @NonNull
  public final TextView textFlightNumber;

  private ItemFlightNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textAirport, @NonNull TextView textArrivalAirport,
      @NonNull TextView textArrivalTime, @NonNull TextView textDepartureAirport,
      @NonNull TextView textDepartureTime, @NonNull TextView textFlightNumber) {
    this.rootView = rootView;
    this.textAirport = textAirport;
    this.textArrivalAirport = textArrivalAirport;
    this.textArrivalTime = textArrivalTime;
    this.textDepartureAirport = textDepartureAirport;
    this.textDepartureTime = textDepartureTime;
    this.textFlightNumber = textFlightNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlightNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlightNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but not attached by the inflater. The root picks up
    // layout params suited to parent, while addView alone decides whether it joins parent.
    View root = inflater.inflate(R.layout.item_flight_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlightNumberBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Six lookups run in the order the fields are declared; the first one that returns null ends
      // the block with id pointing at that view.
      id = R.id.text_airport;
      TextView textAirport = ViewBindings.findChildViewById(rootView, id);
      if (textAirport == null) {
        break missingId;
      }

      id = R.id.text_arrival_airport;
      TextView textArrivalAirport = ViewBindings.findChildViewById(rootView, id);
      if (textArrivalAirport == null) {
        break missingId;
      }

      id = R.id.text_arrival_time;
      TextView textArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (textArrivalTime == null) {
        break missingId;
      }

      id = R.id.text_departure_airport;
      TextView textDepartureAirport = ViewBindings.findChildViewById(rootView, id);
      if (textDepartureAirport == null) {
        break missingId;
      }

      id = R.id.text_departure_time;
      TextView textDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (textDepartureTime == null) {
        break missingId;
      }

      id = R.id.text_flightNumber;
      TextView textFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (textFlightNumber == null) {
        break missingId;
      }

      // Reaching this return means none of the six views is null, which is what the @NonNull
      // fields promise; a root that is not a ConstraintLayout fails the cast instead.
      return new ItemFlightNumberBinding((ConstraintLayout) rootView, textAirport,
          textArrivalAirport, textArrivalTime, textDepartureAirport, textDepartureTime,
          textFlightNumber);
    }
    // Only the first missing view is reported; for example with text_arrival_time and
    // text_flightNumber both absent, the message names text_arrival_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
