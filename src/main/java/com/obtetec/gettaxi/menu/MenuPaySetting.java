/*
 * A payment settings screen that lists visible third-party pay options plus credit cards, split
 * into a company list and a personal list, all read from PayDB and the app's pay settings. Tapping
 * a card opens PayEditCreditCard, and the new-card button opens PayNewCreditCard. When either
 * screen reports a change, setListCard rebuilds all three lists. If login has not succeeded,
 * onCreate returns before setting the layout, so no views or listeners exist. A "toPage" extra of
 * "toSetCredit" opens the add-card screen as soon as the lists are built.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.PayCardAdapter;
import com.obtetec.gettaxi.adapter.ThirdPaySwitchAdapter;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayEditCreditCard;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.ArrayList;

public class MenuPaySetting extends ModuleActivity {
    /**
     * This request code is used for PayEditCreditCard, which can return either a deleted or an
     * edited result.
     */
    public static final int DELETECARD = 111;
    /**
     * This request code is used for PayNewCreditCard; only RESULT_OK from that screen triggers a
     * reload.
     */
    public static final int MENUNEWCREDITCARD = 110;

    private MtaxiButton btnBack;
    private MtaxiButton btnNewCard;
    private ListView listPersonCard;
    private ListView listCompanyCard;
    private ListView listThirdPay;
    private TextView textPaySetting;

    private PayCardAdapter personCardAdapter;
    private PayCardAdapter companyCardAdapter;

    //****************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips setContentView, so the activity stays open with no content and no
        // listeners.
        if (!app.isLoginSuccess()) {
            return;
        }

        setContentView(R.layout.activity_menu_pay_setting);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //****************************************************************************
    //私有方法
    //****************************************************************************
    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnNewCard = findViewById(R.id.btn_new_card);
        listPersonCard = findViewById(R.id.list_person_card);
        listCompanyCard = findViewById(R.id.list_company_card);
        listThirdPay = findViewById(R.id.list_third_pay);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSetCreditCard();
            }
        });

        listPersonCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card comes from the adapter of the list that was clicked, so the same
                // position means different cards in the two lists.
                PayCardBean payCardBean = personCardAdapter.getItem(position);
                Intent intent = new Intent(MenuPaySetting.this, PayEditCreditCard.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("edit_card", payCardBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, DELETECARD);
            }
        });

        listCompanyCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayCardBean payCardBean = companyCardAdapter.getItem(position);
                Intent intent = new Intent(MenuPaySetting.this, PayEditCreditCard.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("edit_card", payCardBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, DELETECARD);
            }
        });
    }

    private void init() {
        setListCard();

        Intent intent = getIntent();
        if (intent.getStringExtra("toPage") != null) {
            String toPage = intent.getStringExtra("toPage");
            // Any other "toPage" value is ignored and the screen just shows the lists.
            if ("toSetCredit".equals(toPage)) {
                toSetCreditCard();
            }
        }
    }

    private void setListCard() {
        ArrayList<ThirdPay> payArrayList = new ArrayList<>();
        for (ThirdPay thirdPay : app.getPaySettings().getThirdPay()) {
            // Only entries whose isShow is exactly "1" are listed; for example, "0" hides the
            // option.
            if (thirdPay.getIsShow().equals("1")) {
                payArrayList.add(thirdPay);
            }
        }

        ThirdPaySwitchAdapter thirdPaySwitchAdapter = new ThirdPaySwitchAdapter(this, payArrayList);
        listThirdPay.setAdapter(thirdPaySwitchAdapter);
        UiHelper.setListViewHeightWrapContent(listThirdPay);

        PayDB payDB = new PayDB(this);
        payDB.open();
        payDB.getCreditCardList("ThirdPay");
        payDB.close();

        // Company cards are loaded first and personal cards second; each call opens and closes its
        // own PayDB.
        setCreditCardList(true);
        setCreditCardList(false);
    }

    private void setCreditCardList(boolean isCom) {
        ArrayList<PayCardBean> payCardBeanArrayList;
        ArrayList<String> type = new ArrayList<String>();
        type.add("creditcard");

        PayDB payDB = new PayDB(this);
        payDB.open();
        // A tag of 8 selects company cards and 0 selects personal cards, and both are limited to
        // the "creditcard" type.
        int tag = isCom ? 8 : 0;
        payCardBeanArrayList = payDB.getCreditCardListByTypes(type, tag);
        payDB.close();

        if (isCom) {
            // New adapters replace the old ones on every reload, so the item click listeners read
            // from the fresh lists.
            companyCardAdapter = new PayCardAdapter(app, this, payCardBeanArrayList, "", false);
            listCompanyCard.setAdapter(companyCardAdapter);
            setListViewHeight(listCompanyCard, companyCardAdapter);
        } else {
            personCardAdapter = new PayCardAdapter(app, this, payCardBeanArrayList, "", false);
            listPersonCard.setAdapter(personCardAdapter);
            setListViewHeight(listPersonCard, personCardAdapter);
        }
    }

    private void setListViewHeight(ListView listView, PayCardAdapter listAdapter) {
        listView.setAdapter(listAdapter);
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // Each row adds its measured height plus density*0.5+1, and the compound int += double
            // truncates at every step. With density 3 and 100px rows, the total goes 0 → 102 →
            // 204.
            totalHeight += listItem.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1;
        }

        // The height is written into the existing LayoutParams object, so the list uses it on its
        // next layout pass.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The reload runs only on these result codes; any other result from either screen leaves
        // the lists unchanged.
        if (requestCode == MENUNEWCREDITCARD) {
            if (resultCode == Activity.RESULT_OK) {
                setListCard();
            }
        } else if (requestCode == DELETECARD) {
            if (resultCode == PayEditCreditCard.RESULT_DELETED || resultCode == PayEditCreditCard.RESULT_EDITED) {
                setListCard();
            }
        }
    }

    private void toSetCreditCard() {
        Intent intent = new Intent(MenuPaySetting.this, PayNewCreditCard.class);
        startActivityForResult(intent, MENUNEWCREDITCARD);
    }
}
