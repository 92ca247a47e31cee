/*
 * Fills a ListView of recent pay records from CreditLogBean items and reuses row views through a
 * holder. getView inflates item_recent_record only when no recycled view is given. It stores a
 * ViewTag of the six text views as the view's tag and later reads that tag back instead of
 * searching the layout again.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.CreditLogBean;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

/**
 * ListView adapter for the recent pay log: date and time, driver call number, car number, fare and
 * pay status.
 */
public class PayRecentAdapter extends ArrayListAdapter<CreditLogBean> {

    public PayRecentAdapter(Context context, ArrayList<CreditLogBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        // A recycled convertView must come from this adapter, because its tag is cast back to
        // ViewTag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recent_record, parent, false);
            viewTag = new ViewTag(view);
            view.setTag(viewTag);
        } else {
            viewTag = (ViewTag) view.getTag();
        }
        CreditLogBean creditLog = getItem(position);
        // All six fields are set on every call, so a recycled row never keeps text from the record
        // it showed before.
        viewTag.textDate.setText(creditLog.getDate());
        viewTag.textTime.setText(creditLog.getTime());
        viewTag.textMvpn.setText(creditLog.getMvpn());
        viewTag.textCarNo.setText(creditLog.getCarNo());
        viewTag.textFare.setText(creditLog.getFare());
        viewTag.textStatus.setText(creditLog.getStatus());
        return view;
    }

    /**
     * Holds the row's six text views, found once when the row is inflated.
     */
    private class ViewTag {
        private TextView textDate;
        private TextView textTime;
        private TextView textMvpn;
        private TextView textCarNo;
        private TextView textFare;
        private TextView textStatus;

        private ViewTag(View view) {
            textDate = view.findViewById(R.id.text_date);
            textTime = view.findViewById(R.id.text_time);
            textMvpn = view.findViewById(R.id.text_mvpn);
            textCarNo = view.findViewById(R.id.text_car_no);
            textFare = view.findViewById(R.id.text_fare);
            textStatus = view.findViewById(R.id.text_status);
        }
    }
}
