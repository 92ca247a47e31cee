/*
 * Lists a tour's pickup addresses, showing only each OnAddress name in its row. It reuses the
 * item_signing_amount_limit layout and that layout's text view, so the row looks like the
 * signing-amount list. Any change to that layout or to its text view id also affects this list.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class BookingTourReserveOnAddressAdapter extends ArrayListRecyclerAdapter<BookingTour.OnAddress, BookingTourReserveOnAddressAdapter.VH> {
    public BookingTourReserveOnAddressAdapter(Context context, ArrayList<BookingTour.OnAddress> arrayList) {
        super(context, arrayList);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_signing_amount_limit, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BookingTour.OnAddress onAddress = getItem(position);
        holder.textOnAddress.setText(onAddress.getName());
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textOnAddress;

        public VH(View itemView) {
            super(itemView);
            textOnAddress = itemView.findViewById(R.id.text_signing_amount_limit);
        }
    }
}
