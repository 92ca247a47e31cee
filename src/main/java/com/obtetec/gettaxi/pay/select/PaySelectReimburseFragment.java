/*
 * Lets the user pick a credit card for the reimburse payment method and returns that choice to the
 * hosting PaySelectActivity. Cards come from the local PayDB as two lists, one with filter 8
 * (company) and one with filter 0 (person). The last chosen card id is kept in the "BankSetting"
 * preferences so it is re-selected when the lists are rebuilt. Fragment arguments decide whether
 * the reimburse section is shown and which paymethod index goes into the result. Adding a card
 * raises the activity's refresh flag, so onResume reloads both lists. A second button opens a web
 * page whose URL is fetched once and then cached on the member profile.
 */
package com.obtetec.gettaxi.pay.select;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.PayCardAdapter;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PaySelectReimburseFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance in the process; with one worker thread,
     * redirection requests from repeated clicks queue up and run one after another in click order.
     */
    private static final ExecutorService REDIRECTION_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Paymethod index put into the result; init sets it to -1 when the argument is absent, and
     * getPayList or get178List overwrite it when a reimburse entry is found.
     */
    private int selectedPaymethod;
    /**
     * Card returned by setResult; set either by a list tap or by setCreditCardList matching the
     * saved id, and null if neither has happened.
     */
    private PayCardBean selectedPayCard;
    private PayCardAdapter companyCardAdapter;
    private PayCardAdapter personCardAdapter;
    private MtaxiButton btnNewCreditCard, btnUrl;

    /**
     * hasReimburse drives the visibility of layoutReimburse; isLockSigning is read from the
     * arguments in setCompanyList and, when true, keeps get178List from marking reimburse as
     * available.
     */
    private boolean hasReimburse, isAddCreditCard, isLockSigning;

    // view
    private View root;
    private ConstraintLayout layoutReimburse;
    private ListView listCompanyCard, listPersonCard;


    /**
     * Fragments are recreated through a no-argument constructor, so all inputs travel in the
     * arguments bundle built by newInstance.
     */
    public PaySelectReimburseFragment() {
        // Required empty public constructor
        isAddCreditCard = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-card button sets this flag before launching PayNewCreditCard, so coming back
        // from that screen reloads both card lists from PayDB. The flag is then cleared so later
        // resumes skip the reload.
        if (activity != null && ((PaySelectActivity) activity).getRefreshReimburseCreditCard()) {
            ((PaySelectActivity) activity).getSigningListV3("4");
            setCreditCardList(true);
            setCreditCardList(false);
            ((PaySelectActivity) activity).setRefreshReimburseCreditCard(false);
        }
    }

    /**
     * Either list may be null; setCompanyList reads "paymethod" first and only falls back to
     * "mpaymethod" when the first is absent or null.
     */
    public static PaySelectReimburseFragment newInstance(ArrayList<PayMethod> paymethodList, ArrayList<MPayMethodItem> mPayMethodItems, int selectedPaymethod, boolean isLockSigning) {
        PaySelectReimburseFragment fragment = new PaySelectReimburseFragment();
        Bundle args = new Bundle();

        args.putSerializable("paymethod", paymethodList);
        args.putSerializable("mpaymethod", mPayMethodItems);
        args.putInt("selected_paymethod", selectedPaymethod);
        args.putBoolean("isLockSigning", isLockSigning);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_pay_select_reimburse, container, false);

        // findView must run first, because setListener and init both use the view fields it fills.
        findView();
        setListener();
        init();

        return root;
    }

    private void findView() {
        listCompanyCard = root.findViewById(R.id.list_company_card);
        listPersonCard = root.findViewById(R.id.list_person_card);
        btnNewCreditCard = root.findViewById(R.id.btn_new_credit_card);
        layoutReimburse = root.findViewById(R.id.layout_reimburse);
        btnUrl = root.findViewById(R.id.btn_url);
    }

    private void setListener() {
        listCompanyCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While an offset is selected on the activity, the tap does not apply at once. The
                // first dialog button keeps this card, and setResult then clears the offset. The
                // second button switches the activity to the person tab without returning a
                // result.
                if (((PaySelectActivity) activity).getSelectedOffset() != null) {
                    JDialog.showDialog(activity, app.getString(R.string.note),
                                       app.getString(R.string.slide_call_offset_not_support_paymethod),
                                       -1,
                                       new Object[]{
                                               app.getString(R.string.slide_call_offset_select_none), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // parent and position are captured from the
                                               // enclosing tap, so the dialog button resolves the
                                               // same row the user touched.
                                               PayCardBean card = (PayCardBean) parent.getItemAtPosition(position);
                                               // Saving the id lets setCreditCardList re-select
                                               // this card the next time the lists are built;
                                               // apply() writes in the background without blocking
                                               // the click.
                                               activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit()
                                                       .putString("selected_reimburse_card_Id", card.getId())
                                                       .apply();
                                               setSelectedPayCard(card);
                                               // setResult writes null for selectedOffset and
                                               // selectedWelfare, which is how choosing a card here
                                               // drops a previously chosen offset.
                                               setResult();
                                           }
                                       }

                                       ,
                                               app.getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               ((PaySelectActivity) activity).setTabPerson();
                                           }
                                       }
                                               }
                                       );
                } else {
                    PayCardBean card = (PayCardBean) parent.getItemAtPosition(position);
                    activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit()
                            .putString("selected_reimburse_card_Id", card.getId())
                            .apply();
                    setSelectedPayCard(card);
                    setResult();
                }
            }
        });

        listPersonCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the company list. Both lists write the same preference key, so only
                // one card across the two lists is remembered.
                if (((PaySelectActivity) activity).getSelectedOffset() != null) {
                    JDialog.showDialog(activity, app.getString(R.string.note),
                                       app.getString(R.string.slide_call_offset_not_support_paymethod),
                                       -1,
                                       new Object[]{
                                               app.getString(R.string.slide_call_offset_select_none), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               PayCardBean card = (PayCardBean) parent.getItemAtPosition(position);
                                               activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit()
                                                       .putString("selected_reimburse_card_Id", card.getId())
                                                       .apply();
                                               setSelectedPayCard(card);
                                               setResult();
                                           }
                                       }

                                       ,
                                               app.getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               ((PaySelectActivity) activity).setTabPerson();
                                           }
                                       }
                                               }
                                       );
                } else {
                    PayCardBean card = (PayCardBean) parent.getItemAtPosition(position);
                    activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit()
                            .putString("selected_reimburse_card_Id", card.getId())
                            .apply();
                    setSelectedPayCard(card);
                    setResult();
                }
            }
        });

        btnNewCreditCard.setOnClickListener((View view) -> {
            ((PaySelectActivity) activity).setRefreshReimburseCreditCard(true);

            Intent intent = new Intent(activity, PayNewCreditCard.class);
            Bundle bundle = new Bundle();
            bundle.putInt("filterMode", 8);
            intent.putExtras(bundle);
            // Started through the activity, so request code 100 is delivered to the activity's
            // onActivityResult, not to this fragment.
            activity.startActivityForResult(intent, 100);
        });

        btnUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is shown before either branch, and each branch cancels it:
                // the cached branch at once, the fetch branch when the task completes.
                JDialog.showLoading(activity);
                if (app.getMemberProfile().getReimburseUrl() == null || app.getMemberProfile().getReimburseUrl().length() <= 0) {
                    GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, new OnTaskCompleted<String>() {
                        @Override
                        public void onTaskCompleted(String urlString) {
                            JDialog.cancelLoading();
                            // A null or empty reply opens nothing and caches nothing, so the next
                            // click fetches again.
                            if (urlString != null && urlString.length() > 0) {
                                app.getMemberProfile().setReimburseUrl(urlString);
                                MWebView.open(activity, "", urlString);
                            }
                        }
                    });
                    // Each click without a cached URL runs this request on one shared
                    // single-thread executor.
                    getPaymentRedirection.executeOnExecutor(REDIRECTION_EXECUTOR, getPaymentRedirection.new Request(8));
                } else {
                    JDialog.cancelLoading();
                    MWebView.open(activity, "", app.getMemberProfile().getReimburseUrl());
                }
            }
        });
    }

    private void init() {
        // Defaults to -1 when the argument is missing; setCompanyList may replace it.
        selectedPaymethod = getArguments().getInt("selected_paymethod", -1);
        hasReimburse = false;
        setCompanyList();
    }

    private void setCompanyList() {
        Bundle bundle = getArguments();
        ArrayList<PayMethod> paymethodList;
        isLockSigning = false;
        if (bundle.containsKey("isLockSigning")) {
            isLockSigning = bundle.getBoolean("isLockSigning", false);
        }

        // The "paymethod" list wins whenever it is present and non-null. If neither list is
        // present, finish() is called.
        if (bundle.containsKey("paymethod") && (ArrayList<PayMethod>) bundle.getSerializable("paymethod") != null) {
            paymethodList = (ArrayList<PayMethod>) bundle.getSerializable("paymethod");
            getPayList(paymethodList);
        } else if (bundle.containsKey("mpaymethod") && (ArrayList<MPayMethodItem>) bundle.getSerializable("mpaymethod") != null) {
            ArrayList<MPayMethodItem> mPayMethodItems = (ArrayList<MPayMethodItem>) bundle.getSerializable("mpaymethod");
            get178List(mPayMethodItems);
        } else {
            finish();
        }

        // Visibility is set only after the scan, because getPayList and get178List are what set
        // hasReimburse.
        layoutReimburse.setVisibility(hasReimburse ? View.VISIBLE : View.GONE);
        setCreditCardList(true);
        setCreditCardList(false);
    }

    /**
     * Every entry whose payUi is 8 stores its index, so with several matches the last one wins. An
     * empty or null list leaves selectedPaymethod and hasReimburse untouched.
     */
    private void getPayList(ArrayList<PayMethod> paymethodList) {
        if (paymethodList != null && paymethodList.size() > 0) {
            for (PayMethod payMethod : paymethodList) {
                switch (payMethod.getPayUi()) {
                    case 8:
                        selectedPaymethod = payMethod.getIndex();
                        hasReimburse = true;
                        break;
                }
            }
        }
    }

    /**
     * An item counts as reimburse when mType is 3 and mCode is "reimburse", and only while
     * isLockSigning is false. Its list position becomes the paymethod index: such an item at
     * position 2 gives selectedPaymethod 2. With several matches the last one wins.
     */
    private void get178List(ArrayList<MPayMethodItem> mPayMethodItems) {
        if (mPayMethodItems != null && mPayMethodItems.size() > 0) {
            for (int i = 0; i < mPayMethodItems.size(); i++) {
                if (mPayMethodItems.get(i).getmType() == 3) {
                    if (mPayMethodItems.get(i).getmCode().equals("reimburse")) {
                        if (!isLockSigning) {
                            PayMethod payMethod = new PayMethod(i, mPayMethodItems.get(i).getmTitle(), 8, false);
                            selectedPaymethod = payMethod.getIndex();
                            hasReimburse = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one list per call, with filter 8 for company and 0 for person. The database is opened
     * and closed around a single query. The first card whose id equals the saved id becomes
     * selectedPayCard; because the person list is loaded after the company list, a match there is
     * applied last.
     */
    private void setCreditCardList(boolean isCompany) {
        ArrayList<PayCardBean> cardList;
        ArrayList<String> payTypes = new ArrayList<>();
        payTypes.add("creditcard");

        PayDB payDB = new PayDB(activity);
        payDB.open();
        cardList = payDB.getCreditCardListByTypes(payTypes, (isCompany ? 8 : 0));
        payDB.close();

        SharedPreferences sharedPreferences = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        String selectedCardId = sharedPreferences.getString("selected_reimburse_card_Id", "");

        // A null or empty list skips matching, and selectedPayCard keeps whatever value it already
        // had.
        if (cardList != null && cardList.size() > 0) {
            for (PayCardBean card : cardList) {
                if (card.getId().equals(selectedCardId)) {
                    setSelectedPayCard(card);
                    break;
                }
            }
        }

        if (isCompany) {
            // Each adapter gets the saved id along with the cards, and the list height is then
            // fitted to its rows.
            companyCardAdapter = new PayCardAdapter(app, activity, cardList, selectedCardId);
            listCompanyCard.setAdapter(companyCardAdapter);
            setListViewHeight(listCompanyCard, companyCardAdapter);
        } else {
            personCardAdapter = new PayCardAdapter(app, activity, cardList, selectedCardId);
            listPersonCard.setAdapter(personCardAdapter);
            setListViewHeight(listPersonCard, personCardAdapter);
        }
    }

    /**
     * Sets the list's height to the sum of all row heights plus a small per-row extra. The
     * expression adds a double, so each += truncates to int. At density 3 with 100 px rows, each
     * row adds 100 + 1.5 + 1 = 102.5, and three rows give 102, 204, then 306.
     */
    private void setListViewHeight(ListView listView, PayCardAdapter listAdapter) {
        listView.setAdapter(listAdapter);
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs of 0 mean UNSPECIFIED, so each row reports its natural size.
            listItem.measure(0, 0);

            //Added "0.5" for additional height.
            totalHeight += listItem.getMeasuredHeight() + (0.5 * Resources.getSystem().getDisplayMetrics().density) + 1; //add 0.5/1 dp divider
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Changes the height on the list's existing LayoutParams object in place.
        params.height = totalHeight;
    }

    public void setSelectedPayCard(PayCardBean payCardBean) {
        this.selectedPayCard = payCardBean;
    }

    /**
     * Reuses the activity's launching intent and adds the paymethod index and the chosen card,
     * which may be null. It returns RESULT_OK and closes the screen.
     */
    public void setResult() {
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("paymethod", selectedPaymethod);
        bundle.putSerializable("selectReimbursedCard", selectedPayCard);

        //清空這兩個值
        bundle.putSerializable("selectedOffset", null);
        // Putting explicit nulls makes the caller see both keys cleared, not merely missing.
        bundle.putSerializable("selectedWelfare", null);

        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
