/*
 * ListView adapter that shows each payment card as a single text view filled by
 * UiHelper.setPaymethodView. It uses the same PayMethod(1), false and null arguments as
 * PayCardAdapter, with no selection marks or disabling.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

public class PayCardDetailAdapter extends ArrayListAdapter<PayCardBean> {

    private TaxiApp app;

    public PayCardDetailAdapter(TaxiApp app, Context ctx, ArrayList<PayCardBean> dataList) {
        super(ctx, dataList);
        this.app = app;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        // A new row inflates the layout and keeps its one text view in the tag for later binds.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_menu_card, parent, false);
            TextView cardPaymethod = view.findViewById(R.id.btn_card);

            viewTag = new ViewTag(cardPaymethod);
            view.setTag(viewTag);
        } else {
            // The cast assumes the row was built above, where a ViewTag is always set.
            viewTag = (ViewTag) view.getTag(); //recycle
        }
        PayCardBean payCard = getItem(position);

        // The card view is refilled on every call, so a recycled row shows only the current card.
        UiHelper.setPaymethodView(app, viewTag.btnCard, new PayMethod(1), payCard, false, null);
        return view;
    }

    /**
     * Wraps the row's single card text view.
     */
    private class ViewTag {
        private TextView btnCard;

        private ViewTag(TextView cardPaymethod) {
            this.btnCard = cardPaymethod;
        }
    }
}
