/*
 * Shows the conditions a rider can pick when calling a car. Each item is a Triple whose first
 * element, a Condition, supplies the row's name and icon. One row at a time is highlighted:
 * setSelected stores an index and redraws every row, and binding compares each position with that
 * index to choose a tinted full-opacity look or a transparent faded one.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.Triple;

public class ConditionAdapterForCallCar extends ArrayListRecyclerAdapter<Triple<Condition, Integer, Integer>, ConditionAdapterForCallCar.VH> {
    /**
     * Adapter position of the highlighted row. Binding reads only the Condition from each Triple.
     */
    private Integer selected;

    public ConditionAdapterForCallCar(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_condition_for_callcar, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final Condition condition = getItem(position).getFirst();
        holder.textName.setText(condition.getName());
        // Glide loads the icon from its URL asynchronously into the row's ImageView.
        Glide.with(context).load(condition.getIconUrl()).into(holder.imgCondition);

        // The selected row gets a fixed translucent tint and alpha 1. Every other row is
        // transparent at alpha 0.3, so with selected set to 2 only the third row stands out.
        holder.root.setBackgroundColor(position == selected ? Color.parseColor("#8dc1ffb3") : ContextCompat.getColor(context, R.color.transparent));
        holder.root.setAlpha(position == selected ? 1f : 0.3f);

    }

    public void setSelected(Integer selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public class VH extends RecyclerView.ViewHolder {
        private View root;
        private ImageView imgCondition;
        private TextView textName;

        public VH(View view) {
            super(view);
            root = view;
            imgCondition = (ImageView) view.findViewById(R.id.img_condition);
            textName = (TextView) view.findViewById(R.id.text_condition);
        }
    }
}
