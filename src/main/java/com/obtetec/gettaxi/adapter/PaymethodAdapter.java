/*
 * Shows the pay methods in a ListView and tracks which one is chosen. The chosen method is matched
 * by PayMethod.getIndex(), not by list position. setSelectedPay changes it and calls
 * notifyDataSetChanged so that getView redraws each visible row's check icon, and
 * getSelectedPaymethod lets the host read the choice back. Whether a row is enabled depends on the
 * optional card-enable list.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

/**
 * ListView adapter for choosing a pay method. The method whose index is selected gets the red
 * check, the others the gray one. With a card-enable list, methods whose pay UI is not in it are
 * dimmed and disabled.
 */
public class PaymethodAdapter extends ArrayListAdapter<PayMethod> {

    /**
     * Holds a PayMethod index value that is compared with each item's getIndex(), not a row
     * position.
     */
    private int selectedPaymethod;
    /**
     * Allowed pay UI codes; null enables every method.
     */
    private ArrayList<Integer> needCardEnablePayList;

    public PaymethodAdapter(TaxiApp app, Context context, ArrayList<PayMethod> list, int selectedPaymethod, ArrayList<Integer> needCardEnablePayList) {
        super(context, list);
        this.selectedPaymethod = selectedPaymethod;
        this.needCardEnablePayList = needCardEnablePayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_paymethod, parent, false);
            // The holder keeps the row layout for alpha and enabled state, and the text view for
            // the title and check icon.
            viewTag = new ViewTag((LinearLayout) view.findViewById(R.id.layout_paymethod), (TextView) view.findViewById(R.id.text_paymethod));
            view.setTag(viewTag);
        } else {
            viewTag = (ViewTag) view.getTag();
        }

        PayMethod payMethod = getItem(position);
        viewTag.textPaymethod.setText(payMethod.getTitle());
        Resources resources = view.getResources();
        // For example, with selectedPaymethod 2, a method whose getIndex() is 2 gets the red check
        // and every other method gets the gray one.
        Drawable icon = payMethod.getIndex() == selectedPaymethod
                ? resources.getDrawable(R.drawable.ic_check_small_red)
                : resources.getDrawable(R.drawable.ic_check_small_gray);
        viewTag.textPaymethod.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

        // contains matches by equals. For example, the list [1, 3] enables methods whose pay UI is
        // 1 or 3 and dims the rest to half opacity.
        boolean enable = needCardEnablePayList == null || needCardEnablePayList.contains(payMethod.getPayUi());
        viewTag.layoutPaymethod.setAlpha(enable ? 1.0f : 0.5f);
        viewTag.layoutPaymethod.setEnabled(enable);
        return view;
    }

    /**
     * Marks the method with this index as selected and redraws the list.
     */
    public void setSelectedPay(int index) {
        selectedPaymethod = index;
        notifyDataSetChanged();
    }

    /**
     * Returns the index last set by the constructor or by setSelectedPay.
     */
    public int getSelectedPaymethod() {
        return selectedPaymethod;
    }

    private class ViewTag {
        private LinearLayout layoutPaymethod;
        private TextView textPaymethod;

        private ViewTag(LinearLayout layoutPaymethod, TextView textPaymethod) {
            this.layoutPaymethod = layoutPaymethod;
            this.textPaymethod = textPaymethod;
        }
    }
}
