/*
 * Shows a payment-method picker: it reads its launch arguments, sorts the offered methods into
 * cash, credit card, Google Pay, third-party and other sections, and fills each ListView from the
 * arguments or from PayDB card records. Each list's height is fixed to the summed height of its
 * rows. Tapping a PayMethod row or a usable card writes the choice into the host activity's intent
 * as an OK result and finishes. An unbound EZPay, PxPay or iCash card instead opens its binding
 * screen, and onActivityResult redraws the affected list. The host must be a PaySelectActivity,
 * which supplies the selected offset, and signing mode needs setCallBackData to be called before
 * the view is created.
 */
package com.obtetec.gettaxi.pay.select;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.PayCardAdapter;
import com.obtetec.gettaxi.adapter.PaymethodAdapter;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PartnerSalesItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.pay.PayNewEZPay;
import com.obtetec.gettaxi.pay.PayNewPxPay;
import com.obtetec.gettaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;

public class PaySelectPersonFragment extends BaseFragment {
    private View root;
    /** Button */
    private MtaxiButton btnNewCreditCard;
    /** Layout */
    private LinearLayout layoutCreditCard;
    /**
     * Cash, credit card and other sections all start hidden in findView; only the setPayList path
     * reveals the sections that have methods.
     */
    private LinearLayout layoutCash;
    private ConstraintLayout layoutOther;
    /** ListView */
    private ListView listViewCreditCard;
    private ListView listViewGooglePay;
    private ListView listViewCash;
    private ListView listViewThirdPay;
    private ListView listViewOther;

    private Bundle bundle;
    private SharedPreferences bankSetting;
    /** data */
    private String mode, selectedCondition;
    /**
     * PayUi codes the caller accepts; when non-null, taps on rows whose code is not listed are
     * ignored. Null means every method is allowed.
     */
    private ArrayList<Integer> needCardEnablePayList;
    /** other pay lock */
    private boolean isLockOther = false;
    private boolean isLockThirdPay = false;
    private boolean isLockGooglePay = false;
    private boolean isLockGLuck = false;

    /**
     * Request codes for the add/bind screens; onActivityResult only reacts to NEWCREDITCARD and
     * NEWEZPAY results.
     */
    public static final int NEWCREDITCARD = 100, NEWEZPAY = 200, NEWICASHPAY = 300, NEWPXPAY = 400;
    /**
     * Card-pin rules per card type; when non-empty, isBankAllowed must accept a card before it can
     * be picked.
     */
    private ArrayList<PartnerSalesItem.BankAllowed> bankAllowedList;
    private int selectedPaymethod;
    private String selectedCardId;
    private Offset selectedOffset;
    private Address address;
    private boolean isAddCreditCard = false;
    /**
     * Card types taken from the first credit-card PayMethod. Null means no restriction, so
     * setThirdPayList falls back to every "ThirdPay" card.
     */
    private ArrayList<String> creditLock;
    /**
     * First credit-card method found. Its index is returned for every card pick, and the card
     * sections are only revealed after it is set.
     */
    private PayMethod payMethodCreditCard = null;

    public static PaySelectPersonFragment newInstance(ArrayList<PayMethod> payMethod,
                                                      ArrayList<MPayMethodItem> mpayMethod,
                                                      int selectedPaymethod, String selectedCardId,
                                                      String mode, Address address,
                                                      boolean isLockOther, boolean isLockThirdPay,
                                                      boolean isLockGooglePay, boolean isLockGLuck,
                                                      ArrayList<Integer> needCardEnablePayList,
                                                      String selectedCondition) {
        // The keys written here are the ones init and setPayList read back. "selectedCondition" is
        // stored as a Serializable String, which getString still returns.
        PaySelectPersonFragment fragment = new PaySelectPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymethod", payMethod);
        bundle.putInt("selected_paymethod", selectedPaymethod);
        bundle.putSerializable("mpaymethod", mpayMethod);
        bundle.putString("selected_card_id", selectedCardId);
        bundle.putString("mode", mode);
        bundle.putSerializable("originAddr", address);
        bundle.putBoolean("isLockOther", isLockOther);
        bundle.putBoolean("isLockThirdPay", isLockThirdPay);
        bundle.putBoolean("isLockGooglePay", isLockGooglePay);
        bundle.putBoolean("isLockGLuck", isLockGLuck);
        bundle.putSerializable("needCardEnablePay", needCardEnablePayList);
        bundle.putSerializable("selectedCondition", selectedCondition);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the Google Pay rows on every resume through the callback handed to
        // ThirdPay.checkGooglePay, so the list follows the current database state.
        ThirdPay.checkGooglePay(activity, () -> setGooglePayList());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // fragment的生命周期改變 && content被顯示出來
        if (isVisibleToUser == true && activity != null && ((PaySelectActivity)activity).getSelectedOffset() != null) {
            selectedOffset = ((PaySelectActivity)activity).getSelectedOffset();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly added card becomes the selected id before the list is redrawn, so the adapter
        // marks it as chosen; the host is also told to refresh its reimbursement card list.
        if (requestCode == NEWCREDITCARD && resultCode == Activity.RESULT_OK
                && data.hasExtra("card_id")) {
            selectedCardId = data.getStringExtra("card_id");
            refreshCreditCard();
            if (activity != null) {
                ((PaySelectActivity) activity).setRefreshReimburseCreditCard(true);
            }
        }
        // A successful EZPay binding changes the stored third-party card, so that list is rebuilt
        // to pick up the new token.
        if (requestCode == NEWEZPAY && resultCode == Activity.RESULT_OK) {
            setThirdPayList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_pay_select_person, container, false);
        // Views must be found and listeners attached before init, because init immediately shows
        // and fills the lists.
        findView();
        setListener();

        init();
        return root;
    }

    private void findView() {
        /** Button */
        btnNewCreditCard = (MtaxiButton) root.findViewById(R.id.btn_new_credit_card);
        /** Layout */
        layoutCreditCard = root.findViewById(R.id.layout_paymethod_credit_card);
        layoutCreditCard.setVisibility(View.GONE);
        layoutCash = root.findViewById(R.id.layout_paymethod_cash);
        layoutCash.setVisibility(View.GONE);
        layoutOther = root.findViewById(R.id.layout_paymethod_other);
        layoutOther.setVisibility(View.GONE);
        /** ListView */
        listViewCreditCard = (ListView) root.findViewById(R.id.list_credit_card);
        listViewGooglePay = (ListView) root.findViewById(R.id.list_google_play);
        listViewGooglePay.setVisibility(View.GONE);
        listViewCash = root.findViewById(R.id.list_cash);
        listViewThirdPay = root.findViewById(R.id.list_third_pay);
        listViewThirdPay.setVisibility(View.GONE);
        listViewOther = root.findViewById(R.id.list_other);
        listViewOther.setVisibility(View.GONE);
    }

    private void setListener() {
        btnNewCreditCard.setOnClickListener((v) ->
                startActivityForResult(new Intent(activity, PayNewCreditCard.class), NEWCREDITCARD));

        // The Google Pay and third-party lists hold PayCardBean rows like the credit card list, so
        // they share its handler. The cash and other lists hold PayMethod rows.
        listViewCreditCard.setOnItemClickListener(returnCreditCardPaymethod());
        listViewGooglePay.setOnItemClickListener(returnCreditCardPaymethod());
        listViewCash.setOnItemClickListener(returnPaymethod());
        listViewThirdPay.setOnItemClickListener(returnCreditCardPaymethod());
        listViewOther.setOnItemClickListener(returnPaymethod());
    }

    private void init() {
        bundle = getArguments();
        bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        // Defaults to -1 when absent; the value is handed to PaymethodAdapter as the current
        // selection.
        selectedPaymethod = bundle.getInt("selected_paymethod", -1);
        selectedCardId = bundle.getString("selected_card_id");
        // Only "signing" changes behaviour, by auto-selecting the last card in setCreditCardList;
        // any other value acts like "normal".
        mode = (bundle.containsKey("mode"))? bundle.getString("mode"): "normal";
        if (bundle.containsKey("originAddr")) {
            address = (Address) bundle.getSerializable("originAddr");
        }
        needCardEnablePayList = (bundle.containsKey("needCardEnablePay"))? (ArrayList<Integer>) bundle.getSerializable("needCardEnablePay"): null;
        // Defaults to an empty string so the equals check in setThirdPayList has a non-null
        // receiver.
        selectedCondition = bundle.getString("selectedCondition", "");
        setPayList();
    }

    private void setPayList() {
        Bundle bundle = getArguments();
        isLockThirdPay = (bundle.containsKey("isLockThirdPay"))? bundle.getBoolean("isLockThirdPay", false): false;
        isLockOther = (bundle.containsKey("isLockOther"))? bundle.getBoolean("isLockOther", false): false;
        isLockGLuck = (bundle.containsKey("isLockGLuck"))? bundle.getBoolean("isLockGLuck", false): false;
        isLockGooglePay = (bundle.containsKey("isLockGooglePay"))? bundle.getBoolean("isLockGooglePay", false): false;
        // A PayMethod list takes precedence over an MPayMethodItem list; with neither, the screen
        // closes without a result.
        if (bundle.containsKey("paymethod") && (ArrayList<PayMethod>) bundle.getSerializable("paymethod") != null) {
            getPayList((ArrayList<PayMethod>) bundle.getSerializable("paymethod"));
        } else if (bundle.containsKey("mpaymethod") && (ArrayList<MPayMethodItem>) bundle.getSerializable("mpaymethod") != null) {
            bankAllowedList = (bundle.containsKey("bankAllowedList"))? (ArrayList<PartnerSalesItem.BankAllowed>) bundle.getSerializable("bankAllowedList"): null;
            // The app-wide Google Pay switch only overrides the lock on the MPayMethodItem path;
            // getPayList does not consult the lock flags.
            if (app.getPaySettings().IsDisableGooglePay()) {
                isLockGooglePay = true;
            }
            get178List((ArrayList<MPayMethodItem>) bundle.getSerializable("mpaymethod"));
        } else {
            finish();
        }
        // Both alerts run after the lists are built, and each removes "mode" from the scheme data
        // so its dialog appears once.
        showEZPayBindingAlert();
        showPxPayBindingAlert();
    }

    private void getPayList(ArrayList<PayMethod> payMethod) {
        if (payMethod != null && payMethod.size() > 0) {
            ArrayList<PayMethod> cash = new ArrayList<>();
            ArrayList<PayMethod> other = new ArrayList<>();
            boolean isCash = false, isCreditCard = false, isOther = false;
            for (PayMethod i : payMethod) {
                // PayUi 0 goes to cash, 1 to credit card, and 2, 5 and 6 to other; any other code
                // is dropped. For example, [cash(0), card(1), card(1), point(5)] shows cash and
                // other, and keeps only the first card method and its creditLock.
                switch (i.getPayUi()) {
                    case 0:
                        cash.add(i);
                        isCash = true;
                        break;
                    case 1:
                        if (payMethodCreditCard == null) {
                            payMethodCreditCard = i;
                            // 信用卡選擇
                            creditLock = payMethodCreditCard.getCreditLock();
                        }
                        isCreditCard = true;
                        break;
                    case 2:
                    case 5:
                    case 6:
                        other.add(i);
                        isOther = true;
                        break;
                }
            }
            /** create view */
            if (isCash) {
                showCash(cash);
            }
            if (isCreditCard) {
                // 沒有creditLock，或creditLock包含creditcard或空字串 -> 就顯示
                if (creditLock == null || (creditLock != null && creditLock.contains("creditcard")) || creditLock.contains("")) {
                    showCreditCard();
                }
                // creditLock有值且不含creditcard -> 顯示第三方支付
                if (creditLock != null && !creditLock.contains("creditcard")) {
                    if (creditLock.contains("") || creditLock.contains("androidpay")) {
                        showGooglePay();
                    }
                    showThirdPay();
                }
            }
            if (isOther) {
                showOther(other);
            }
        }
    }

    private void get178List(ArrayList<MPayMethodItem> mpayMethod) {
        ArrayList<PayMethod> other = new ArrayList<>();
        if (mpayMethod != null && mpayMethod.size() > 0) {
            // The loop position i becomes the PayMethod index, so the "paymethod" result is the
            // item's position in the MPayMethodItem list.
            for (int i = 0; i < mpayMethod.size(); i++) {
                switch (mpayMethod.get(i).getmType()) {
                    case 0:
                        other.add(new PayMethod(i, mpayMethod.get(i).getmTitle(), 0, false));
                        break;
                    case 2:
                        // other
                        if (mpayMethod.get(i).getmCode().equals("mpoint")) {
                            other.add(new PayMethod(i, mpayMethod.get(i).getmTitle(), 5, false));
                        }
                        break;
                    case 1:
                        // Only the first type 1 item creates the credit-card method and opens the
                        // card sections. creditLock stays null on this path, so the third-party
                        // list uses every "ThirdPay" card.
                        if (payMethodCreditCard == null) {
                            // credit card
                            payMethodCreditCard = new PayMethod(i, mpayMethod.get(i).getmTitle(), 1, false);
                            showCreditCard();
                            // ThirdPay
                            if (!isLockGooglePay) {
                                showGooglePay();
                            }
                            if (!isLockThirdPay) {
                                showThirdPay();
                            }
                        }
                        break;
                }
            }
            // Other
            if (other.size() > 0 && !isLockOther) {
                showOther(other);
            }
        }
    }

    private void setPayAdapter(ListView listView, ArrayList<PayMethod> payMethod) {
        // With an empty or null list, no adapter is set and the list keeps its current height.
        if (payMethod != null && payMethod.size() > 0) {
            PaymethodAdapter adapter = new PaymethodAdapter(app, activity, payMethod, selectedPaymethod, needCardEnablePayList);
            listView.setAdapter(adapter);
            int totalHeight = 0; //紀錄總高度

            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0); //計算子項View 的寬高
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                // measure(0, 0) asks each row for its unconstrained size. The compound +=
                // truncates the double sum back to int each step: rows of 120 px at density 3 add
                // 122.5, giving 122 after one row and 244 after two.
                totalHeight += ((listItem.getMeasuredHeight() + 0.5 * metrics.density) + 1);
            }

            final ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The list is pinned to the summed row height, so it lays out all rows at once instead
            // of scrolling inside itself.
            params.height = totalHeight;
        }
    }

    private void showCreditCard() {
        layoutCreditCard.setVisibility(View.VISIBLE);
        setCreditCardList();
    }

    private void showGooglePay() {
        listViewGooglePay.setVisibility(View.VISIBLE);
        setGooglePayList();
    }

    private void showThirdPay() {
        layoutOther.setVisibility(View.VISIBLE);
        listViewThirdPay.setVisibility(View.VISIBLE);
        setThirdPayList();
    }

    /**
     * Refreshing is the same as showing: the section is made visible and the card rows are
     * reloaded from PayDB.
     */
    private void refreshCreditCard() {
        showCreditCard();
    }

    private void showCash(ArrayList<PayMethod> cash) {
        layoutCash.setVisibility(View.VISIBLE);
        setPayAdapter(listViewCash, cash);
    }

    private void showOther(ArrayList<PayMethod> other) {
        layoutOther.setVisibility(View.VISIBLE);
        listViewOther.setVisibility(View.VISIBLE);
        setPayAdapter(listViewOther, other);
    }

    /**
     * 刷新信用卡
     */
    private void setCreditCardList() {
        // 篩選 CardType = creditcard 的卡片
        ArrayList<String> creditCardList = new ArrayList<>();
        creditCardList.add("creditcard");

        // The database is opened only around the query and closed before the adapter is built.
        PayDB db = new PayDB(activity);
        db.open();
        // Only cards of type "creditcard" are loaded here; third-party and Google Pay cards come
        // from the "ThirdPay" queries below.
        ArrayList<PayCardBean> card = db.getCreditCardListByTypes(creditCardList, 0);
        db.close();

        PayCardAdapter adapter = new PayCardAdapter(app, activity, card, selectedCardId);
        listViewCreditCard.setAdapter(adapter);
        int totalHeight = 0; //紀錄總高度
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listViewCreditCard);
            listItem.measure(0, 0); //計算子項View 的寬高
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            totalHeight += ((listItem.getMeasuredHeight() + 0.5 * metrics.density) + 1);
        }
        final ViewGroup.LayoutParams params = listViewCreditCard.getLayoutParams();
        params.height = totalHeight;

        // signing 模式且卡類清單中有資料 -> 預設選回上次選的cardID
        if (mode.equals("signing")) {
            if (listViewCreditCard.getAdapter().getCount() > 0 && selectedCardId != null) {
                autoSelectCreditCard();
            }
        }
    }

    private void setGooglePayList() {
        PayDB db = new PayDB(activity);
        db.open();
        // Google Pay entries are the "ThirdPay" cards whose card number is "androidpay";
        // setThirdPayList excludes them, so each card appears in only one list.
        ArrayList<PayCardBean>thirdCard = db.getCreditCardListByType("ThirdPay");
        db.close();

        ArrayList<PayCardBean> androidPay = new ArrayList<>();
        for (PayCardBean bean : thirdCard) {
            if ("androidpay".equals(bean.getCardNum())) {
                androidPay.add(bean);
            }
        }
        PayCardAdapter adapter = new PayCardAdapter(app, activity, androidPay, selectedCardId, needCardEnablePayList);
        listViewGooglePay.setAdapter(adapter);
        int totalHeight = 0; //紀錄總高度
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listViewGooglePay);
            listItem.measure(0, 0); //計算子項View 的寬高
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            totalHeight += ((listItem.getMeasuredHeight() + 0.5 * metrics.density) + 1);
        }

        final ViewGroup.LayoutParams params = listViewGooglePay.getLayoutParams();
        params.height = totalHeight;
    }

    /**
     * 第三方支付清單：排除 Google Pay、停用的卡及被鎖定的 gluck 卡，
     * 只顯示 ThirdPaySetting 中開啟的項目
     */
    private void setThirdPayList() {
        PayDB db = new PayDB(activity);
        db.open();
        // With a credit lock, cards are fetched by the locked type names; otherwise every
        // "ThirdPay" card is fetched.
        ArrayList<PayCardBean> thirdPay = (creditLock != null)? db.getCreditCardListByTypes(creditLock): db.getCreditCardListByType("ThirdPay");
        db.close();
        // 取得顯示設定
        SharedPreferences showThirdPaySetting = activity.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
        ArrayList<PayCardBean> showThirdPay = new ArrayList<>();
        for (PayCardBean bean : thirdPay) {
            // A card with no stored preference reads as false, so it stays hidden until its
            // ThirdPaySetting key is turned on.
            boolean prefKeyBool = showThirdPaySetting.getBoolean(bean.getCardNum(), false);
            // "gluck-02" is dropped when isLockGLuck is set, and "gluck-tpe" is kept only when the
            // selected condition is "special_pregnant_TPE".
            if (!"androidpay".equals(bean.getCardNum()) && bean.isEnabled()
                && ((!"gluck-02".equals(bean.getCardNum())) || (!isLockGLuck))
                && ((!bean.getCardNum().equals("gluck-tpe")) || (selectedCondition.equals("special_pregnant_TPE")))
            ) {
                if (prefKeyBool) {
                    showThirdPay.add(bean);
                }
                // ICashPay 沒有 token 代表未綁定
                if ("icashpay".equals(bean.getCardNum()) && (bean.getCardToken() == null || bean.getCardToken().length() == 0)) {
                    ThirdPay.checkICashPayBindingInfo(activity, false);
                }
            }
        }
        // Rows are measured the same way as in setPayAdapter, so the third-party list also shows
        // every row without scrolling.
        PayCardAdapter adapter = new PayCardAdapter(app, activity, showThirdPay, selectedCardId, needCardEnablePayList);
        listViewThirdPay.setAdapter(adapter);
        int totalHeight = 0; //紀錄總高度
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listViewThirdPay);
            listItem.measure(0, 0); //計算子項View 的寬高
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            totalHeight += ((listItem.getMeasuredHeight() + 0.5 * metrics.density) + 1);
        }

        final ViewGroup.LayoutParams params = listViewThirdPay.getLayoutParams();
        params.height = totalHeight;
    }

    /**
     * 信用卡付款方式
     */
    private AdapterView.OnItemClickListener returnCreditCardPaymethod() {
        return (parent, v, position, id) -> {
            PayCardBean creditcard = (PayCardBean) parent.getItemAtPosition(position);
            // 支付方式過濾：不接受信用卡 或 卡別為ThirdPay -> 不動作
            if (needCardEnablePayList != null) {
                // When a filter exists, the tap is ignored if the credit-card PayUi is not
                // accepted or the card's type is "ThirdPay". Under a filter, third-party and
                // Google Pay rows therefore never return a result.
                if (!needCardEnablePayList.contains(payMethodCreditCard.getPayUi())
                    || creditcard.getCardType().equals("ThirdPay")) {
                    return;
                }
            }
            // 限制只支援某些信用卡
            if (bankAllowedList != null && bankAllowedList.size() > 0) {
                if (!isBankAllowed(creditcard)) {
                    return;
                }
            }
            // The iCash token is reloaded from the database before the binding check, so a binding
            // finished elsewhere is seen here.
            if (app.getString(R.string.mpay_icash_pay).equals(creditcard.getCardNum())) {
                // 取得最新的ICashToken後設定
                creditcard.setCardToken(ThirdPay.getICashBeanFromDB(activity).getCardToken());
            }
            // Check binding & set token
            if (app.getString(R.string.mpay_ez_pay).equals(creditcard.getCardNum())
                && creditcard.getCardToken().length() == 0 && address != null) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(activity, false);
                } else {
                    Intent intent = new Intent(activity, PayNewEZPay.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "paymethod");
                    bundle.putSerializable("originAddr", address);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, NEWEZPAY);
                }
            } else if (app.getString(R.string.mpay_px_pay).equals(creditcard.getCardNum())
                       && bankSetting.getString("PxPayToken", "").length() == 0 && address != null) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(activity, false);
                } else {
                    Intent intent = new Intent(activity, PayNewPxPay.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "paymethod");
                    bundle.putSerializable("originAddr", address);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, NEWPXPAY);
                }
            } else if (app.getString(R.string.mpay_icash_pay).equals(creditcard.getCardNum())
                       && (creditcard.getCardToken() == null || creditcard.getCardToken().length() == 0 || creditcard.getCardToken().equals("null"))) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(activity, false);
                } else {
                    Intent intent = new Intent(activity, PayNewICashPay.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "paymethod");
                    bundle.putSerializable("originAddr", address);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, NEWICASHPAY);
                }
            } else {
                // The result is written into the host activity's own launch intent. "paymethod"
                // carries the credit-card method index, while "card_id" and the bean identify the
                // card.
                Intent intent = activity.getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("paymethod", payMethodCreditCard.getIndex());
                bundle.putString("card_id", creditcard.getId());
                bundle.putSerializable("selectedCreditCard", creditcard);
                bundle.putSerializable("selectedWelfare", null);
                if (selectedOffset != null) {
                    bundle.putSerializable("selectedOffset", selectedOffset);
                }
                // The chosen card id is also saved in BankSetting under "id".
                bankSetting.edit().putString("id", creditcard.getId()).apply();
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
    }

    /**
     * 付款方式
     */
    private AdapterView.OnItemClickListener returnPaymethod() {
        return (parent, v, position, id) -> {
            PayMethod paymethod = (PayMethod) parent.getItemAtPosition(position);
            // 檢查支付方式過濾
            if (needCardEnablePayList != null) {
                // Cash and other rows are only checked against the PayUi filter; there is no card
                // or bank check.
                if (!needCardEnablePayList.contains(paymethod.getPayUi())) {
                    return;
                }
            }
            Intent intent = activity.getIntent();
            Bundle bundle = new Bundle();
            // "paymethod" is the PayMethod index: the argument list's value on the PayMethod path,
            // or the list position on the MPayMethodItem path.
            bundle.putInt("paymethod", paymethod.getIndex());
            bundle.putSerializable("selectedWelfare", null);
            if (selectedOffset != null) {
                bundle.putSerializable("selectedOffset", selectedOffset);
            }
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            finish();
        };
    }

    /** 檢查啟用卡別
     * 不符合時顯示提示並關閉頁面
     */
    private boolean isBankAllowed(PayCardBean creditCardBean) {
        String bankName = "";
        // A card passes when a rule of the same card type has a pin equal to the first six
        // characters of the card number, e.g. pin 412345 matches "4123456789012345". bankName
        // keeps the name of the last rule with a matching type and non-null pins, for use in the
        // dialog.
        for (PartnerSalesItem.BankAllowed bankAllowed : bankAllowedList) {
            if (bankAllowed.getCardPin() != null
                && bankAllowed.getType().equals(creditCardBean.getCardType())
            ) {
                bankName = bankAllowed.getBankName();
                for (Integer cardPin : bankAllowed.getCardPin()) {
                    if ((cardPin + "").equals(creditCardBean.getCardNum().substring(0, 6))) {
                        return true;
                    }
                }
            }
        }
        // On failure the dialog names the bank, and dismissing it closes the whole screen, not
        // just the dialog.
        JDialog.showDialog(activity, app.getString(R.string.note),
            app.getString(R.string.point_partner_valid_card_msg)
                .replace("@bankname", bankName),
            -1, new Object[]{app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                dialog.dismiss();
                finish();
            }});
        return false;
    }

    // 新增是否綁定提示
    private void showEZPayBindingAlert() {
        if (app.getSchemeData() != null && app.getSchemeData().getString("mode") != null
            && app.getString(R.string.mpay_ez_pay).equals(app.getSchemeData().getString("mode"))) {
            // The key is removed before the dialog is shown, so a later call to setPayList does
            // not repeat the success message.
            app.getSchemeData().remove("mode");
            JDialog.showDialog(activity, app.getString(R.string.note),
                app.getString(R.string.mpay_ez_pay_binding_success), -1,
                new Object[]{app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                }});
        }
    }

    // 新增是否綁定提示
    private void showPxPayBindingAlert() {
        // Same flow as the EZPay alert, triggered when the scheme "mode" equals the PxPay string.
        if (app.getSchemeData() != null && app.getSchemeData().getString("mode") != null
            && app.getString(R.string.mpay_px_pay).equals(app.getSchemeData().getString("mode"))) {
            app.getSchemeData().remove("mode");
            JDialog.showDialog(activity, app.getString(R.string.note),
                app.getString(R.string.mpay_px_pay_binding_success), -1,
                new Object[]{app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                }});
        }
    }

    // Pick the previously selected card
    private void autoSelectCreditCard() {
        PayCardBean selected = null;
        // The loop does not stop at a match, so the last card with the id wins. If no card
        // matches, null is passed to the callback.
        for (PayCardBean bean : ((PayCardAdapter) listViewCreditCard.getAdapter()).getList()) {
            if (bean.getId().equals(selectedCardId)) {
                selected = bean;
            }
        }
        // callBackData must be set before the list is filled in signing mode, since it is called
        // without a null check.
        callBackData.callBackData(selected);
    }

    private CallBackData callBackData;
    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }
    /**
     * Implemented by the host to receive the card chosen automatically in signing mode.
     */
    public interface CallBackData {
        void callBackData(PayCardBean creditCardSelected);
    }
}
