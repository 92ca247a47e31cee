/*
 * Shows BookingCarType names as selectable text rows and marks the row whose index equals the
 * inherited selected field.
 */
package com.obtetec.gettaxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.BookingCarType;
import com.obtetec.util.SelectAdapter;

public class BookingCarTypeAdapter extends SelectAdapter<BookingCarType, BookingCarTypeAdapter.VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking_car_type, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // Runs the SelectAdapter binding first, then sets this row's text and state.
        super.onBindViewHolder(vh, i);
        BookingCarType item = getItem(i);
        ((TextView) vh.itemView).setText(item.getName());
        // The selected row is marked selected and coloured text_btn when the appTypeNew string
        // equals "173", or Light_Red otherwise; all other rows use text_comment. Both are set on
        // every bind, so recycled rows drop an earlier selection.
        vh.itemView.setSelected(i == selected);
        ((TextView) vh.itemView).setTextColor(i == selected ? getApp().getString(R.string.appTypeNew).equals("173") ? getApp().getResources().getColor(R.color.text_btn) : getApp().getResources().getColor(R.color.Light_Red) : getApp().getResources().getColor(R.color.text_comment));
    }

    static class VH extends RecyclerView.ViewHolder {

        public VH(View view) {
            super(view);
        }
    }

}
