/*
 * Shows Address display strings as selectable text rows, reusing the car type item layout and its
 * colouring rule.
 */
package com.obtetec.gettaxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.SelectAdapter;

public class BookingDestinationAdapter extends SelectAdapter<Address, BookingDestinationAdapter.VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking_car_type, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        super.onBindViewHolder(vh, i);
        // setMaxEms(3) limits each row to three ems wide before the display text is set.
        Address item = getItem(i);
        ((TextView) vh.itemView).setMaxEms(3);
        ((TextView) vh.itemView).setText(item.getDisplay());
        // Follows the car type list: the selected row gets text_btn when appTypeNew is "173" and
        // Light_Red otherwise, and unselected rows get text_comment.
        vh.itemView.setSelected(i == selected);
        ((TextView) vh.itemView).setTextColor(i == selected ? getApp().getString(R.string.appTypeNew).equals("173") ? getApp().getResources().getColor(R.color.text_btn) : getApp().getResources().getColor(R.color.Light_Red) : getApp().getResources().getColor(R.color.text_comment));
    }

    static class VH extends RecyclerView.ViewHolder {

        public VH(View view) {
            super(view);
        }
    }

}
