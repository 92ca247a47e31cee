package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * Single-choice list of tip or car type choices, one text per item. The selected row shows its
 * check image.
 */
public class BookingSelectedAdapter extends ArrayListRecyclerAdapter<Object, BookingSelectedAdapter.VH> {

    private int selectedIndex;

    /**
     * selectedMode is the picker's mode (tip or car type); both modes draw the rows the same way.
     */
    public BookingSelectedAdapter(Context context, ArrayList<Object> list, int selectedMode, int selectedIndex) {
        super(context, list);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_add_tip, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.textItem.setText(String.valueOf(getItem(position)));
        holder.itemView.setSelected(position == selectedIndex);
        holder.imgItem.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Moves the check to position and redraws the rows.
     */
    public void setSelected(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textItem;
        private ImageView imgItem;

        public VH(View view) {
            super(view);
            textItem = view.findViewById(R.id.text_item);
            imgItem = view.findViewById(R.id.img_item);
        }
    }
}
