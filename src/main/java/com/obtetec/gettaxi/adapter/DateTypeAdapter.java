/*
 * Presents date-type labels as selectable text rows and highlights the row matching the selected
 * index kept by SelectAdapter.
 */
package com.obtetec.gettaxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.util.SelectAdapter;

public class DateTypeAdapter extends SelectAdapter<String, DateTypeAdapter.VH> {
     /**
      * Positions of the two options: index 0 is the flight-number choice and index 1 is the
      * select-date choice.
      */
     public int DATE_TYPE_FLIGHT_NUMBER = 0;
     public int DATE_TYPE_SELECT_DATE = 1;



    public DateTypeAdapter() {

    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking_car_type, viewGroup, false);
        return new VH(v);
    }


    @Override
    public void onBindViewHolder(VH vh, int i) {
        // Base binding runs first; then the row's text, selected state and colour are set.
        super.onBindViewHolder(vh, i);
        String name = getItem(i);
        ((TextView) vh.itemView).setText(name);
        // The item view is cast to TextView, so the row layout's root must be one. The selected
        // text uses text_btn when appTypeNew equals "173" and Light_Red otherwise, and unselected
        // rows use text_comment.
        vh.itemView.setSelected(i == selected);
        ((TextView) vh.itemView).setTextColor(i == selected ?
                getApp().getString(R.string.appTypeNew).equals("173") ?

                        getApp().getResources().getColor(R.color.text_btn) :
                        getApp().getResources().getColor(R.color.Light_Red) :
                getApp().getResources().getColor(R.color.text_comment));
    }


    static class VH extends RecyclerView.ViewHolder {


        public VH(View v) {
            super(v);

        }
    }
}
