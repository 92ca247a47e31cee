/*
 * Shows Address display strings as rows the user can pick from, with one selection held in
 * selectIndex. The selected row gets red text and a rounded background with a red stroke; the
 * other rows get the plain style.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.ArrayListRecyclerAdapter;

public class BookingOriginAdapter extends ArrayListRecyclerAdapter<Address, BookingOriginAdapter.VH> {

    /**
     * -1 means no row is selected, so no index matches and every row uses the plain style.
     */
    private int selectIndex = -1;

    public BookingOriginAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking_airport, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // Text colour and background are set on every bind, so recycled rows lose any earlier
        // highlight.
        Address item = getItem(i);
        ((TextView) vh.itemView).setText(item.getDisplay());
        ((TextView) vh.itemView).setTextColor(i == selectIndex ? context.getResources().getColor(R.color.Light_Red) : context.getResources().getColor(R.color.text_comment));
        vh.itemView.setBackground(selectIndex == i ? context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner_50) : context.getResources().getDrawable(R.drawable.background_white_dark_stroke_round_corner));
    }

    static class VH extends RecyclerView.ViewHolder {

        public VH(View view) {
            super(view);
        }
    }

    /**
     * Redraws all rows, because both the old and the new selected row must change style. Any int
     * is accepted, and a value outside the list highlights nothing.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

}
