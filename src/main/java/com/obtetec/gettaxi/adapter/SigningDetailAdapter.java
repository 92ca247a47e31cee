/*
 * Fills each list row with a usable signing's company name and signing number, reusing the
 * ListView's recycled row when one is given.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

/**
 * ListView adapter for the usable signings: company name and signing number.
 */
public class SigningDetailAdapter extends ArrayListAdapter<PaySigningBean> {

    public SigningDetailAdapter(Context context, ArrayList<PaySigningBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without attaching, since the ListView attaches the row it gets back.
            view = LayoutInflater.from(context).inflate(R.layout.item_signing_detail, parent, false);
        }
        // Both texts are set on every call, overwriting whatever a recycled row showed before.
        PaySigningBean signing = getItem(position);
        ((TextView) view.findViewById(R.id.text_signing)).setText(signing.getCompanyName());
        ((TextView) view.findViewById(R.id.text_no)).setText(signing.getSigningNo());
        return view;
    }
}
