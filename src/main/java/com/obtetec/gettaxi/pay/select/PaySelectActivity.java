/*
 * An Android screen that lets the rider choose how to pay. It shows six payment categories as
 * tabs, and each tab is backed by a fragment page. onCreate looks up the views, wires the back
 * button, then reads the launching Intent's extras and builds the category list, the tabs and the
 * pager before choosing the opening tab. Choosing a tab moves the pager to the same page. Choosing
 * the reimburse tab starts a signing-list fetch; when that list is empty, the screen may also
 * fetch a redirection URL before showing an alert. Fragments report choices through callbacks into
 * selectedCreditCard and selectedOffset, and results go back on the launch Intent itself via
 * setResult.
 */
package com.obtetec.gettaxi.pay.select;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PaySelectActivity extends MtaxiActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public static final int NEWCREDITCARD = 100;
    public static final int NEWEZPAY = 200;

    /**
     * Tab and page positions. These values must match the order in initPayCategoryList and the
     * cases in getItem; for example, PAY_SELECT_REIMBURSE = 5 is the sixth category added.
     */
    public static int PAY_SELECT_PERSON 		    = 0;
    public static int PAY_SELECT_WELFARE 		    = 1;
    public static int PAY_SELECT_OFFSET             	= 2;
    public static int PAY_SELECT_DISCOUNT 		    = 3;
    public static int PAY_SELECT_COMPANY             	= 4;
    public static int PAY_SELECT_REIMBURSE                      = 5;
    /**
     * Set only by the person fragment's callback. It is sent back to the caller when the back
     * button is pressed in "signing" mode.
     */
    private PayCardBean selectedCreditCard;                     // for 自動换回個人附帶值

    /**
     * Becomes "normal" when the launching Intent has no "mode" extra. Only "signing" changes what
     * the back button does.
     */
    private String mode;
    private Address originAddr;
    /**
     * Index into payMethodList, or -1 when the extra is absent. getItem passes it to several
     * fragments and uses it directly for the offset page.
     */
    private int selectedPaymethod;
    /**
     * Position of the tab to open first. It defaults to the person tab.
     */
    private int selectedPayTabPosition;
    private String selectedCardId;
    private String selectedCondition;
    private ArrayList<PayMethod> payMethodList;
    private ArrayList<MPayMethodItem> mPayMethodList;
    private String selectedTicketId;
    /**
     * Stays null unless the Intent carries the extra. It is passed unchanged to the person,
     * discount and company pages.
     */
    private ArrayList<Integer> needCardEnablePay;
    /**
     * Held only through the public setter and getter below. Nothing in this class reads it.
     */
    private boolean refreshPersonCreditCard;

    private MtaxiButton btnBack;
    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * When true, setCurrentTab dims every tab that is not chosen at start-up and makes it ignore
     * touches.
     */
    private boolean isLockUnSelectedTab;
    private boolean isLockThirdPay;
    private boolean isLockWelfare;
    private boolean isLockOffset;
    private boolean isLockReimburse;
    private boolean isLockDiscount;
    private boolean isLockSigning;
    private boolean isLockOther;
    private boolean isLockGLuck;
    private boolean isLockGooglePay;
    private ArrayList<String> payCategoryList;

    private Welfare selectedWelfare;
    private Offset selectedOffset;
    private boolean isDispatchCallCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);

        // Order matters here: setListener uses btnBack from findView, and init needs tabLayout and
        // viewPager to be found already.
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    private void setListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mode cannot be null at this point when the extra was absent, because init sets
                // "normal". In signing mode with a card chosen, the result is set before
                // finishing. Otherwise the screen finishes without setResult, and the caller
                // receives the default cancelled result.
                if(mode.equals("signing") && selectedCreditCard != null){
                    autoSelectCreditCard();
                }
                finish();
            }
        });
    }

    private void init(){
        Intent i = getIntent();
        // Unchecked casts of serialized extras. Either list is null when the caller did not supply
        // it.
        payMethodList = (ArrayList<PayMethod>) i.getSerializableExtra("paymethod");
        mPayMethodList = (ArrayList<MPayMethodItem>) i.getSerializableExtra("mpaymethod");
        selectedPaymethod = i.getIntExtra("selected_paymethod", -1);
        selectedCardId = i.getStringExtra("selected_card_id");
        selectedCondition = i.hasExtra("selected_condition") ? i.getStringExtra("selected_condition") : null;
        selectedPayTabPosition = i.getIntExtra("selectedPayTabPosition", PAY_SELECT_PERSON);
        isLockUnSelectedTab = i.getBooleanExtra("isLockUnSelectedTab", false);
        mode = i.hasExtra("mode") ? i.getStringExtra("mode") : "normal";
        originAddr = i.hasExtra("originAddr") ? (Address) i.getSerializableExtra("originAddr") : null;
        isLockThirdPay = i.getBooleanExtra("isLockThirdPay", false);
        isLockWelfare = i.getBooleanExtra("isLockWelfare", true);
        isLockOffset = i.getBooleanExtra("isLockWelfare", true);
        isLockOther = i.getBooleanExtra("isLockOther", false);
        isLockGLuck = i.getBooleanExtra("isLockGLuck", false);
        isLockGooglePay = i.getBooleanExtra("isLockGooglePay", false);
        isLockSigning = i.getBooleanExtra("isLockSigning", false);
        selectedTicketId = i.getStringExtra("selectedTicketId");
        needCardEnablePay = i.hasExtra("needCardEnablePay") ? (ArrayList<Integer>) i.getSerializableExtra("needCardEnablePay") : null;
        selectedWelfare = (Welfare) i.getSerializableExtra("selectedWelfare");
        selectedOffset = (Offset) i.getSerializableExtra("selectedOffset");
        isDispatchCallCar = i.getBooleanExtra("isDispatchCallCar",false);

        // payCategoryList must exist before initTab and initViewPager, which both read it. The
        // tabs must exist before setCurrentTab walks them.
        initPayCategoryList();
        initTab();
        initViewPager(payMethodList, mPayMethodList);
        setCurrentTab();
    }

    private void initViewPager(final ArrayList<PayMethod> payMethodList, final ArrayList<MPayMethodItem> mPayMethodList) {
        viewPager.addOnPageChangeListener(this);
        // With six categories the limit is 5, so all pages stay in memory and none is rebuilt when
        // the user changes tabs.
        viewPager.setOffscreenPageLimit(payCategoryList.size() - 1);
        // Paging is turned off on the pager. In this class, pages change only when onTabSelected
        // or setCurrentTab call setCurrentItem.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return payCategoryList.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                PaySelectPersonFragment personFragment;
                PaySelectWelfareFragment welfareFragment;
                PaySelectOffsetFragment offsetFragment;
                PaySelectReimburseFragment reimburseFragment;
                PaySelectDiscountFragment discountFragment;
                PaySelectCompanyFragment companyFragment;
                // default falls through to case 0, so any position outside 1 to 5 gets the person
                // page.
                switch (position) {
                    default:
                    case 0:
                        personFragment = PaySelectPersonFragment.newInstance(payMethodList, mPayMethodList, selectedPaymethod, selectedCardId,
                                mode, originAddr, isLockOther, isLockThirdPay, isLockGooglePay, isLockGLuck, needCardEnablePay, selectedCondition);
                        // The chosen card is kept so the back button can hand it back in signing
                        // mode.
                        personFragment.setCallBackData(new PaySelectPersonFragment.CallBackData() {
                            @Override
                            public void callBackData(PayCardBean payCardBean) {
                                selectedCreditCard = payCardBean;
                            }
                        });
                        return personFragment;

                    case 1:
                        welfareFragment = PaySelectWelfareFragment.newInstance(originAddr, selectedWelfare, isLockWelfare, isDispatchCallCar);
                        return welfareFragment;

                    case 2:
                        // Passes the PayMethod at selectedPaymethod, or null when no list was
                        // supplied.
                        offsetFragment = PaySelectOffsetFragment.newInstance(payMethodList != null ? payMethodList.get(selectedPaymethod) : null, originAddr, selectedOffset, isLockOffset);
                        offsetFragment.setCallBackData(new PaySelectOffsetFragment.CallBackData() {
                            @Override
                            public void callBackData(Offset offset) {
                                selectedOffset = offset;
                                // A null offset ends the screen at once. The result is the launch
                                // Intent with all its original extras, plus the chosen paymethod
                                // and null welfare and offset values.
                                if(offset == null){
                                    //選到non-offset

                                    Intent intent = getIntent();
                                    Bundle b = new Bundle();

                                    b.putInt("paymethod", selectedPaymethod);
                                    b.putSerializable("selectedWelfare", null);
                                    b.putSerializable("selectedOffset", null);
                                    intent.putExtras(b);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                        return offsetFragment;

                    case 3:
                        discountFragment = PaySelectDiscountFragment.newInstance(payMethodList, mPayMethodList, selectedPaymethod, isLockDiscount, selectedTicketId, needCardEnablePay);
                        return discountFragment;

                    case 4:
                        companyFragment = PaySelectCompanyFragment.newInstance(payMethodList, mPayMethodList, selectedPaymethod, isLockSigning, needCardEnablePay);
                        return companyFragment;

                    case 5:
                        reimburseFragment = PaySelectReimburseFragment.newInstance(payMethodList, mPayMethodList, selectedPaymethod, isLockReimburse);
                        return reimburseFragment;
                }
            }
        });
    }

    private void initTab() {
        tabLayout.addOnTabSelectedListener(this);
        for (String categoryString : payCategoryList) {
            // Inflated with no parent. The tab_pay_select layout's root must be an MtaxiButton for
            // this cast to succeed.
            MtaxiButton tab = (MtaxiButton) LayoutInflater.from(this).inflate(R.layout.tab_pay_select, null);
            tab.setText(categoryString);
            // The icon is chosen by comparing the label text with each category string. Black
            // icons are the unselected look, and setTabSelected swaps them for white ones.
            if (categoryString.equals(app.getString(R.string.pay_select_category_person))) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_person_black, 0, 0);
            } else if (categoryString.equals(app.getString(R.string.pay_select_category_welfare))) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_welfare_black, 0, 0);
            } else if (categoryString.equals(app.getString(R.string.pay_select_category_offset))) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_offset_black, 0, 0);
            } else if (categoryString.equals(app.getString(R.string.pay_select_category_discount))) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_discount_black, 0, 0);
            } else if (categoryString.equals(app.getString(R.string.pay_select_category_company))) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_company_black, 0, 0);
            } else if (categoryString.equals(app.getString(R.string.pay_select_category_reimburse))) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_reimburse_black, 0, 0);
            }
            // The tag holds the category text. Later code identifies a tab by this tag, not by its
            // position.
            TabLayout.Tab tabcategory = tabLayout.newTab().setCustomView(tab).setTag(categoryString);
            if (tabcategory != null)
                tabLayout.addTab(tabcategory);
        }
    }

    private void setCurrentTab() {
        if(selectedPayTabPosition - 1 < tabLayout.getTabCount()){
            // Each select() replaces the previous selection, so the last matching tab in the loop
            // wins. For example, with a welfare chosen and selectedPayTabPosition 3, tab 1 is
            // selected first and tab 3 second, leaving tab 3 selected. A selected welfare tab
            // moves the pager through onTabSelected, because the listener was added in initTab.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tabNow = tabLayout.getTabAt(i);
                if (selectedWelfare != null && tabNow.getTag() != null && tabNow.getTag().equals(app.getString(R.string.pay_select_category_welfare))) {
                    tabNow.select();
                    setTabSelected(tabNow);
                } else if (i == selectedPayTabPosition) {
                    tabNow.select();
                    setTabSelected(tabNow);
                    viewPager.setCurrentItem(selectedPayTabPosition);
                } else {
                    if (isLockUnSelectedTab) {
                        // Locked tabs are drawn at half opacity. The first child of the TabLayout,
                        // cast to LinearLayout, holds one view per tab at index i, and the
                        // listener there consumes every touch so a tap does nothing.
                        tabNow.getCustomView().setAlpha(0.5f);
                        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                        mTabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the same page as the tab, since the pager cannot be swiped.
        viewPager.setCurrentItem(tab.getPosition());
        setTabSelected(tab);

        // The type "4" signing list is fetched only when the tab at the reimburse position carries
        // the reimburse category tag.
        if(tab.getPosition()==PAY_SELECT_REIMBURSE && tab.getTag().toString().equals(app.getString(R.string.pay_select_category_reimburse))){
            getSigningListV3("4");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabUnSelected(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Highlights a tab. The text colour depends on whether the appTypeNew string resource equals
     * "173", and the category found from the tag picks the white icon.
     */
    private void setTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            MtaxiButton tv_Title = (MtaxiButton) tab.getCustomView().findViewById(R.id.tab);
            tv_Title.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173")
                    ? R.color.text_btn
                    : R.color.Light_Red));
            if (tab.getTag() != null) {
                if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_person))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_person_white, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_welfare))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_welfare_white, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_offset))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_offset_white, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_discount))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_discount_white, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_company))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_company_white, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_reimburse))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_reimburse_white, 0, 0);
                }
            }
        }
    }

    /**
     * Mirror of setTabSelected. It uses black text and the black icon for the same tag match.
     */
    private void setTabUnSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            MtaxiButton tv_Title = (MtaxiButton) tab.getCustomView().findViewById(R.id.tab);
            tv_Title.setTextColor(getResources().getColor(R.color.black));
            if (tab.getTag() != null) {
                if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_person))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_person_black, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_welfare))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_welfare_black, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_offset))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_offset_black, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_discount))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_discount_black, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_company))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_company_black, 0, 0);
                } else if (tab.getTag().toString().equals(app.getString(R.string.pay_select_category_reimburse))) {
                    tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pay_reimburse_black, 0, 0);
                }
            }
        }
    }

    /**
     * The order of these six adds defines every tab and page position used above.
     */
    private void initPayCategoryList() {
        payCategoryList = new ArrayList<>();
        payCategoryList.add(app.getString((R.string.pay_select_category_person)));
        payCategoryList.add(app.getString((R.string.pay_select_category_welfare)));
        payCategoryList.add(app.getString((R.string.pay_select_category_offset)));
        payCategoryList.add(app.getString((R.string.pay_select_category_discount)));
        payCategoryList.add(app.getString((R.string.pay_select_category_company)));
        payCategoryList.add(app.getString((R.string.pay_select_category_reimburse)));
    }

    /**
     * Puts the card on the launch Intent and sets RESULT_OK but does not finish. The back-button
     * handler calls finish right after.
     */
    private void autoSelectCreditCard(){
        Intent intent = getIntent();
        Bundle b = new Bundle();
        b.putSerializable("selectedCreditCard", selectedCreditCard);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
    }

    public void setRefreshReimburseCreditCard(boolean refreshPersonCreditCard){
        this.refreshPersonCreditCard = refreshPersonCreditCard;
    }

    public boolean getRefreshReimburseCreditCard(){
        return this.refreshPersonCreditCard;
    }

    /**
     * Shows the loading dialog and runs the task on a new single-thread executor. The outcome
     * arrives in getSigningListHandler. The second request argument is an empty string.
     */
    public void getSigningListV3(String type) {
        JDialog.showLoading(this);
        SigningListGetV3 task = new SigningListGetV3(app, getSigningListHandler);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(type, ""));
    }

    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = new OnTaskCompleted<ArrayList<PaySigningBean>>() {

        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> result) {
            JDialog.cancelLoading();

            // Only a null or empty list leads to further action; a non-empty list just closes the
            // loading dialog. If the member profile already has a non-empty reimburse URL, the
            // alert appears at once. Otherwise, getPaymentRedirection fetches one first.
            if (result == null || (result != null && result.size() == 0)) {
                if (app.getMemberProfile().getReimburseUrl() != null && (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() != 0)) {
                    showReimburseErrorAlert(app.getString(R.string.reimburse_signing_bill_none_info));
                } else {
                    getPaymentRedirection();
                }
            }
        }
    };

    private void getPaymentRedirection() {
        // Skips the request when the activity is already destroyed, so no loading dialog is shown
        // on a dead screen.
        if (!isDestroy()) {
            JDialog.showLoading(this);
            GetPaymentRedirection task = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
            // The result is handled in getPaymentRedirectionHandler.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(8));
        }
    }

    private final OnTaskCompleted<String> getPaymentRedirectionHandler = new OnTaskCompleted<String>() {

        @Override
        public void onTaskCompleted(String result) {
            JDialog.cancelLoading();

            // A null or empty URL closes the loading dialog and shows nothing more. A real URL is
            // stored on the member profile, so later empty-list results can alert at once without
            // fetching again.
            if (result != null && result.length() > 0) {

                app.getMemberProfile().setReimburseUrl(result);

                showReimburseErrorAlert(app.getString(R.string.reimburse_signing_bill_none_info));
            }
        }
    };

    private void showReimburseErrorAlert(String message) {
        // Guards against showing a dialog after the activity is destroyed, since both callers run
        // when async work finishes. The Object array pairs each button label with its listener.
        if (!isDestroy()) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.reimburse_signing_bill_none_info)
                    , -1
                    , new Object[]{app.getString(R.string.reimburse_signing_bill_none_info_detail), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        // The URL is read again on tap, and the web view opens only when it is
                        // non-empty. The dialog closes in either case.
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                            MWebView.open(PaySelectActivity.this, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                        }

                            dialog.dismiss();
                        }
                    }, app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }});


        }
    }

    /**
     * Selecting the person tab fires onTabSelected, which also moves the pager to page 0.
     */
    public void setTabPerson(){
        tabLayout.getTabAt(PAY_SELECT_PERSON).select();
    }

    /**
     * Returns the offset passed in as an extra, or the latest one reported by the offset page's
     * callback. It is null when neither exists.
     */
    public Offset getSelectedOffset() {
        return selectedOffset != null ? selectedOffset : null;
    }
}
