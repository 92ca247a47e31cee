package com.obtetec.gettaxi.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.databinding.ViewPaymethodBinding;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the chosen pay-after-ride method (view_paymethod: the icon of its pay tab, its title with
 * the card). Setting a card method tells the CreditCardAction which card goes with it; setting a
 * company signing, e-bill or reimburse method asks the ESigningAction, once the caller's code has
 * run, to show the signing bill.
 * Taps are the caller's (setOnClickListener).
 */
public class PayMethodView extends LinearLayout {
    private ViewPaymethodBinding binding;
    private CreditCardAction creditCardAction;
    private ESigningAction eSigningAction;

    public PayMethodView(Context context) {
        this(context, null);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewPaymethodBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setCreditCardAction(CreditCardAction creditCardAction) {
        this.creditCardAction = creditCardAction;
    }

    public void seteSigningAction(ESigningAction eSigningAction) {
        this.eSigningAction = eSigningAction;
    }

    public void setPaymethod(MPayMethodItem item, TaxiApp app) {
        setPaymethod(item, true, null, app);
    }

    /**
     * card is the card to show with the method (the reimburse card for reimburse); for a card
     * method without one the stored selected credit card is used.
     */
    public void setPaymethod(MPayMethodItem item, PayCardBean card, TaxiApp app) {
        setPaymethod(item, true, card, app);
    }

    /**
     * With notify false only the view changes and no action is called (for callers that set the
     * method again from inside an action).
     */
    public void setPaymethod(MPayMethodItem item, boolean notify, PayCardBean card, TaxiApp app) {
        int payUi = getPayUi(item);
        if (payUi == 1 && card == null)
            card = getSelectedCreditCard();

        switch (payUi) {
            case 4:
            case 9:
                binding.imgPaymethod.setImageResource(R.drawable.ic_pay_company_black);
                break;
            case 7:
                binding.imgPaymethod.setImageResource(R.drawable.ic_pay_discount_black);
                break;
            case 8:
                binding.imgPaymethod.setImageResource(R.drawable.ic_pay_reimburse_black);
                break;
            default:
                binding.imgPaymethod.setImageResource(R.drawable.ic_pay_person_black);
                break;
        }
        UiHelper.setPaymethodView(app, binding.textPayMethod, new PayMethod(0, item.getmTitle(), payUi, false), card, false, null);

        if (!notify)
            return;
        if (payUi == 1 && creditCardAction != null)
            creditCardAction.setCreditCard(card);
        // Posted: the action sees the signing that the caller stores after setting the method.
        if ((payUi == 4 || payUi == 9 || payUi == 8) && eSigningAction != null)
            post(eSigningAction::setESigningBill);
    }

    /**
     * The pay UI number of the pay select pages: 0 other (cash), 1 credit card, 4 signing,
     * 5 mpoint, 7 discount, 8 reimburse, 9 e-bill.
     */
    private static int getPayUi(MPayMethodItem item) {
        switch (item.getmCode()) {
            case "signing":
                return 4;
            case "ebillqr":
                return 9;
            case "discount":
                return 7;
            case "reimburse":
                return 8;
            case "mpoint":
                return 5;
            default:
                return item.getmType() == 1 ? 1 : 0;
        }
    }

    /** The selected credit card; a third-party card only while it is enabled and linked. */
    private PayCardBean getSelectedCreditCard() {
        PayCardBean card = UiHelper.getSelectedCreditCard(getContext(), new ArrayList<>(Arrays.asList("")));
        if (card != null && "ThirdPay".equals(card.getCardType())) {
            SharedPreferences thirdPaySetting = getContext().getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
            if (!card.isEnabled() || !thirdPaySetting.getBoolean(card.getCardNum(), false))
                card = null;
        }
        return card;
    }

    public interface CreditCardAction {
        void setCreditCard(PayCardBean bean);
    }

    public interface ESigningAction {
        void setESigningBill();
    }
}
