/*
 * Shows a tour's description blocks, one row per DescContent with a title and a body. The text,
 * size and color of both come from the data, so nothing is styled by the layout alone. Sizes are
 * passed to setTextSize, which reads them as scaled pixels. Colors go through Color.parseColor,
 * which throws IllegalArgumentException on an unparseable string.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class BookingTourDescContentAdapter extends ArrayListRecyclerAdapter<BookingTour.DescContent, BookingTourDescContentAdapter.VH> {
    public BookingTourDescContentAdapter(Context context, ArrayList<BookingTour.DescContent> arrayList) {
        super(context, arrayList);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_booking_tour_desc_content, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BookingTour.DescContent descContent = getItem(position);
        holder.textTitleDescContent.setText(descContent.getTitle());
        holder.textTitleDescContent.setTextSize(descContent.getTitleSize());
        holder.textTitleDescContent.setTextColor(Color.parseColor(descContent.getTitleColor()));
        holder.textDescContent.setText(descContent.getContent());
        holder.textDescContent.setTextSize(descContent.getContentSize());
        holder.textDescContent.setTextColor(Color.parseColor(descContent.getContentColor()));
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textTitleDescContent;
        private TextView textDescContent;

        public VH(View itemView) {
            super(itemView);
            textTitleDescContent = itemView.findViewById(R.id.text_title_desc_content);
            textDescContent = itemView.findViewById(R.id.text_desc_content);
        }
    }
}
