/*
 * Binds point or prepaid records to RecyclerView rows. ViewHolder looks up the five text views of
 * item_mpoint_record once, and onBindViewHolder writes the record at each position into them. The
 * memo line is the only part whose visibility changes per record, and both branches set that
 * visibility, so a recycled row always shows the right state.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * Point or prepaid records: date, type, amount, title and an optional memo.
 */
public class PointRecordAdapter extends ArrayListRecyclerAdapter<PointRecord, PointRecordAdapter.ViewHolder> {

    public PointRecordAdapter(Context context, ArrayList<PointRecord> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context field rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mpoint_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PointRecord pointRecord = getItem(position);
        holder.textDate.setText(pointRecord.getDate());
        holder.textType.setText(pointRecord.getType());
        // String.valueOf turns the quota into text, so a numeric quota is shown as is rather than
        // looked up as a resource id.
        holder.textQuota.setText(String.valueOf(pointRecord.getQuota()));
        holder.textTitle.setText(pointRecord.getTitle());
        // A memo that is null, empty or the literal text "null" hides the line.
        if (pointRecord.getMemo() != null && pointRecord.getMemo().length() > 0 && !pointRecord.getMemo().equals("null")) {
            holder.textMemo.setVisibility(View.VISIBLE);
            holder.textMemo.setText(pointRecord.getMemo());
        } else {
            // Hidden with GONE, so a record without a memo takes no space for it; the old memo
            // text stays in the view but is not visible.
            holder.textMemo.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate;
        private TextView textType;
        private TextView textQuota;
        private TextView textTitle;
        private TextView textMemo;

        ViewHolder(View view) {
            super(view);
            textDate = view.findViewById(R.id.text_date);
            textType = view.findViewById(R.id.text_type);
            textQuota = view.findViewById(R.id.text_quota);
            textTitle = view.findViewById(R.id.text_title);
            textMemo = view.findViewById(R.id.text_memo);
        }
    }
}
