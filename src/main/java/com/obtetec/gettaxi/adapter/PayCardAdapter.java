/*
 * ListView adapter for payment cards, where UiHelper.setPaymethodView fills each row from its
 * card. The three constructors choose the extras. The first adds a red check for the card whose id
 * equals selectedCardIndex and a gray check for the others. The second does the same and also dims
 * and disables "ThirdPay" cards. The third takes a flag that can turn the checks off.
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
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

public class PayCardAdapter extends ArrayListAdapter<PayCardBean> {

    private TaxiApp app;
    /**
     * Compared by equals with PayCardBean.getId(), so it holds a card id and not a list position.
     */
    private String selectedCardIndex;
    private boolean isSelectedEnable;
    /**
     * The shown code only checks this for null: any non-null list, even an empty one, turns on
     * dimming of ThirdPay cards.
     */
    private ArrayList<Integer> needCardEnablePayList;

    public PayCardAdapter(TaxiApp app, Context ctx, ArrayList<PayCardBean> dataList, String selectedCardIndex) {
        super(ctx, dataList);
        this.app = app;
        this.selectedCardIndex = selectedCardIndex;
        // The first two constructors always turn check icons on.
        this.isSelectedEnable = true;
    }

    public PayCardAdapter(TaxiApp app, Context ctx, ArrayList<PayCardBean> dataList, String selectedCardIndex,ArrayList<Integer> needCardEnablePayList) {
        super(ctx, dataList);
        this.app = app;
        this.selectedCardIndex = selectedCardIndex;
        this.isSelectedEnable = true;
        this.needCardEnablePayList = needCardEnablePayList;
    }

    public PayCardAdapter(TaxiApp app, Context ctx, ArrayList<PayCardBean> dataList, String selectedCardIndex, boolean isSelectedEnable) {
        super(ctx, dataList);
        this.app = app;
        this.selectedCardIndex = selectedCardIndex;
        this.isSelectedEnable = isSelectedEnable;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_paymethod, parent, false);

            // find the item views
            LinearLayout linearLayout = view.findViewById(R.id.layout_paymethod);
            TextView cardPaymethod = view.findViewById(R.id.text_paymethod);
            viewTag = new ViewTag(linearLayout, cardPaymethod);
            view.setTag(viewTag);

        } else { //When the view isn't empty
            viewTag = (ViewTag) view.getTag(); //recycle
        }

        PayCardBean payCard = getItem(position);

        // For the English locale, a card whose number equals the e-pay label gets the title string
        // as its number. This changes the bean in the list, so on later binds the number no longer
        // matches the label and the swap is not repeated.
        if (app.getString(R.string.mpay_ez_pay).equals(payCard.getCardNum())
                && app.getLocaleStr().equals("en")){
            payCard.setCardNum(app.getString(R.string.mpay_ez_pay_title));
        }

        // The check icon is set as the end drawable of the text. getId() must be non-null, since
        // equals is called on it.
        if (isSelectedEnable) {
            Resources resources = view.getResources();
            Drawable icon = payCard.getId().equals(selectedCardIndex)
                    ? resources.getDrawable(R.drawable.ic_check_small_red)
                    : resources.getDrawable(R.drawable.ic_check_small_gray);
            viewTag.textPaymethod.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        // Both branches set alpha and enabled state, so a recycled row from a dimmed card is
        // restored. getCardType() must be non-null whenever the list is set.
        if(this.needCardEnablePayList != null && payCard.getCardType().equals("ThirdPay")){
            viewTag.layoutPaymethod.setAlpha(0.5f);
            viewTag.layoutPaymethod.setEnabled(false);
        } else {
            viewTag.layoutPaymethod.setAlpha(1f);
            viewTag.layoutPaymethod.setEnabled(true);
        }

        // Runs for every row in every mode, using the same PayMethod(1), false and null arguments
        // as PayCardDetailAdapter.
        UiHelper.setPaymethodView(app, viewTag.textPaymethod, new PayMethod(1), payCard, false, null);
        return view;
    }

    /**
     * Holds the row's layout, which is dimmed or disabled, and its text view, which holds the
     * check icon.
     */
    private class ViewTag {
        private LinearLayout layoutPaymethod;
        private TextView textPaymethod;

        private ViewTag(LinearLayout layoutPaymethod, TextView textPaymethod) {
            this.layoutPaymethod = layoutPaymethod;
            this.textPaymethod = textPaymethod;
        }
    }
}
