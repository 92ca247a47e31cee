/*
 * Lists recent addresses one per row. With the origin constructor, the rows are sorted once by
 * straight-line distance from that origin; without it they keep the given order. distance supplies
 * the sort key, onCreateViewHolder inflates a layout that is itself a TextView, and
 * onBindViewHolder writes the chosen display text of the address. Only the address element of each
 * triple is used here.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.Triple;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Recent addresses as one line each. Items are (address, canned driver messages, memo). Given an
 * origin, the list is shown nearest to the origin first.
 */
public class HistorySimplifyRecyclerAdapter extends ArrayListRecyclerAdapter<Triple<Address, String, String>, HistorySimplifyRecyclerAdapter.VH> {

    public HistorySimplifyRecyclerAdapter(Context context, ArrayList<Triple<Address, String, String>> list, TaxiApp app) {
        super(context, list);
    }

    /**
     * Sorts a copy of list by distance from origin; items without a location go last.
     */
    public HistorySimplifyRecyclerAdapter(Context context, ArrayList<Triple<Address, String, String>> list, final LatLng origin, TaxiApp app) {
        // The list is copied before sorting, so the caller's list keeps its order and only the
        // copy passed to the base adapter is reordered.
        super(context, new ArrayList<>(list));
        // Collections.sort is stable, so items at equal distance, including all items without a
        // location, keep their original relative order.
        Collections.sort(this.list, (a, b) -> Float.compare(distance(origin, a.getFirst()), distance(origin, b.getFirst())));
    }

    private static float distance(LatLng origin, Address address) {
        // Float.MAX_VALUE places entries with no address or no location after every real distance.
        if (address == null || address.getLocation() == null)
            return Float.MAX_VALUE;
        float[] result = new float[3];
        // distanceBetween writes the distance in metres into result[0] and bearings into the later
        // slots, which is why the array has three slots. For example, a point 0.01 degree of
        // latitude north of the origin gives about 1110.
        Location.distanceBetween(origin.latitude, origin.longitude, address.getLocation().latitude, address.getLocation().longitude, result);
        return result[0];
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_address, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Address address = getItem(position).getFirst();
        holder.textAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textAddress;

        public VH(View view) {
            super(view);
            // item_point_address is a single TextView.
            textAddress = (TextView) view;
        }
    }
}
