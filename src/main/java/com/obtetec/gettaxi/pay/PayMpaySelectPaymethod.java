/*
 * Lets a rider choose how to pay a QR fare held in the shared app.mTmpMpayBean, then asks the
 * driver side for the price and hands over to PayMpayConfirmV2. init builds the method list from
 * app.mMpayMethod and the saved "MPayIndex", and starts async tasks for signing bills, balances
 * and the mvpn id; their handlers refresh the views and enable or disable the Next button. Child
 * screens return through onActivityResult, which rewrites the selection and re-runs setPaymethod
 * and getSigning. Next validates the choice, copies it into the bean and sends PromptDriverFCC07.
 * When no fare is known yet, a CountDownTimer plus GetAmt polling waits for the driver's price.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.Signing.SigningListActivity;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.BonusValidate;
import com.obtetec.gettaxi.asynctask.GetAmt;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.MpayQueryMvpn;
import com.obtetec.gettaxi.asynctask.PromptCancelFCC07_3;
import com.obtetec.gettaxi.asynctask.PromptDriverFCC07;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PrePayBalance;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment codes drive most branches ("signing", "ebillqr", "reimburse", "discount", "mpoint"),
 * together with the numeric method type: type 0 just closes the screen on Next, type 1 uses a
 * stored card, and types 3 and 6 share the signing-style handling and read the old fare rather
 * than the amount.
 */
public class PayMpaySelectPaymethod extends ModuleActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each child
     * screen's reply is only read under the code it was started with.
     */
    private final static int REQUEST_PAYMETHOD = 1;
    private final static int SELECT_SIGNING = 2;
    private final static int REQUEST_PAY_MPAY = 3;
    private static final int REQUEST_REIMBURSE = 4;
    
    /**
     * Polling states held in timerStatus; doGetAmt reads them when GetAmt returns null to choose
     * between a quiet reset, a failure dialog and another poll.
     */
    private final static int STATUS_CANCEL = -1;
    private final static int STATUS_FINISHED_OR_WAITING_START = 0;
    private final static int STATUS_RUNNING = 1;
    
    /**
     * Static, so it lives for the whole process rather than one activity instance: once setSigning
     * has auto-opened the signing picker, later instances never open it automatically again.
     */
    private static boolean checkedSigning = false;

    private TaxiApp app;

    /**
     * Only used divided by 15, so the price timer ticks every 30000 / 15 = 2000 ms; the timer's
     * total length comes from the pay settings.
     */
    private final static long COUNT_DOWN_INTERVAL = 30000L;
    private CountDownTimer timer;

    private SharedPreferences settings;
    private SharedPreferences busSetting;
    /**
     * True while the price timer is ticking; onResume restarts doGetAmt when it is still set, and
     * leaving for the payment picker, receiving an amount or the timer finishing clears it.
     */
    private boolean isPooling;
    /**
     * Set only by setInfo; when true, setPaymethod drops "signing" and "ebillqr" from the list,
     * and the flag is forwarded to PaySelectActivity when the pay mode contains the discount-cost
     * text.
     */
    private boolean isLockSigning;
    /**
     * Becomes true only when a non-empty bill list arrives while "signing" is selected; setSigning
     * auto-picks a bill only after that, and otherwise shows the default prompt text.
     */
    private boolean isQuerySigningComplete;
    private MPayMethodItem selectedMpaymethod;
    /**
     * PaySelectActivity tab matching the current code, set by setSelectedPayTabPosition and sent
     * with every request to that screen.
     */
    private int selectedPayTabPosition;
    private PayCardBean selectedCreditCard;
    private PayCardBean selectedReimburseCard;
    /**
     * Bill chosen for the signing and ebillqr codes; selectedReimburse plays the same role for
     * "reimburse" and is filled from a list queried with payment type "4".
     */
    private PaySigningBean selectedSigning;
    private PaySigningBean selectedReimburse;
    /**
     * Negotiation chosen together with a signing bill; its driver memo and price go into the
     * driver request, and its presence sends "Y" instead of "N".
     */
    private PpeNegoMsgBean selectedNego;
    private ArrayList<PaySigningBean> signingList;
    /**
     * The GetAmt task currently polling for the driver's price; doGetAmt, onPause and both picker
     * clicks cancel it while it is running.
     */
    private GetAmt getAmt;
    private final int REQUEST_DISCOUNT = 4;
    private final int REQUEST_PREPAY = 5;
    private final int REQUEST_MPOINT = 6;

    private RelativeLayout mask;
    private MtaxiButton btnBack;
    private MtaxiButton btnHelp;
    private MtaxiButton btnRequirePrice;
    private MtaxiButton btnCancel;
    private LinearLayout viewPrice;
    private LinearLayout viewBonus;
    private LinearLayout viewSigning;
    private LinearLayout viewBalance;
    private TextView textBalance;
    private PayMethodView viewPaymethod;
    private TextView textSid;
    private TextView textPrice;
    private TextView textSigning;
    private CheckBox cbBonus;
    private boolean isAddPoint;
    /**
     * Balances start as non-null placeholder objects and are replaced only when the matching task
     * returns a non-null result, so the Next checks read the placeholder until then.
     */
    private MPointBalance mPointBalance = new MPointBalance();
    private boolean useBonus;
    private LinearLayout layoutDiscount;
    private TextView textDiscountTitle;
    private TextView textDiscountBalance;
    private boolean isLockDiscount;
    private PrePayBalance discountBalance = new PrePayBalance();
    private PrePayBalanceP2 prePayBalance = new PrePayBalanceP2();
    private PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    private LinearLayout layoutDiscountPending;
    private TextView textDiscountPendingBalance;
    /**
     * Rebuilt by setPaymethod after filtering out locked codes; the stored "MPayIndex" is a
     * position in this filtered list, not in app.mMpayMethod.
     */
    private ArrayList<MPayMethodItem> mMPayMethodList = new ArrayList<>();
    private TextView textChangeCashMsg;
    /**
     * STATUS_FINISHED_OR_WAITING_START before any request, STATUS_RUNNING while the timer ticks,
     * and STATUS_CANCEL after the cancel button until the next null GetAmt result resets it.
     */
    private int timerStatus = STATUS_FINISHED_OR_WAITING_START;
    /**
     * Carries the one-second re-polls of doGetAmt; onDestroy, the cancel button and a received
     * amount all clear its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Receives every bill-list query from getSigningListV3, whether it was filtered by "" or by
     * "4".
     */
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = new OnTaskCompleted<ArrayList<PaySigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> result) {
            JDialog.cancelLoading();
            // For "signing", the list is stored and the auto-pick in setSigning runs only when the
            // list is non-empty; an empty or null result leaves isQuerySigningComplete false, so
            // the default prompt text stays.
            if (result != null && result.size() > 0 && selectedMpaymethod.getmCode().equals("signing")) {
                isQuerySigningComplete = true;
                signingList = result;
                setSigning();
            }
            // For "reimburse", the first returned bill becomes the reimbursement bill. setSigning
            // runs even for an empty result, so the screen shows the "none" text and fetches the
            // application URL.
            if (selectedMpaymethod.getmCode().equals("reimburse")) {
                if (result != null && result.size() > 0) {
                    selectedReimburse = result.get(0);
                }
                setSigning();
            }
        }
    };
    
    /**
     * Keeps the previous prepay balance on a null result; the Next check for signing mode "2"
     * compares this balance with the old fare.
     */
    private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 obj) {
            JDialog.cancelLoading();
            if (obj != null) {
                prePayBalance = obj;
            }
        }
    };
    
    /**
     * Shows the general discount balance and its pending points. Next is enabled only for a
     * positive balance: a balance of 0 disables it, and 1 or more enables it.
     */
    private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 obj) {
            if (obj != null) {
                discountBalanceP2 = obj;
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(discountBalanceP2.getPendingBalance())));
                if (discountBalanceP2.getBalance() > 0) {
                    setNextEnable(true);
                } else {
                    setNextEnable(false);
                }
            }
        }
    };

    /**
     * Result for a specific discount ticket. Success can enable Next but never disables it.
     */
    private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 obj) {
            if (obj != null) {
                discountBalanceP2 = obj;
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                if (discountBalanceP2.getBalance() > 0) {
                    setNextEnable(true);
                }
            } else {
                // When the ticket lookup fails, the screen falls back to the general discount
                // balance and clears the ticket id. Later checks on getSelectedTicketId().length()
                // then treat the payment as a plain discount.
                textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                getDiscountBalance();
                app.setSelectedTicketId("");
            }
        }
    };

    /**
     * Updates the point balance and the Next button.
     */
    private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler = new OnTaskCompleted<MPointBalance>() {
        @Override
        public void onTaskCompleted(MPointBalance obj) {
            JDialog.cancelLoading();
            if (obj != null) {
                mPointBalance = obj;
                // The user may have switched methods while the request was running, so the balance
                // row and the Next state change only if "mpoint" is still selected.
                if (selectedMpaymethod.getmCode().equals("mpoint")) {
                    viewBalance.setVisibility(View.VISIBLE);
                    textBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                    if (mPointBalance != null && mPointBalance.getBalance() > 0) {
                        setNextEnable(true);
                    } else {
                        setNextEnable(false);
                    }
                }
            }
        }
    };

    /**
     * The response is parsed as JSON, and the first element of its "pkt_json" array supplies
     * "rt_mvpn" as the sid. Any parse or cast error is only printed, leaving the earlier sid in
     * place.
     */
    private OnTaskCompleted queryMvpnHandler = new OnTaskCompleted() {
        @Override
        public void onTaskCompleted(Object str) {
            try {
                JSONObject responseObject = new JSONObject((String) str);
                JSONArray array = responseObject.getJSONArray("pkt_json");
                app.mTmpMpayBean.setSid(array.getJSONObject(0).getString("rt_mvpn"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The label is filled only when some sid exists, whether just parsed or kept from
            // before.
            if (app.mTmpMpayBean.getSid() != null) {
                textSid.setText(app.getString(R.string.mpay_confirm_pay_info_sid_msg).replace("@mvpn", app.mTmpMpayBean.getSid()));
            }
        }
    };

    /**
     * The URL is kept on the member profile; the signing row click and showReimburseErrorAlert
     * open it in MWebView.
     */
    private final OnTaskCompleted<String> getPaymentRedirectionHandler = new OnTaskCompleted<String>() {
        @Override
        public void onTaskCompleted(String url) {
            JDialog.cancelLoading();
            if (url != null && url.length() > 0) {
                // Stored only while "reimburse" is selected and no signing bill is set; an empty
                // or null URL is ignored.
                if (selectedMpaymethod.getmCode().equals("reimburse") && selectedSigning == null) {
                    app.getMemberProfile().setReimburseUrl(url);
                }
            }
        }
    };

    /**
     * Merges each child screen's result into the current selection, then re-runs setPaymethod,
     * getSigning or setSigning so the views follow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYMETHOD) {
            if (resultCode == RESULT_OK) {
                // The returned index is saved before setPaymethod because setPaymethod reads
                // "MPayIndex" to pick the method: "paymethod" = 2 selects mMPayMethodList.get(2),
                // and a missing extra saves 0.
                busSetting.edit().putInt("MPayIndex", data.getIntExtra("paymethod", 0)).commit();
                if (selectedMpaymethod != null && selectedMpaymethod.getmCode().equals("reimburse") && data.hasExtra("selectReimbursedCard")) {
                    selectedReimburseCard = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                }
                // The ticket id must be stored before setPaymethod, which chooses between the
                // ticket lookup and the general discount balance by whether this id is empty.
                if (data.hasExtra("selectedTicketId")) {
                    String selectedTicketId = data.getStringExtra("selectedTicketId");
                    app.setSelectedTicketId(selectedTicketId);
                }
                setPaymethod();
                // A bill returned here is read after setPaymethod, so getSigning finds it set and
                // only refreshes the label instead of querying the list again.
                if (data.hasExtra("signing")) {
                    selectedSigning = (PaySigningBean) data.getSerializableExtra("signing");
                }
                getSigning();
            }
        } else if (requestCode == SELECT_SIGNING) {
            // Both "signing" and "nego" extras must be present; otherwise the result is ignored
            // and the previous bill stays.
            if (resultCode == RESULT_OK && data.hasExtra("signing") && data.hasExtra("nego")) {
                selectedSigning = (PaySigningBean) data.getSerializableExtra("signing");
                selectedCreditCard = (PayCardBean) data.getSerializableExtra("card_bean");
                if (selectedSigning.getMode().equals("3") && selectedSigning != null) {
                    // Mode "3" bills carry a card, so the card picked in the editor is written
                    // straight into the shared bean.
                    app.mTmpMpayBean.setCardBean(selectedCreditCard);
                }
                selectedNego = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                // The saved company id is what setSigning's auto-pick prefers the next time it
                // runs with no bill selected.
                settings.edit().putString("signing_company_id", selectedSigning.getCompanyId()).apply();
                setPaymethod();
                if (selectedMpaymethod.getmCode().equals("signing")) {
                    // A signing bill in mode "2" needs a fresh prepay balance for the Next check.
                    if (selectedSigning != null && selectedSigning.getMode().equals("2")) {
                        getPrePayBalance();
                    }
                }
                if (selectedMpaymethod.getmCode().equals("reimburse") && data.hasExtra("selectReimbursedCard")) {
                    selectedReimburseCard = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                }
                setSigning();
            }
        } else if (requestCode == REQUEST_REIMBURSE) {
            // With no reimbursement bill yet, the list is queried again with type "4", whatever
            // the editor returned, since the user may have created a bill meanwhile.
            if (selectedMpaymethod.getmCode().equals("reimburse")) {
                if (selectedReimburse == null) {
                    getSigningListV3("4");
                } else if (resultCode == RESULT_OK) {
                    // Otherwise an OK result replaces the bill, and a missing extra leaves it
                    // unchanged.
                    PaySigningBean tempSigning = (PaySigningBean) data.getSerializableExtra("signing");
                    if (tempSigning != null) {
                        selectedReimburse = tempSigning;
                        setSigning();
                    }
                }
            }

        } else if (requestCode == REQUEST_PAY_MPAY) {
            // After a completed confirm step the bill is cleared, so getSigning queries the list
            // again instead of reusing it.
            if (resultCode == RESULT_OK) {
                selectedSigning = null;
                getSigning();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending re-polls and stopping the timer keeps doGetAmt and the timer callbacks
        // from running against a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_select_paymethod);
        // Views are found and listeners attached before init, because init updates those views and
        // may call finish.
        findView();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared bean can be cleared elsewhere; without it every later step would have nothing
        // to read, so the screen closes.
        if (app.mTmpMpayBean == null) {
            finish();
            return;
        }
        
        // A hidden price row means no fare is known; the amount is reset to empty so that the next
        // check and the driver request treat the price as still pending.
        if (viewPrice.getVisibility() == View.GONE) {
            app.mTmpMpayBean.setAmt("");
        }
        // Polling stopped by onPause is resumed here while the timer is still ticking.
        if (isPooling) {
            doGetAmt();
        }
        if (isAddPoint) {
            isAddPoint = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The running request is cancelled but isPooling is left as is, so onResume can restart
        // polling.
        if (getAmt != null && getAmt.getStatus() == AsyncTask.Status.RUNNING) {
            getAmt.cancel(true);
        }
    }

    private void init() {

        app = (TaxiApp) getApplicationContext();
        settings = getSharedPreferences("BankSetting", MODE_PRIVATE);
        busSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        // Loads the method list through UiHelper when none is cached on the app.
        if (app.mMpayMethod == null) {
            UiHelper.getMPayMethod(this);
        }
        // An empty method list clears the bean, so the check below finishes the screen.
        if (app.mMpayMethod.mMPayMethodItem != null && app.mMpayMethod.mMPayMethodItem.size() < 1) {
            app.mTmpMpayBean = null;
        }
        if (app.mTmpMpayBean == null) {
            finish();
            return;
        }
        
        // Forces cash at index 0; setPaymethod puts the cash item first in the list when this
        // message is shown, so "MPayIndex" 0 lands on it.
        if (app.mTmpMpayBean.isShowChangeCashMsg()) {
            selectedMpaymethod = MPayMethodItem.MPayMethodItemCash();
            busSetting.edit().putInt("MPayIndex", 0).commit();
        }
        // Order matters here: setInfo sets the lock flags that setPaymethod filters by, and
        // setPaymethod picks the method that getSigning branches on.
        isQuerySigningComplete = false;
        setNextEnable(false);
        setInfo();
        setPaymethod();
        getSigning();

        Intent gotIntent = getIntent();
        if (gotIntent != null) {
            // In "ezpay" mode with amount, QR id and encode all present, the screen skips straight
            // to confirmation. A null value also passes this test, because "".equals(null) is
            // false.
            if ("ezpay".equals(gotIntent.getStringExtra("mode"))) {
                if (!"".equals(app.mTmpMpayBean.getAmt()) && !"".equals(app.mTmpMpayBean.getQrId())
                        && !"".equals(app.mTmpMpayBean.getEncode())) {
                    app.mTmpMpayBean.setMpayMethod(selectedMpaymethod);
                    Intent intent = new Intent(PayMpaySelectPaymethod.this, PayMpayConfirmV2.class);
                    startActivityForResult(intent, REQUEST_PAY_MPAY);
                }
            }
        }
        if (app.mTmpMpayBean.isShowChangeCashMsg()) {
            textChangeCashMsg.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        mask = findViewById(R.id.mask);
        btnBack = findViewById(R.id.btn_back);
        btnHelp = findViewById(R.id.btn_help);
        btnRequirePrice = findViewById(R.id.btn_require_price);
        btnCancel = findViewById(R.id.btn_cancel);
        viewPrice = findViewById(R.id.view_price);
        viewBonus = findViewById(R.id.view_bonus);
        viewSigning = findViewById(R.id.view_signing);
        viewBalance = findViewById(R.id.view_balance);
        textBalance = findViewById(R.id.text_balance);
        viewPaymethod = findViewById(R.id.view_paymethod);
        // The card callback stores the card; a null card also clears the selected method in
        // setCreditCard, and Next follows whether a card exists.
        viewPaymethod.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void setCreditCard(PayCardBean bean) {
                PayMpaySelectPaymethod.this.setCreditCard(bean);
                if (selectedCreditCard != null) {
                    setNextEnable(true);
                } else {
                    setNextEnable(false);
                }
            }
        });

        // After the bill label is refreshed, bills in mode "5" or "4", or no bill at all, keep
        // Next disabled.
        viewPaymethod.seteSigningAction(new PayMethodView.ESigningAction() {
            @Override
            public void setESigningBill() {
                setSigning();
                if (selectedSigning != null && !selectedSigning.getMode().equals("5")
                        && !selectedSigning.getMode().equals("4")) {
                    setNextEnable(true);
                } else {
                    setNextEnable(false);
                }
            }
        });

        textSid = findViewById(R.id.text_sid);
        textPrice = findViewById(R.id.text_price);
        textSigning = findViewById(R.id.text_signing);
        cbBonus = findViewById(R.id.checkbox_use_bonus);
        layoutDiscount = findViewById(R.id.layout_discount);
        textDiscountTitle = findViewById(R.id.text_discount_title);
        textDiscountBalance = findViewById(R.id.text_discount_balance);
        layoutDiscountPending = findViewById(R.id.layout_discount_pending);
        textDiscountPendingBalance = findViewById(R.id.text_discount_pending_balance);
        textChangeCashMsg = findViewById(R.id.text_change_cash_msg);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bean is told the user backed out before the screen closes.
                app.mTmpMpayBean.backFromSelectPaymethod();
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cancel request for this QR id and encode, then stops the timer and any
                // queued re-poll.
                PromptCancelFCC07_3 cancelFCC04 = new PromptCancelFCC07_3(app);
                cancelFCC04.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getQrId(), app.mTmpMpayBean.getEncode()});
                if (timer != null) {
                    timer.cancel();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // STATUS_CANCEL makes the next null result from a running GetAmt reset quietly to
                // the waiting state instead of showing the failure dialog.
                timerStatus = STATUS_CANCEL;
                mask.setVisibility(View.GONE);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the driver-refused screen and closes this one, so returning does not come
                // back here.
                Intent intent = new Intent(PayMpaySelectPaymethod.this, PayMpayDriverRefused.class);
                startActivity(intent);
                finish();
            }
        });

        viewPaymethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling stops before the picker opens, because picking a method may change how
                // the driver request has to be sent.
                isPooling = false;
                if (getAmt != null && getAmt.getStatus() == AsyncTask.Status.RUNNING) {
                    getAmt.cancel(true);
                }
                Intent intent = new Intent(PayMpaySelectPaymethod.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", mMPayMethodList);
                // The picker receives the filtered list and the saved index, or -1 when none is
                // saved.
                bundle.putInt("selected_paymethod", busSetting.getInt("MPayIndex", -1));
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                // The signing lock is forwarded only for a pay mode that contains the
                // discount-cost text; prefare locks affect only this screen's list.
                if (app.mTmpMpayBean != null && app.mTmpMpayBean.getPayMode().contains(app.getString(R.string.booking_delivery_detail_discount_cost))) {
                    bundle.putBoolean("isLockSigning", isLockSigning);
                }
                bundle.putBoolean("isLockGLuck", true);
                // The current card id is passed only for type 1 methods with a card, so the picker
                // can mark it.
                if (selectedMpaymethod != null && selectedMpaymethod.getmType() == 1 && selectedCreditCard != null) {
                    bundle.putString("selected_card_id", selectedCreditCard.getId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_PAYMETHOD);
            }
        });

        cbBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The bonus is validated on the card's first six characters, so a selected
                    // card with at least six characters in its number is needed. An invalid result
                    // unchecks the box, which calls this listener again with false.
                    new BonusValidate(app, new OnTaskCompleted<BonusValidate.Response>() {
                        @Override
                        public void onTaskCompleted(BonusValidate.Response obj) {
                            if (obj != null && obj.isValid()) {
                                useBonus = true;
                            } else {
                                useBonus = false;
                                cbBonus.setChecked(false);
                                JDialog.showMessage(PayMpaySelectPaymethod.this, app.getString(R.string.note), app.getString(R.string.call_car_no_bonus));
                            }
                            JDialog.cancelLoading();
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{selectedCreditCard.getCardNum().substring(0, 6)});
                    // The loading dialog is shown after the task starts and is closed in the
                    // result callback on both outcomes.
                    JDialog.showLoading(PayMpaySelectPaymethod.this, app.getString(R.string.waiting));
                } else {
                    useBonus = false;
                }
            }
        });

        viewSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                Bundle bundle;
                // "signing" opens the bill editor with the negotiation, "reimburse" opens the
                // editor or the application URL, and "ebillqr" opens the bill list; other codes do
                // nothing.
                if (selectedMpaymethod.getmCode().equals("signing")) {
                    intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                    bundle = new Bundle();
                    bundle.putSerializable("signing", selectedSigning);
                    bundle.putSerializable("nego", selectedNego);
                    bundle.putInt("carpool_mode", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, SELECT_SIGNING);
                } else if (selectedMpaymethod.getmCode().equals("reimburse")) {
                    // The editor is used only for a mode "4" reimbursement bill with a signing
                    // number. Otherwise the application URL opens when one was fetched, and the
                    // click does nothing when none was.
                    if (selectedReimburse != null && selectedReimburse.getMode().equals("4") && selectedReimburse.getSigningNo().length() > 0) {
                        intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                        bundle = new Bundle();
                        bundle.putSerializable("signing", selectedReimburse);
                        bundle.putBoolean("isPreFare", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_REIMBURSE);
                    } else {
                        // The URL check runs on each click, so the page only opens once
                        // getPaymentRedirection has stored a URL.
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0)
                            MWebView.open(PayMpaySelectPaymethod.this, "", app.getMemberProfile().getReimburseUrl());
                    }
                } else if (selectedMpaymethod.getmCode().equals("ebillqr")) {
                    intent = new Intent(PayMpaySelectPaymethod.this, SigningListActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("signing", selectedSigning);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, SELECT_SIGNING);
                }
            }
        });

        btnRequirePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Type 0 ends on Next: the button reads "understand" for that type and nothing
                    // is sent to the driver.
                    if (selectedMpaymethod.getmType() == 0) {
                        finish();
                        return;
                    }

                    // Balance checks run only when an amount is known. Discount and prepay signing
                    // compare with the old fare, and points with the amount. A non-numeric fare
                    // makes Integer.valueOf throw, which the catch below turns into a silent
                    // return.
                    if (app.mTmpMpayBean.getAmt() != null && app.mTmpMpayBean.getAmt().length() > 0) {
                        if (selectedMpaymethod.getmCode().equals("discount")) {
                            // For example, a discount balance of 100 against old fare "150" fails
                            // (100 < 150), shows the shortfall with @balance = 100 and @fare =
                            // 150, and stops.
                            if (discountBalanceP2 != null && discountBalanceP2.getBalance() < Integer.valueOf(app.mTmpMpayBean.getOldFare())) {
                                if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount") && app.getSelectedTicketId().length() > 0) {
                                    showDiscountTicketErrorDialog(app.getString(R.string.discount_call_car_not_enough_178pay).replace("@balance",
                                            String.valueOf(discountBalanceP2.getBalance())).replace("@fare", app.mTmpMpayBean.getOldFare()));
                                } else {
                                    showErrorDialog(app.getString(R.string.mpoint_call_car_not_enough_178pay).replace("@balance",
                                            String.valueOf(discountBalanceP2.getBalance())).replace("@fare", app.mTmpMpayBean.getOldFare()));
                                }
                                return;
                            }
                        } else if (selectedMpaymethod.getmCode().equals("mpoint")) {
                            // Points compare with the amount: balance 80 against amount "80"
                            // passes, while 79 fails and offers the top-up dialog.
                            if (mPointBalance != null && mPointBalance.getBalance() < Integer.valueOf(app.mTmpMpayBean.getAmt())) {
                                showErrorDialog(app.getString(R.string.mpoint_call_car_not_enough_178pay).replace("@balance", String.valueOf(mPointBalance.getBalance())).replace("@fare", app.mTmpMpayBean.getAmt()));
                                return;
                            }
                        } else if (selectedMpaymethod.getmCode().equals("signing") && selectedSigning != null && selectedSigning.getMode().equals("2")) {
                            // Only signing bills in mode "2" are checked against the prepay
                            // balance.
                            if (prePayBalance.getBalance() < Integer.valueOf(app.mTmpMpayBean.getOldFare())) {
                                showErrorDialog(app.getString(R.string.mpoint_call_car_not_enough_178pay).replace("@balance", String.valueOf(prePayBalance.getBalance())).replace("@fare", app.mTmpMpayBean.getOldFare()));
                                return;
                            }
                        }
                    }

                    // The card comes from getSelectedCreditCard(), not selectedCreditCard. It is
                    // treated as unbound when its number matches the mpay_px_pay pay id and no
                    // PxPayToken is stored.
                    if (selectedMpaymethod.getmType() == 1
                            && getSelectedCreditCard() != null
                            && getSelectedCreditCard().getCardNum().equals(app.getString(R.string.mpay_px_pay))
                            && settings.getString("PxPayToken", "").length() == 0) {
                        // Two choices: changing method reopens PaySelectActivity with the same
                        // bundle as the method row, while binding opens PayNewPxPay without a
                        // result, so pressing Next again repeats this token check.
                        JDialog.showDialog(PayMpaySelectPaymethod.this,
                                app.getString(R.string.note),
                                app.getString(R.string.mpay_px_pay_binding_msg),
                                -1,
                                new Object[]{app.getString(R.string.mpoint_change_paymethod),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(PayMpaySelectPaymethod.this, PaySelectActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("mpaymethod", mMPayMethodList);
                                        bundle.putInt("selected_paymethod", busSetting.getInt("MPayIndex", -1));
                                        bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                                        if (app.mTmpMpayBean != null && app.mTmpMpayBean.getPayMode().contains(app.getString(R.string.booking_delivery_detail_discount_cost))) {
                                            bundle.putBoolean("isLockSigning", isLockSigning);
                                        }
                                        bundle.putBoolean("isLockGLuck", true);
                                        if (selectedMpaymethod != null && selectedMpaymethod.getmType() == 1 && selectedCreditCard != null) {
                                            bundle.putString("selected_card_id", selectedCreditCard.getId());
                                        }
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, REQUEST_PAYMETHOD);
                                    }
                                },
                                app.getString(R.string.mpay_px_pay_binding),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(PayMpaySelectPaymethod.this, PayNewPxPay.class);
                                        startActivity(intent);
                                    }
                                }}
                        );
                        return;

                    } else if (selectedMpaymethod.getmCode().equals("reimburse") && selectedReimburse == null) {
                        // The checks below run in order and the first match shows its dialog and
                        // stops. A reimbursement without a bill offers the application page.
                        showReimburseErrorAlert(app.getString(R.string.reimburse_signing_bill_none_info));
                        return;
                    } else if (selectedMpaymethod.getmCode().equals("reimburse")
                            && selectedReimburse != null
                            && (
                            selectedReimburseCard == null || (selectedReimburseCard != null && selectedReimburseCard.getCardType().equals("ThirdPay")))
                    ) {
                        // A reimbursement bill also needs a chosen card that is not of type
                        // "ThirdPay".
                        showReimburseErrorAlert(app.getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
                        return;
                    } else if (selectedMpaymethod.getmCode().equals("signing")
                            && selectedSigning != null
                            && EditSigning.requiredProjectList.contains(selectedSigning.getCompanyId())
                            && selectedSigning.getProjectId().length() == 0) {
                        JDialog.cancelLoading();
                        // Companies listed in EditSigning.requiredProjectList need a project id;
                        // the dialog's button reopens the bill editor for a result under
                        // SELECT_SIGNING.
                        JDialog.showDialog(PayMpaySelectPaymethod.this, app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg), -1,
                                new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("signing", selectedSigning);
                                        bundle.putSerializable("nego", selectedNego);
                                        bundle.putInt("carpool_mode", 0);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, SELECT_SIGNING);
                                        dialog.dismiss();
                                    }
                                }});
                        return;
                    } else if (selectedMpaymethod.getmCode().equals("signing") && selectedSigning != null
                            && selectedSigning.getCompanyId().equals("16446274")
                            && selectedSigning.getSigningTask() == null) {
                        // For this one company id, a task must be chosen before the ride; the
                        // dialog leads back to the bill editor.
                        JDialog.showDialog(PayMpaySelectPaymethod.this,
                                app.getString(R.string.note),
                                app.getString(R.string.esigning_need_memo_task_msg), -1,
                                new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("signing", selectedSigning);
                                        bundle.putSerializable("nego", selectedNego);
                                        bundle.putInt("carpool_mode", 0);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, SELECT_SIGNING);
                                        dialog.dismiss();
                                    }
                                }});
                        return;
                    } else if (selectedMpaymethod.getmCode().equals("signing")
                            && selectedSigning != null
                            && ((selectedSigning.isNewVersion() && selectedSigning.isMemoFlag())
                            || (!selectedSigning.isNewVersion() && selectedSigning.getCompanyId().equals("16446274")))
                            && selectedSigning.getMemo().length() == 0) {
                        // A memo is required for new-version bills with the memo flag, and for
                        // old-version bills of the same company id as above.
                        JDialog.showDialog(PayMpaySelectPaymethod.this,
                                app.getString(R.string.note),
                                app.getString(R.string.esigning_need_memo_msg), -1,
                                new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("signing", selectedSigning);
                                        bundle.putSerializable("nego", selectedNego);
                                        bundle.putInt("carpool_mode", 0);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, SELECT_SIGNING);
                                        dialog.dismiss();
                                    }
                                }});
                        return;
                    } else if (selectedMpaymethod.getmCode().equals("reimburse") && selectedReimburse != null
                            && selectedReimburse.isMemoFlag()
                            && selectedReimburse.getMemo().length() == 0) {
                        // Reimbursement bills with the memo flag also need a memo; their editor
                        // returns under REQUEST_REIMBURSE, not SELECT_SIGNING.
                        JDialog.showDialog(PayMpaySelectPaymethod.this,
                                app.getString(R.string.note),
                                app.getString(R.string.esigning_need_memo_msg), -1,
                                new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("signing", selectedReimburse);
                                        bundle.putBoolean("isPreFare", false);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, REQUEST_REIMBURSE);
                                        dialog.dismiss();
                                    }
                                }});
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in the checks, such as a null bean field or a non-numeric
                    // fare, ends the click without a message.
                    return;
                }
                
                // Hide the mask when the fare is already known, otherwise keep it while waiting for the driver's price.
                mask.setVisibility(!"".equals(selectedMpaymethod.getmType() == 3 && !selectedMpaymethod.getmCode().equals("reimburse")
                        || selectedMpaymethod.getmType() == 6 ?
                        app.mTmpMpayBean.getOldFare() : app.mTmpMpayBean.getAmt()) && (selectedMpaymethod.getmType() == 3 && !selectedMpaymethod.getmCode().equals("reimburse")
                        || selectedMpaymethod.getmType() == 6 ?
                        app.mTmpMpayBean.getOldFare() != null : app.mTmpMpayBean.getAmt() != null) ? View.GONE : View.VISIBLE);

                // Copies the selection into the shared bean, where the driver request and the
                // confirm screen read it.
                switch (selectedMpaymethod.getmType()) {
                    case 0:
                        break;
                    case 1:
                        // Card payments clear any signing and negotiation left from an earlier
                        // choice, so the request does not mix them.
                        app.mTmpMpayBean.setCardBean(selectedCreditCard);
                        app.mTmpMpayBean.setUseBonus(cbBonus.isChecked());
                        app.mTmpMpayBean.setSigningBean(null);
                        app.mTmpMpayBean.setNegoBean(null);
                        break;
                    case 3:
                    case 6:
                        if (selectedMpaymethod.getmCode().equals("signing") || selectedMpaymethod.getmCode().equals("ebillqr")) {
                            // With no bill yet, the list is fetched and the click stops; the user
                            // has to press Next again after a bill is chosen.
                            if (selectedSigning == null) {
                                getSigning();
                                return;
                            }
                            // Bills outside their allowed ride time show their own message.
                            if (!selectedSigning.isRideTime()) {
                                JDialog.showDialog(PayMpaySelectPaymethod.this, null, selectedSigning.getRideTimeMsg(), -1);
                                return;
                            }
                            // Mode "3" bills charge a card, so one must be chosen first; the
                            // dialog offers the bill editor.
                            if ("3".equals(selectedSigning.getMode()) && selectedCreditCard == null) {
                                mask.setVisibility(View.GONE);
                                showCreditSigningNoCreditCardDialog();
                                return;
                            }

                            // Only mode "3" keeps a card on the bean; every other mode clears any
                            // earlier card.
                            switch (selectedSigning.getMode()) {
                                case "3":
                                    app.mTmpMpayBean.setCardBean(selectedCreditCard);
                                    break;
                                default:
                                    app.mTmpMpayBean.setCardBean(null);
                                    break;
                            }
                            app.mTmpMpayBean.setUseBonus(false);
                            app.mTmpMpayBean.setSigningBean(selectedSigning);
                            app.mTmpMpayBean.setNegoBean(selectedNego);

                        } else if (selectedMpaymethod.getmCode().equals("reimburse")) {
                            // Reimbursement uses its own card and bill and never a negotiation.
                            app.mTmpMpayBean.setCardBean(selectedReimburseCard);
                            app.mTmpMpayBean.setSigningBean(selectedReimburse);
                            app.mTmpMpayBean.setNegoBean(null);
                        }
                        break;
                    default:
                        break;
                }
                app.mTmpMpayBean.setMpayMethod(selectedMpaymethod);

                // Chooses the payment type string for the driver request from the bean's method
                // and card.
                String payType;
                // For types 3 and 6: "discount" becomes "dpoint", a mode "4" reimbursement bill
                // with a signing number becomes "reimburse", and everything else becomes "8".
                if (app.mTmpMpayBean.getMpayMethod().getmType() == 3
                        || app.mTmpMpayBean.getMpayMethod().getmType() == 6) {
                    if (selectedMpaymethod.getmCode().equals("discount")) {
                        payType = "dpoint";
                    } else if (selectedMpaymethod.getmCode().equals("reimburse") && selectedReimburse != null
                            && selectedReimburse.getMode().equals("4") && selectedReimburse.getSigningNo().length() > 0) {
                        payType = "reimburse";
                    } else {
                        payType = "8";
                    }
                } else if (app.mTmpMpayBean.getMpayMethod().getmType() == 1 && "ANDROIDPAY".equals(app.mTmpMpayBean.getCardBean().getCardType())) {
                    // Type 1 reads the card type from the bean. "ANDROIDPAY" becomes "androidpay",
                    // and a "ThirdPay" card sends its own card number as the type.
                    payType = "androidpay";
                } else if (app.mTmpMpayBean.getMpayMethod().getmType() == 1 && "ThirdPay".equals(app.mTmpMpayBean.getCardBean().getCardType())) {
                    payType = app.mTmpMpayBean.getCardBean().getCardNum();
                } else if (selectedMpaymethod.getmCode().equals("mpoint") && mPointBalance != null && mPointBalance.getBalance() > 0) {
                    app.mTmpMpayBean.setCardBean(null);
                    app.mTmpMpayBean.setSigningBean(null);
                    app.mTmpMpayBean.setNegoBean(null);
                    // Points with a positive balance also clear card, bill and negotiation from
                    // the bean; "mpoint" with zero balance falls through to "credit".
                    payType = "point";
                } else {
                    payType = "credit";
                }

                // Default to the first task when none has been chosen.
                if ((app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") || app.mTmpMpayBean.getMpayMethod().getmCode().equals("ebillqr")
                        || app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse"))
                        && app.mTmpMpayBean.getSigningBean().isNewVersion()
                        && app.mTmpMpayBean.getSigningBean().getSigningTask() == null
                        && app.mTmpMpayBean.getSigningBean().getTask() != null
                        && app.mTmpMpayBean.getSigningBean().getTask().size() > 0) {
                    app.mTmpMpayBean.getSigningBean().setSigningTask(app.mTmpMpayBean.getSigningBean().getTask(0));
                }

                // Receives the driver's reply to the payment prompt.
                PromptDriverFCC07 promptDriverFCC04 = new PromptDriverFCC07(app, new OnTaskCompleted<String[]>() {
                    @Override
                    public void onTaskCompleted(String[] obj) {
                        // A null reply hides the mask and shows the no-response dialog, and
                        // nothing more happens for this click.
                        if (obj == null) {
                            mask.setVisibility(View.GONE);
                            JDialog.showDialog(PayMpaySelectPaymethod.this, app.getString(R.string.note), app.getString(R.string.no_resp),
                                    app.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, false, null, -1);
                            return;
                        }
                        else if (obj.length == 1) {
                            // A one-element reply is shown as a message.
                            JDialog.showDialog(PayMpaySelectPaymethod.this, app.getString(R.string.note), obj[0],
                                    app.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, false, null, -1);
                        }
                        // Element 0 is stored as aKey for every non-null reply, and element 1,
                        // when present, as mid; GetAmt later sends this aKey.
                        app.mTmpMpayBean.setaKey(obj[0]);
                        if (obj.length > 1) {
                            app.mTmpMpayBean.setMid(obj[1]);
                        }
                        // A hidden price row means the fare is still unknown, so the screen waits
                        // for the driver's price; otherwise it goes straight to confirmation.
                        if (viewPrice.getVisibility() == View.GONE) {

                            timerStatus = STATUS_RUNNING;
                            // The timer's length comes from the pay settings and it ticks every
                            // 2000 ms. doGetAmt reads the status it keeps, so null results are
                            // re-polled while it runs.
                            timer = new CountDownTimer(app.getPaySettings().getQrpay_timeout(), COUNT_DOWN_INTERVAL / 15) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    timerStatus = STATUS_RUNNING;
                                    isPooling = true;
                                }

                                @Override
                                public void onFinish() {
                                    // Once it ends, the next null GetAmt result shows the failure
                                    // dialog instead of polling again.
                                    timerStatus = STATUS_FINISHED_OR_WAITING_START;
                                    isPooling = false;
                                }
                            };
                            timer.start();
                            doGetAmt();
                        } else {
                            // With a known fare, confirmation starts under REQUEST_PAY_MPAY; an OK
                            // result from it clears the bill.
                            Intent intent = new Intent(PayMpaySelectPaymethod.this, PayMpayConfirmV2.class);
                            startActivityForResult(intent, REQUEST_PAY_MPAY);
                            mask.setVisibility(View.GONE);
                        }
                    }
                });
                // Positional request fields. "no" is sent when a price is already shown. Bill
                // mode, task id and company id are sent only for types 3 and 6. The pay mode falls
                // back to a fixed literal when empty. The booking order id, or the dphwid when it
                // is 0, goes in two places. The ticket id is sent only for a discount with a
                // ticket.
                promptDriverFCC04.executeOnExecutor(Executors.newSingleThreadExecutor(), promptDriverFCC04.new Request(
                        app.mTmpMpayBean.getQrId(),
                        app.mTmpMpayBean.getEncode(),
                        String.valueOf(app.mTmpMpayBean.getMpayMethod().getmNoDiscount()),
                        payType,
                        app.mTmpMpayBean.getNegoBean() != null ? app.mTmpMpayBean.getNegoBean().getDrv_memo() : "",
                        app.mTmpMpayBean.getNegoBean() != null ? app.mTmpMpayBean.getNegoBean().getPrice() : "",
                        app.mTmpMpayBean.isUseBonus() ? "1" : "0",
                        app.mTmpMpayBean.getNegoBean() != null ? "Y" : "N",
                        app.mTmpMpayBean.getaKey(),
                        viewPrice.getVisibility() == View.GONE ? "" : "no",
                        app.mTmpMpayBean.getSigningBean() != null ? app.mTmpMpayBean.getSigningBean().getSigningNo() : "",
                        "",
                        app.mTmpMpayBean.getDynamicParamMap() != null ? app.mTmpMpayBean.getDynamicParamMap() : null,
                        app.mTmpMpayBean.getMpayMethod().getmType() == 3 || app.mTmpMpayBean.getMpayMethod().getmType() == 6 ?
                                app.mTmpMpayBean.getSigningBean() == null ? "" :  app.mTmpMpayBean.getSigningBean().getMode() : "",
                        !app.mTmpMpayBean.getPayMode().equals("") ? app.mTmpMpayBean.getPayMode() : "車資",
                        app.mTmpMpayBean.getBookingType() != null ? app.mTmpMpayBean.getBookingType() : "",
                        app.mTmpMpayBean.getBookingOrderId() != 0 ? String.valueOf(app.mTmpMpayBean.getBookingOrderId()) : app.mTmpMpayBean.getDphwid(),
                        "", "", "", "", "", "",
                        app.mTmpMpayBean.getMpayMethod().getmType() == 3 || app.mTmpMpayBean.getMpayMethod().getmType() == 6 ?
                                app.mTmpMpayBean.getSigningBean() == null || app.mTmpMpayBean.getSigningBean().getSigningTask() == null ? "" : String.valueOf(app.mTmpMpayBean.getSigningBean().getSigningTask().getTaskId()) : "",
                        app.mTmpMpayBean.getMpayMethod().getmType() == 3 || app.mTmpMpayBean.getMpayMethod().getmType() == 6 ?
                                app.mTmpMpayBean.getSigningBean() == null ? "" : app.mTmpMpayBean.getSigningBean().getCompanyId() : "",
                        app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount") && app.getSelectedTicketId().length() > 0 ?
                                app.getSelectedTicketId() : "",
                        app.mTmpMpayBean.getBookingOrderId() != 0 ? String.valueOf(app.mTmpMpayBean.getBookingOrderId()) : app.mTmpMpayBean.getDphwid()));
            }
        });

        // Same as tapping the method row, except that a selected discount ticket id is also handed
        // to the picker.
        layoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPooling = false;
                if (getAmt != null && getAmt.getStatus() == AsyncTask.Status.RUNNING) {
                    getAmt.cancel(true);
                }
                Intent intent = new Intent(PayMpaySelectPaymethod.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", mMPayMethodList);
                bundle.putInt("selected_paymethod", busSetting.getInt("MPayIndex", -1));
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                if (app.mTmpMpayBean != null && app.mTmpMpayBean.getPayMode().contains(app.getString(R.string.booking_delivery_detail_discount_cost))) {
                    bundle.putBoolean("isLockSigning", isLockSigning);
                }
                bundle.putBoolean("isLockGLuck", true);
                if (selectedMpaymethod != null && selectedMpaymethod.getmType() == 1 && selectedCreditCard != null) {
                    bundle.putString("selected_card_id", selectedCreditCard.getId());
                }
                // The ticket id goes to the picker only while "discount" is selected, so it can
                // mark the current ticket.
                if (selectedMpaymethod != null && selectedMpaymethod.getmCode().equals("discount")) {
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_PAYMETHOD);
            }
        });
    }

    private void setInfo() {
        // A known sid is shown at once; otherwise MpayQueryMvpn fetches it and queryMvpnHandler
        // fills the label later.
        if (app.mTmpMpayBean.getSid() != null && app.mTmpMpayBean.getSid().length() > 0) {
            textSid.setText(app.getString(R.string.mpay_confirm_pay_info_sid_msg).replace("@mvpn", app.mTmpMpayBean.getSid()));
        } else {
            new MpayQueryMvpn(app, queryMvpnHandler).executeOnExecutor(
                    Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getEncode(), app.mTmpMpayBean.getQrId()});

        }

        // The lock flags are only ever set to true here, and init runs this before setPaymethod so
        // that the first list build already filters them.
        if (app.mTmpMpayBean != null && app.mTmpMpayBean.getPayMode().contains(app.getString(R.string.booking_delivery_detail_discount_cost))) {
            isLockSigning = true;
        }
        // Prefare payments lock both signing and discount.
        if (app.mTmpMpayBean != null && app.mTmpMpayBean.isPreFare()) {
            isLockSigning = true;
            isLockDiscount = true;
        }
    }

    private void setPaymethod() {

        // The list is rebuilt from scratch each time, so locks and the cash entry always reflect
        // the current bean.
        mMPayMethodList.clear();
        if (app.mTmpMpayBean.isShowChangeCashMsg()) {
            mMPayMethodList.add(MPayMethodItem.MPayMethodItemCash());
        }
        mMPayMethodList.addAll(app.mMpayMethod.mMPayMethodItem);

        // Removal goes through a copy because removing from the list while iterating it would
        // throw ConcurrentModificationException.
        ArrayList<MPayMethodItem> tmpList = new ArrayList<>(mMPayMethodList);
        for (MPayMethodItem item: tmpList) {
            if (((item.getmCode().equals("signing") || item.getmCode().equals("ebillqr")) && isLockSigning) ||
            (item.getmCode().equals("discount") && isLockDiscount)) {
                mMPayMethodList.remove(item);
            }
        }

        try {
            // A saved index past the filtered list throws. For example, index 4 with four items
            // left after removing "signing" falls to the catch, which selects item 0 and saves 0;
            // the tab position is not updated on that path.
            int payIndex = busSetting.getInt("MPayIndex", 0);

            selectedMpaymethod = mMPayMethodList.get(payIndex);
            setSelectedPayTabPosition();

        } catch (Exception e) {
            selectedMpaymethod = mMPayMethodList.get(0);
            busSetting.edit().putInt("MPayIndex", 0).commit();
        }

        // Every optional row is hidden first and re-shown only for the method that needs it.
        viewBonus.setVisibility(View.GONE);
        viewSigning.setVisibility(View.GONE);
        viewBalance.setVisibility(View.GONE);
        layoutDiscount.setVisibility(View.GONE);
        // Reimbursement passes its own card to the method view so that the card shows alongside
        // the method.
        if (selectedMpaymethod.getmCode().equals("reimburse")) {
            viewPaymethod.setPaymethod(selectedMpaymethod, selectedReimburseCard, app);
        } else {
            viewPaymethod.setPaymethod(selectedMpaymethod, app);
        }

        if (selectedMpaymethod != null && selectedMpaymethod.getmCode().equals("mpoint")) {
            getMPointBalance();
        }

        if (selectedMpaymethod != null && selectedMpaymethod.getmCode().equals("discount")) {
            layoutDiscount.setVisibility(View.VISIBLE);
            // A selected ticket shows the ticket title and looks up that ticket, hiding the
            // pending row; without a ticket the general balance and pending points are shown.
            if (app.getSelectedTicketId().length() > 0) {
                textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                layoutDiscountPending.setVisibility(View.INVISIBLE);
                getDiscountTicketByID();
            } else {
                textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                layoutDiscountPending.setVisibility(View.VISIBLE);
                getDiscountBalance();
            }
        }

        // Type 0 gets the "understand" label and the cash message, with Next always enabled.
        if (selectedMpaymethod != null && selectedMpaymethod.getmType() == 0) {
            btnRequirePrice.setText(app.getString(R.string.understand));
            textChangeCashMsg.setVisibility(View.VISIBLE);
            setNextEnable(true);
        } else {
            textChangeCashMsg.setVisibility(View.GONE);
            // With no fare, the button asks for the price and the price row is hidden, which later
            // makes Next poll for the price. Type 1 with amount "250" shows the price and "next",
            // while an empty amount hides the row.
            if (selectedMpaymethod == null || "".equals(selectedMpaymethod.getmType() == 3 && !selectedMpaymethod.getmCode().equals("reimburse") ||
                    selectedMpaymethod.getmType() == 6 ?
                    app.mTmpMpayBean.getOldFare() : app.mTmpMpayBean.getAmt()) || (selectedMpaymethod.getmType() == 3 || selectedMpaymethod.getmType() == 6 ?
                    app.mTmpMpayBean.getOldFare() == null : app.mTmpMpayBean.getAmt() == null)) {
                btnRequirePrice.setText(app.getString(R.string.mpay_confirm_require_price));
                viewPrice.setVisibility(View.GONE);
            } else {
                textPrice.setText(app.getString(R.string.mpay_confirm_pay_info_price_msg).replace("@price",
                        selectedMpaymethod.getmType() == 3 && !selectedMpaymethod.getmCode().equals("reimburse") || selectedMpaymethod.getmType() == 6 ?
                                app.mTmpMpayBean.getOldFare() : app.mTmpMpayBean.getAmt()));
                btnRequirePrice.setText(app.getString(R.string.next));
                viewPrice.setVisibility(View.VISIBLE);

            }
        }
    }

    private void setCreditCard(PayCardBean bean) {
        // A null card also clears the selected method.
        selectedCreditCard = bean;
        if (selectedCreditCard == null) {
            selectedMpaymethod = null;
        }
    }

    private void getSigning() {
        if (selectedMpaymethod != null && selectedMpaymethod.getmCode() != null) {
            // An existing signing or ebillqr bill is only relabelled; without one, the whole list
            // is queried with an empty type.
            if (selectedMpaymethod.getmCode().equals("signing") || selectedMpaymethod.getmCode().equals("ebillqr")) {
                if (selectedSigning != null) {
                    setSigning();
                } else {
                    getSigningListV3("");
                }
            } else if (selectedMpaymethod.getmCode().equals("reimburse")) {
                // Reimbursement always queries the list again with type "4", even when a bill is
                // already held.
                getSigningListV3("4");
            }
        }
    }
    
    private void setSigning() {

        viewSigning.setVisibility(View.VISIBLE);
        textSigning.setVisibility(View.VISIBLE);
        // Reimbursement first reloads the saved reimbursement card and then labels the bill,
        // returning before the signing logic below.
        if (selectedMpaymethod.getmCode().equals("reimburse")) {
            setCreditCardList();
            if (selectedReimburse != null && selectedReimburse.getMode().equals("4")
                    && selectedReimburse.getSigningNo().length() > 0) {
                String name = selectedReimburse.getCompanyName();
                // Names of at least four characters are cut to four and placed in the template;
                // shorter names are used as they are.
                if (name.length() >= 4) {
                    name = app.getString(R.string.reimburse_slide_msg).replace("@cname", selectedReimburse.getCompanyName().substring(0, 4));
                }
                // "@no" becomes the last three characters of the signing number, so "AB12345"
                // yields "345"; the number needs at least three characters.
                name = name.replace("@no", selectedReimburse.getSigningNo().substring(selectedReimburse.getSigningNo().length() - 3));
                textSigning.setText(name);
                setNextEnable(true);
            } else {
                // With no usable bill, the URL for applying for one is fetched and the "none" text
                // is shown; Next is not enabled here.
                getPaymentRedirection();
                textSigning.setText(app.getString(R.string.reimburse_signing_bill_none));
            }
            return;
        }

        if (null != selectedSigning) {
            // Mode "2" bills refresh their prepay balance each time they are relabelled.
            if (selectedSigning.getMode().equals("2")) {
                getPrePayBalance();
            }
            if (selectedSigning.isRideTime()) {
                // The label joins department, project, reason and memo, then the last three
                // characters of the signing number. The bracket holds the negotiation address and
                // price, for example "X" and "300" give "(X$300)", or the meter text when there is
                // no negotiation.
                textSigning.setText(String.format("%s%s%s%s %s(%s)",
                        selectedSigning.getDepartment(),
                        selectedSigning.getProjectId(),
                        selectedSigning.getReason(),
                        selectedSigning.getMemo(),
                        selectedSigning.getSigningNo().substring(selectedSigning.getSigningNo().length() - 3),
                        selectedNego != null ?
                                String.format("%s$%s", selectedNego.getOf_addr(),
                                        selectedNego.getPrice()) : app.getString(R.string.call_car_esigning_bill_text_nego_meter)
                ));
            } else {
                // Outside the ride time only the department and the bill's own message are shown.
                textSigning.setText(String.format("%s: %s", selectedSigning.getDepartment(), selectedSigning.getRideTimeMsg()));
            }
        } else {
            if (isQuerySigningComplete) {
                if (signingList.size() > 0) {
                    // Auto-pick. Bills are skipped when their quota map is non-null but has no
                    // entry for key -1, when they return rider info, or when they are outside ride
                    // time.
                    String settings_signing_id = settings.getString("signing_company_id", "");
                    for (PaySigningBean signingBean : signingList) {
                        if (null != signingBean.getQuota() && (null == signingBean.getQuota() || null == signingBean.getQuota().get(-1))) {
                            continue;
                        }
                        if (signingBean.isReturnRiderInfo()) {
                            continue;
                        }
                        if (!signingBean.isRideTime()) {
                            continue;
                        }
                        // A bill from the saved company always wins and ends the loop. Otherwise
                        // the first eligible bill whose mode is not "5" or "4" is kept. For [A
                        // mode "4", B mode "1", C saved company], B is taken first and C then
                        // replaces it.
                        if (settings_signing_id.equals(signingBean.getCompanyId())) {
                            selectedSigning = signingBean;
                            selectedNego = null;
                            break;
                        } else if (selectedSigning == null) {
                            if (!signingBean.getMode().equals("5") && !signingBean.getMode().equals("4")) {
                                selectedSigning = signingBean;
                                selectedNego = null;
                            }
                        }
                    }

                    // A usable pick recurses once, now through the labelled branch, and enables
                    // Next.
                    if (selectedSigning != null && !selectedSigning.getMode().equals("5")
                            && !selectedSigning.getMode().equals("4")) {
                        setSigning();
                        setNextEnable(true);
                    } else {
                        textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                        // Without a usable pick, the bill row is clicked for the user, which opens
                        // its picker once per process.
                        if (!checkedSigning) {
                            viewSigning.performClick();
                            checkedSigning = true;
                        }
                    }
                } else {
                    // An empty list after a completed query shows the "no bills" text.
                    textSigning.setText(app.getString(R.string.call_car_esigning_none));
                }
            } else {
                // Before any list arrives, the default prompt is shown.
                textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
            }
        }
    }

    private void setNextEnable(boolean isEnable) {
        // Disabled means dimmed to 30% alpha and not clickable, so a click listener set on the
        // button does not fire.
        if (isEnable) {
            btnRequirePrice.setAlpha(1.0f);
            btnRequirePrice.setClickable(true);
        } else {
            btnRequirePrice.setAlpha(0.3f);
            btnRequirePrice.setClickable(false);
        }
    }

    private void doGetAmt() {
        // Only one GetAmt runs at a time; a running one is cancelled before the next starts.
        if (getAmt != null && getAmt.getStatus() == AsyncTask.Status.RUNNING) {
            getAmt.cancel(true);
        }
        // Without a QR id nothing is requested and no callback will change the polling state.
        if (app.mTmpMpayBean != null && app.mTmpMpayBean.getQrId() != null) {
            getAmt = new GetAmt(app, new OnTaskCompleted<String>() {
                @Override
                public void onTaskCompleted(String amt) {
                    if (amt == null) {
                        // A null amount after cancel only resets the state, so the cancelled
                        // request does not show the failure dialog.
                        if (timerStatus == STATUS_CANCEL) {
                            timerStatus = STATUS_FINISHED_OR_WAITING_START;
                        } else if (timerStatus == STATUS_FINISHED_OR_WAITING_START) {
                            // When the timer has ended, the failure dialog's button sends the
                            // cancel request for this QR, and the mask is hidden.
                            JDialog.showDialog(PayMpaySelectPaymethod.this,
                                    app.getString(R.string.mpay_confirm_get_price_fail_title),
                                    app.getString(R.string.mpay_confirm_get_price_fail_msg),
                                    app.getString(R.string.iknow), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PromptCancelFCC07_3 cancelFCC04 = new PromptCancelFCC07_3(app);
                                            cancelFCC04.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getQrId(), app.mTmpMpayBean.getEncode()});
                                            dialog.dismiss();
                                        }
                                    }, false, null, -1
                            );
                            mask.setVisibility(View.GONE);
                        } else { // STATUS_RUNNING: poll again
                            // While the timer runs, the next request is posted one second after
                            // this reply. A reply that takes 500 ms therefore gives one request
                            // roughly every 1.5 s until the timer ends.
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doGetAmt();
                                }
                            }, 1000);
                        }
                    } else {
                        // A real amount stops the timer and any queued re-poll first, so no
                        // further request races the confirm screen.
                        if (timer != null) {
                            timer.cancel();
                        }
                        isPooling = false;
                        timerStatus = STATUS_FINISHED_OR_WAITING_START;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        // The same value becomes both the amount and the old fare.
                        app.mTmpMpayBean.setAmt(amt);
                        // The driver's fare is the fare before any discount, which signing pays.
                        app.mTmpMpayBean.setOldFare(amt);
                        Intent intent = new Intent(PayMpaySelectPaymethod.this, PayMpayConfirmV2.class);
                        startActivityForResult(intent, REQUEST_PAY_MPAY);
                        mask.setVisibility(View.GONE);
                    }
                }
            });
            getAmt.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{
                    app.mTmpMpayBean.getQrId(),
                    app.mTmpMpayBean.getEncode(),
                    app.mTmpMpayBean.getaKey()
            });
        }
    }

    /**
     * Shown when a credit-card signing mode is chosen without a selected card.
     */
    private void showCreditSigningNoCreditCardDialog() {
        // The second button opens the bill editor for a result under SELECT_SIGNING, so a card
        // picked there comes back into selectedCreditCard; the first only closes the dialog.
        JDialog.showDialog(PayMpaySelectPaymethod.this,
                app.getString(R.string.note),
                app.getString(R.string.esigning_creditpay_not_selected),
                -1,
                new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, app.getString(R.string.esigning_creditpay_selected_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PayMpaySelectPaymethod.this, EditSigning.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("signing", selectedSigning);
                                bundle.putSerializable("nego", selectedNego);
                                bundle.putInt("carpool_mode", 0);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, SELECT_SIGNING);
                            }
                        }}
        );
    }

    private void getSigningListV3(String paymentType) {
        // The loading dialog is shown only while the screen is alive; getSigningListHandler closes
        // it when the list arrives.
        if (!isDestroy() && !isFinishing()) {
            JDialog.showLoading(PayMpaySelectPaymethod.this);
        }
        SigningListGetV3 signingListGetV3 = new SigningListGetV3(
                app,
                getSigningListHandler
        );
        // Type "" is used for signing and ebillqr, and "4" for reimbursement; every result goes to
        // getSigningListHandler.
        signingListGetV3.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                new SigningListGetV3.Request[]{
                        signingListGetV3.new Request(paymentType, "")
                }
        );
    }
    
    private void getPrePayBalance() {
        // Uses the selected bill's company id, so selectedSigning must be set; the handler closes
        // the loading dialog.
        JDialog.showLoading(PayMpaySelectPaymethod.this);
        GetPrePayBalanceP2 getPrePayBalance = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        getPrePayBalance.executeOnExecutor(Executors.newSingleThreadExecutor(), new GetPrePayBalanceP2.Request[]{getPrePayBalance.new Request(selectedSigning.getCompanyId())});
    }

    private void getDiscountBalance() {
        // Looked up by the rider's phone without a loading dialog; the handler updates both
        // balance labels.
        new GetDiscountBalance(app, getDiscountBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.getPhone()});
    }

    private void getDiscountTicketByID() {
        // Looks up the ticket stored on the app; a null result falls back to the general balance.
        GetDiscountTicketByID getPrePayTicketJson = new GetDiscountTicketByID(app, getDiscountTicketByIDHandler);
        getPrePayTicketJson.executeOnExecutor(Executors.newSingleThreadExecutor(), new GetDiscountTicketByID.Request[]{getPrePayTicketJson.new Request(app.getSelectedTicketId())});
    }

    private void getMPointBalance() {
        // The loading dialog opened here is closed by getMPointBalanceHandler.
        JDialog.showLoading(this);
        new GetMPointBalance(app, getMPointBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
    }

    private void showReimburseErrorAlert(String msg) {
        // The first button opens the stored application URL when one exists and always closes the
        // dialog; the second only closes it.
        JDialog.showDialog(PayMpaySelectPaymethod.this,
                app.getString(R.string.note),
                msg,
                -1,
                new Object[]{app.getString(R.string.reimburse_signing_bill_none_info_detail), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is read when the button is pressed, so one fetched after the
                        // dialog opened is still used.
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0)
                            MWebView.open(PayMpaySelectPaymethod.this, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                        dialog.dismiss();
                    }
                }, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }}
        );
    }

    private void showErrorDialog(String msg) {
        // Signing mode "1" and ticket discounts get a single dismiss button; every other shortfall
        // also offers a top-up.
        if ((selectedMpaymethod.getmCode().equals("signing") && selectedSigning != null && selectedSigning.getMode().equals("1")) ||
                (selectedMpaymethod.getmCode().equals("discount") && app.getSelectedTicketId().length() > 0)
                ) {
            JDialog.showDialog(this, app.getString(R.string.note),
                    msg,
                    -1,
                    new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }});
        } else {
            JDialog.showDialog(this, app.getString(R.string.note),
                    msg,
                    -1,
                    new Object[]{app.getString(R.string.mpay_not_enough_point_add), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isAddPoint marks that the user left to top up; onResume clears it
                            // again.
                            isAddPoint = true;
                            if (selectedMpaymethod.getmCode().equals("mpoint")) {
                                dialog.dismiss();
                                Intent intent = new Intent(PayMpaySelectPaymethod.this, ActivityPointAdd.class);
                                Bundle bundle = new Bundle();
                                // Each top-up screen is opened with a mode string: "0" for points,
                                // "5" for discount, and "2" plus the bill for prepay signing.
                                // Other methods only set the flag and leave the dialog open.
                                bundle.putString("mode", "0");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (selectedMpaymethod.getmCode().equals("discount")) {
                                dialog.dismiss();
                                Intent intent = new Intent(PayMpaySelectPaymethod.this, ActivityPointAdd.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mode", "5");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (selectedMpaymethod.getmCode().equals("signing")
                                    && selectedSigning != null
                                    && selectedSigning.getMode().equals("2")) {
                                dialog.dismiss();
                                Intent intent = new Intent(PayMpaySelectPaymethod.this, ActivityPointAdd.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mode", "2");
                                bundle.putSerializable("signing", selectedSigning);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }});
        }
    }

    private void showDiscountTicketErrorDialog(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note),
                msg,
                -1,
                new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }}
        );
    }

    private void setSelectedPayTabPosition() {
        // Codes without their own tab, such as "mpoint" and "ebillqr", use the personal tab.
        switch (selectedMpaymethod.getmCode()) {
            case "signing":
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY;
                break;
            case "discount":
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_DISCOUNT;
                break;
            case "reimburse":
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_REIMBURSE;
                break;
            default:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON;
                break;
        }
    }

    private void getPaymentRedirection() {
        JDialog.showLoading(PayMpaySelectPaymethod.this);
        GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
        // Request built with the fixed argument 8; the reply is stored only for reimbursement
        // without a signing bill.
        getPaymentRedirection.executeOnExecutor(Executors.newSingleThreadExecutor(),
                new GetPaymentRedirection.Request[]{getPaymentRedirection.new Request(8)});
    }


    private void setCreditCardList() {
        // Reimbursement cards are looked up among the stored "creditcard" type only.
        ArrayList<String> payCardTypeList = new ArrayList<>();
        payCardTypeList.add("creditcard");
        PayDB payDB = new PayDB(this);
        payDB.open();
        ArrayList<PayCardBean> creditCardList = payDB.getCreditCardListByTypes(payCardTypeList);
        payDB.close();

        SharedPreferences busSet = getSharedPreferences("BankSetting", MODE_PRIVATE);
        // The saved id lives in "BankSetting" under "selected_reimburse_card_Id". If no stored
        // card matches it, the earlier selectedReimburseCard is kept.
        String selected = busSet.getString("selected_reimburse_card_Id", "");
        if (creditCardList != null && creditCardList.size() > 0) {
            for (PayCardBean bean : creditCardList) {
                if (bean.getId().equals(selected)) {
                    selectedReimburseCard = bean;
                    if (selectedMpaymethod.getmCode().equals("reimburse")) {
                        // The method view is refreshed with the found card only while "reimburse"
                        // is still selected.
                        viewPaymethod.setPaymethod(selectedMpaymethod, false, selectedReimburseCard, app);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the stored default card; a third-party card only counts when it is enabled.
     */
     public PayCardBean getSelectedCreditCard() {
        // An empty saved id returns null without touching the database.
        String selectId = getSharedPreferences("BankSetting", MODE_PRIVATE).getString("id", "");
        SharedPreferences thirdSetting = getSharedPreferences("ThirdPaySetting", MODE_PRIVATE);
        if (!selectId.equals("")) {
            PayDB payDB = new PayDB(this);
            payDB.open();
            // The saved id is first looked up among "creditcard" entries.
            PayCardBean selectedCard = payDB.getCreditCardByIdInTypes(getSharedPreferences("BankSetting", MODE_PRIVATE).getString("id", ""), new ArrayList<>(Arrays.asList(new String[]{"creditcard"})));
            if (selectedCard == null) {
                // If that fails, UiHelper supplies a card for a type list holding only an empty
                // string.
                selectedCard = UiHelper.getSelectedCreditCard(this, new ArrayList<>(Arrays.asList(new String[]{""})));
                // A card numbered "gluck-02" is swapped for the stored "androidpay" entry, and the
                // database is closed after this swap.
                if (selectedCard != null && "gluck-02".equals(selectedCard.getCardNum())) {
                    selectedCard = payDB.getCreditCardByNum("androidpay");
                }
            }
            payDB.close();
            // A "ThirdPay" card is returned only when "ThirdPaySetting" holds true under its card
            // number; otherwise the result is null.
            if (selectedCard != null && "ThirdPay".equals(selectedCard.getCardType())) {
                selectedCard = thirdSetting.getBoolean(selectedCard.getCardNum(), false) ? selectedCard : null;
            }
            return selectedCard;
        }
        return null;
    }
}
