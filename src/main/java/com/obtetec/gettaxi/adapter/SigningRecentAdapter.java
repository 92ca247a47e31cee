/*
 * Binds used signing records to ListView rows, caching each row's eight text views in a ViewTag
 * kept as the view's tag so a recycled row needs no new lookups. getView inflates and tags a row
 * once, then on later calls reads the tag back and overwrites every field with the record at that
 * position.
 */
package com.obtetec.gettaxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayUsedSigningBean;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

/**
 * ListView adapter for used signing records: company and signing number, date, driver call
 * number, origin, destination, amount and memo. The memo line is hidden when empty.
 */
public class SigningRecentAdapter extends ArrayListAdapter<PayUsedSigningBean> {

    public SigningRecentAdapter(TaxiApp app, ArrayList<PayUsedSigningBean> list) {
        super(app, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        // The tag is set only on rows this adapter inflates, so a non-null convertView is expected
        // to carry a ViewTag.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signing_recent, parent, false);
            viewTag = new ViewTag(view);
            view.setTag(viewTag);
        } else {
            viewTag = (ViewTag) view.getTag();
        }
        PayUsedSigningBean bean = getItem(position);
        viewTag.textTitle.setText(bean.getCompanyName());
        viewTag.textSigning.setText(bean.getSigningNo());
        viewTag.textDate.setText(bean.getDate());
        viewTag.textMvpn.setText(bean.getMvpn());
        viewTag.textOriginAddress.setText(bean.getOnAddress());
        viewTag.textDestinationAddress.setText(bean.getOffAddress());
        viewTag.textPrice.setText(bean.getPrice());
        // A null memo and an empty one both count as no memo; for example "" gives hasMemo false.
        boolean hasMemo = bean.getMemo() != null && bean.getMemo().length() > 0;
        // The text is reset to "" rather than left alone so a recycled row never keeps the
        // previous record's memo, and GONE lets the row collapse instead of leaving a blank line.
        viewTag.textMemo.setText(hasMemo ? bean.getMemo() : "");
        viewTag.textMemo.setVisibility(hasMemo ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Holds the row's views found once at inflation; each ViewTag belongs to one row view.
     */
    private class ViewTag {
        private TextView textTitle;
        private TextView textSigning;
        private TextView textDate;
        private TextView textMvpn;
        private TextView textOriginAddress;
        private TextView textDestinationAddress;
        private TextView textPrice;
        private TextView textMemo;

        private ViewTag(View view) {
            textTitle = view.findViewById(R.id.text_title);
            textSigning = view.findViewById(R.id.text_signing);
            textDate = view.findViewById(R.id.text_date);
            textMvpn = view.findViewById(R.id.text_mvpn);
            textOriginAddress = view.findViewById(R.id.text_origin_address);
            textDestinationAddress = view.findViewById(R.id.text_destination_address);
            textPrice = view.findViewById(R.id.text_price);
            textMemo = view.findViewById(R.id.text_memo);
        }
    }
}
