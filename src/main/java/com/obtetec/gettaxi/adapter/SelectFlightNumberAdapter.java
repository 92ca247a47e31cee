/*
 * Shows flight search results, one row per FlightNumberInfo. The adapter starts without a list and
 * the screen supplies one through setList. onBindViewHolder then copies six fields of the item at
 * each position into the views that VH found once in item_flight_number.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.util.ArrayListRecyclerAdapter;

/**
 * Flights of the chosen date: flight number, airline, and departure and arrival airports and
 * times. The screen swaps the list with setList as the user filters.
 */
public class SelectFlightNumberAdapter extends ArrayListRecyclerAdapter<FlightNumberInfo, SelectFlightNumberAdapter.VH> {

    public SelectFlightNumberAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight_number, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Every field is set on each bind, so a recycled row shows only the current flight.
        FlightNumberInfo info = getItem(position);
        holder.textFlightNumber.setText(info.getFlightNumber());
        holder.textAirline.setText(info.getAirline());
        holder.textDepartureAirport.setText(info.getDepartureAirport());
        holder.textDepartureTime.setText(info.getDepartureTime());
        holder.textArrivalAirport.setText(info.getArrivalAirport());
        holder.textArrivalTime.setText(info.getArrivalTime());
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textFlightNumber;
        private TextView textAirline;
        private TextView textDepartureAirport;
        private TextView textDepartureTime;
        private TextView textArrivalAirport;
        private TextView textArrivalTime;

        public VH(View view) {
            super(view);
            // These ids must exist in item_flight_number; otherwise findViewById returns null and
            // the matching setText in onBindViewHolder throws.
            textFlightNumber = view.findViewById(R.id.text_flightNumber);
            // The airline text goes to the view with id text_airport.
            textAirline = view.findViewById(R.id.text_airport);
            textDepartureAirport = view.findViewById(R.id.text_departure_airport);
            textDepartureTime = view.findViewById(R.id.text_departure_time);
            textArrivalAirport = view.findViewById(R.id.text_arrival_airport);
            textArrivalTime = view.findViewById(R.id.text_arrival_time);
        }
    }
}
