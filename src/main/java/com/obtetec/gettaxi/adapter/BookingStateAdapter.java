/*
 * Binds each BookingState to one card row. onCreateViewHolder inflates item_booking_state, VH
 * looks up its seven text views once, and onBindViewHolder fills them from the item at that
 * position each time a row is shown or recycled. Holders are reused, so every bind sets all seven
 * views, including the text and visibility of the car number, and no value from an earlier booking
 * can stay on screen.
 */
package com.obtetec.gettaxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * Booking orders (processing or history): type, date, order number, state, origin, destination
 * and the driver's car number once one is assigned. Airport bookings are numbered by their pin.
 */
public class BookingStateAdapter extends ArrayListRecyclerAdapter<BookingState, BookingStateAdapter.VH> {

    public BookingStateAdapter(BaseActivity activity, TaxiApp app, ArrayList<BookingState> list) {
        super(activity, list);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_state, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BookingState bookingState = getItem(position);
        holder.textType.setText(bookingState.getTypeString());
        holder.textDate.setText(bookingState.getDate());
        // Airport bookings show their pin as the order number; other bookings show the numeric
        // booking id, turned into a string so that setText does not treat the number as a string
        // resource id.
        holder.textOrder.setText(bookingState.isAirport() ? bookingState.getPin() : String.valueOf(bookingState.getBookingId()));
        holder.textState.setText(bookingState.getState());
        // A missing origin or destination leaves its line blank instead of calling getDisplay() on
        // null.
        holder.textOrigin.setText(bookingState.getOrigin() != null ? bookingState.getOrigin().getDisplay() : "");
        holder.textDestination.setText(bookingState.getDestination() != null ? bookingState.getDestination().getDisplay() : "");
        // The car number shows only once a driver is assigned.
        boolean hasCar = bookingState.getMvpn() != null && bookingState.getMvpn().length() > 0;
        holder.textCarNo.setText(hasCar ? bookingState.getMvpn() : "");
        // GONE rather than INVISIBLE, so a row without a car gives up the space of that line.
        holder.textCarNo.setVisibility(hasCar ? View.VISIBLE : View.GONE);
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textType;
        private TextView textDate;
        private TextView textOrder;
        private TextView textState;
        private TextView textOrigin;
        private TextView textDestination;
        private TextView textCarNo;

        public VH(View view) {
            super(view);
            textType = view.findViewById(R.id.text_type);
            textDate = view.findViewById(R.id.text_date);
            textOrder = view.findViewById(R.id.text_order);
            textState = view.findViewById(R.id.text_state);
            textOrigin = view.findViewById(R.id.text_origin);
            textDestination = view.findViewById(R.id.text_destination);
            textCarNo = view.findViewById(R.id.text_car_no);
        }
    }
}
