/*
 * Binds each MPointRecord to a row showing date and time joined by a space, the type, the quota
 * and the title. An optional memo line is shown only when the memo holds real text.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.MPointRecord;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class MPointRecordAdapter extends ArrayListRecyclerAdapter<MPointRecord, MPointRecordAdapter.ViewHolder> {

    public MPointRecordAdapter(Context context, ArrayList<MPointRecord> data) {
        super(context, data);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mpoint_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        MPointRecord mPointRecord = getItem(i);

        // For a date D and a time T the row reads "D T"; string concatenation would print a null
        // part as the word null.
        holder.textDate.setText(mPointRecord.getDate() + " " + mPointRecord.getTime());
        holder.textType.setText(mPointRecord.getType());
        holder.textQuota.setText(mPointRecord.getQuota());
        holder.textTitle.setText(mPointRecord.getTitle());

        // A null memo, an empty memo and the four-letter text "null" are all treated as no memo.
        if (null != mPointRecord.getCustMemo() && mPointRecord.getCustMemo().length() > 0
                && !mPointRecord.getCustMemo().equals("null")) {
            holder.textMemo.setVisibility(View.VISIBLE);
            holder.textMemo.setText(mPointRecord.getCustMemo());
        } else {
            // Hiding it here matters because rows are recycled; without it, a row that showed a
            // memo would keep it for a record with none.
            holder.textMemo.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the five text views once per inflated row so each bind can skip findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textDate;
        private TextView textType;
        private TextView textQuota;
        private TextView textTitle;
        private TextView textMemo;

        ViewHolder(View itemView) {
            super(itemView);
            textDate = (TextView) itemView.findViewById(R.id.text_date);
            textType = (TextView) itemView.findViewById(R.id.text_type);
            textQuota = (TextView) itemView.findViewById(R.id.text_quota);
            textTitle = (TextView) itemView.findViewById(R.id.text_title);
            textMemo = (TextView) itemView.findViewById(R.id.text_memo);
        }

    }
}
