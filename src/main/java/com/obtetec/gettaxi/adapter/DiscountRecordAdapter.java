/*
 * Lists point or ticket records, each showing a date, type, title, an amount and an optional memo.
 * The tab and type given at construction set the mode. On the usable-point tab with ticket type,
 * rows show the balance instead of the quota and carry a checkbox marking the selected ticket ID.
 * setselectedTicketId changes that choice and redraws every row.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class DiscountRecordAdapter extends ArrayListRecyclerAdapter<PointRecord, DiscountRecordAdapter.ViewHolder> {
    /**
     * ID of the ticket shown as checked, compared with each record's ticket ID when binding.
     */
    private String selectedTicketId;
    private int tab;
    private String type;

    public DiscountRecordAdapter(Context context, ArrayList<PointRecord> list, int tab, String type, String selectedTicketId) {
        super(context, list);
        this.tab = tab;
        this.selectedTicketId = selectedTicketId;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discount_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PointRecord pointRecord = getItem(position);
        holder.textDate.setText(pointRecord.getDate());
        holder.textType.setText(pointRecord.getType());
        // Only the usable-point tab combined with ticket type shows the remaining balance; any
        // other tab or type shows the quota.
        holder.textQuota.setText(String.valueOf((tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT && type.equals(DiscountMainRecordActivity.DISCOUNT_TYPE_TICKET)) ? pointRecord.getBalance() : pointRecord.getQuota()));
        holder.textTitle.setText(pointRecord.getTitle());

        // A memo is shown only when it is non-null, non-empty and not the literal text "null". A
        // memo stored as "null" therefore hides the memo view.
        if (pointRecord.getMemo() != null && pointRecord.getMemo().length() > 0 && !pointRecord.getMemo().equals("null")) {
            holder.textMemo.setVisibility(View.VISIBLE);
            holder.textMemo.setText(pointRecord.getMemo());
        } else {
            holder.textMemo.setVisibility(View.GONE);
        }

        // Checkbox visibility uses the same tab-and-type test as the amount above, so ticket
        // selection appears only on rows that show balances.
        holder.imgSelect.setVisibility((tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT && type.equals(DiscountMainRecordActivity.DISCOUNT_TYPE_TICKET)) ? View.VISIBLE : View.GONE);
        // The icon is chosen even when the checkbox is hidden. getTicketId must be non-null
        // because equals is called on it, while a null selectedTicketId leaves every row
        // unchecked.
        holder.imgSelect.setImageDrawable(pointRecord.getTicketId().equals(selectedTicketId) ?
                context.getResources().getDrawable(R.drawable.ic_checkbox_select) :
                context.getResources().getDrawable(R.drawable.ic_checkbox_unselect));
    }

    /**
     * Every row is redrawn because both the previously checked row and the newly checked row
     * change.
     */
    public void setselectedTicketId(String selectedTicketId) {
        this.selectedTicketId = selectedTicketId;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate;
        private TextView textType;
        private TextView textQuota;
        private TextView textTitle;
        private TextView textMemo;
        private ImageView imgSelect;

        ViewHolder(View view) {
            super(view);
            textDate = (TextView) view.findViewById(R.id.text_date);
            textType = (TextView) view.findViewById(R.id.text_type);
            textQuota = (TextView) view.findViewById(R.id.text_quota);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textMemo = (TextView) view.findViewById(R.id.text_memo);
            imgSelect = (ImageView) view.findViewById(R.id.img_selected);
        }
    }
}
