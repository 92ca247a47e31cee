/*
 * Runs the confirmation screen for an in-app fare payment: it loads a pending payment bean into
 * the shared app state, shows the sid, price and chosen method, checks balances and signing
 * prerequisites, and then sends the payment down the branch that matches the method and card type.
 * A pay tap goes either to the signing endpoint (Signing178Pay, sometimes after a limit check) or
 * to GetEcId, whose handler stores a transaction record in the PickTeam preferences before it
 * calls a card 3D check, a Google Pay charge, a point charge or one of several third-party
 * wallets. Results come back through task callbacks, through onActivityResult after the 3D page,
 * or through two CountDownTimers that poll the pay state, and they are reported with
 * showSuccessDialog or showFailDialog. Every step reads and writes app.mTmpMpayBean, while
 * isStartTrans, isPooling and isSuccess carry progress across pauses so that onResume can restart
 * polling or show a finished success again.
 */
package com.obtetec.gettaxi.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.asynctask.DoCardTrans3dCheck;
import com.obtetec.gettaxi.asynctask.DoEZPay;
import com.obtetec.gettaxi.asynctask.DoGooglePay;
import com.obtetec.gettaxi.asynctask.DoJkoPay;
import com.obtetec.gettaxi.asynctask.DoLinePay;
import com.obtetec.gettaxi.asynctask.DoMPointPay;
import com.obtetec.gettaxi.asynctask.DoPlusPay;
import com.obtetec.gettaxi.asynctask.DoPxPay;
import com.obtetec.gettaxi.asynctask.EZPayGetBindingInfo;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetEcId;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.GetWorkPayFare;
import com.obtetec.gettaxi.asynctask.MpayQueryMvpn;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingStatus;
import com.obtetec.gettaxi.asynctask.Signing178Pay;
import com.obtetec.gettaxi.asynctask.Signing178PayState;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.asynctask.UploadBookingPaySigning;
import com.obtetec.gettaxi.asynctask._178Result;
import com.obtetec.gettaxi.asynctask.iCash.DoICashPay;
import com.obtetec.gettaxi.asynctask.iCash.ICashGetBindingInfo;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.cherri.tpdirect.api.TPDCard;
import tech.cherri.tpdirect.api.TPDConsumer;
import tech.cherri.tpdirect.api.TPDGooglePay;
import tech.cherri.tpdirect.api.TPDMerchant;
import tech.cherri.tpdirect.api.TPDServerType;
import tech.cherri.tpdirect.api.TPDSetup;

/**
 * Extends ModuleActivity, which supplies the app field used throughout and declares the
 * resumePayState hook overridden below.
 */
public class PayMpayConfirmV2 extends ModuleActivity {
    /**
     * Full-screen overlay raised while a payment is in flight, together with disabling
     * btnGooglePay and btnPayFare; result and error paths hide it and re-enable both buttons.
     */
    private RelativeLayout mask;
    private MtaxiButton btnBack;
    private MtaxiButton btnPayFare;
    private ImageButton btnGooglePay;
    private LinearLayout viewBonus;
    private LinearLayout viewSigning;
    private LinearLayout viewBalance;
    private TextView textBalance;
    private PayMethodView viewPaymethod;
    private TextView textSid;
    private TextView textPrice;
    private TextView textSigning;
    private TextView textChange;
    private CheckBox ckBonus;

    /**
     * True while payResultTimer polling is active. doGetPayState reads it to hold back the
     * no-response failure on an undecided reply, so the next tick can retry, and onResume replays
     * a stored success only when it is false.
     */
    private boolean isPooling;
    /**
     * Set when a transaction record is stored (addTransProcess) or a resumed one is handed in
     * through the intent. While it is true, onResume restarts polling and a Google Pay result is
     * ignored. Success, failure and the binding alert clear it.
     */
    private boolean isStartTrans;
    /**
     * isSuccess and successStr stay set after a success so that onResume can show the success
     * dialog again if the activity comes back to the front; confirming that replayed dialog nulls
     * successStr.
     */
    private boolean isSuccess;
    private String successStr;
    // 是否準備付小費
    private boolean isTips = false;

    // 178
    private String workId;
    /**
     * Preferences file for the transaction in flight: key transProcess holds the aKey, and a key
     * equal to that aKey holds the serialized bean written by saveInstance.
     */
    private SharedPreferences mPickTeam;
    /**
     * Created empty in init so that isShowing() can be called before any result dialog exists; it
     * is later replaced by the dialog JDialog.showDialog returns, which lets showFailDialog skip a
     * second result dialog.
     */
    private Dialog payResultDialog;

    // google pay
    private TPDGooglePay tpdGooglepay;
    /**
     * Prime returned by the Google Pay SDK in onActivityResult. getEcIdHandler passes it to
     * DoGooglePay, so it has to be set before GetEcId is launched for a Google Pay charge.
     */
    private String googlePayPrime;
    // request code
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 1000;
    /**
     * Guards the Google Pay button against a second payment sheet; onActivityResult resets it
     * whatever the result code.
     */
    private boolean isGooglePaying = false;

    /**
     * Booking type tag that signing178Pay sends when no booking type is present but a workId is.
     */
    private static final String FCC07_SYSID_DPH = "dph";
    // 3d sdk
    private static final int MPAY_3D_CHECK = 11;

    /**
     * payResultTimer lasts 20 s with a 5 s tick, which gives about four state queries before
     * onFinish reports failure.
     */
    private static final int MILLIS_IN_FUTURE = 20000;
    private static final int COUNT_DOWN_INTERVAL = 5000;
    /**
     * signingPayStateTimer lasts 12 s with a 2 s tick, which gives about six signing state queries
     * before onFinish reports failure.
     */
    private static final int MILLIS_IN_FUTURE_SIGNING = 12000;
    private static final int COUNT_DOWN_INTERVAL_SIGNING = 2000;

    /**
     * Read from the PayStatus extra in init, with 0 when the extra is absent.
     */
    private int payStatus = 0;
    /**
     * Most recent signing state query. It is kept so that getSigning178PayState can cancel one
     * still running before it starts the next, which keeps at most one query in flight.
     */
    private Signing178PayState signing178PayState;

    // 支援google pay的卡別
    private TPDCard.CardType[] allowedNetworks = new TPDCard.CardType[]{
            TPDCard.CardType.Visa, TPDCard.CardType.MasterCard,
            TPDCard.CardType.JCB, TPDCard.CardType.AmericanExpress};

    /**
     * PAN-only and 3DS-cryptogram cards are both accepted; initGooglePay passes this list and
     * allowedNetworks to the TPDMerchant.
     */
    private TPDCard.AuthMethod[] allowedAuthMethods = new TPDCard.AuthMethod[]{TPDCard.AuthMethod.PanOnly, TPDCard.AuthMethod.Cryptogram3DS};

    private LinearLayout layoutDiscount;
    private TextView textDiscountTitle;
    private TextView textDiscountBalance;
    private TextView textDiscountPendingBalance;
    private LinearLayout layoutDiscountPending;
    private MtaxiButton btnPointHelp;

    /**
     * The three balance holders start as empty objects, so they are never null when
     * calculateBalance reads them. Each handler replaces only its own holder, and only when a
     * non-null reply arrives.
     */
    private MPointBalance mPointBalance = new MPointBalance();
    private PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    private PrePayBalanceP2 prePayBalance = new PrePayBalanceP2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views have to be found before listeners attach to them, and init
        // reads the intent and fills those views, so it runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_confirm_v2);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The balance is fetched again on each resume, so a top-up made in ActivityPointAdd, which
        // showErrorDialog opens, is checked again on return.
        getBalance();

        // Covers the return from a browser wallet or the 3D page while a transaction is open:
        // polling starts again and the screen is blocked until a result arrives.
        if (isStartTrans) {
            resumePayState();
        }

        // An empty amount, mid or aKey means the bean lacks fare data, and doGetThirdPayFare
        // fetches it by aKey. A null field does not match "".equals and does not trigger the
        // fetch.
        if (app.mTmpMpayBean != null &&
                ("".equals(app.mTmpMpayBean.getAmt()) || "".equals(app.mTmpMpayBean.getMid()) || "".equals(app.mTmpMpayBean.getaKey()))) {
            doGetThirdPayFare();
        }

        // Replays a success that finished while the screen was in the background, but only when no
        // transaction or polling is still running.
        if (isSuccess && !isStartTrans && !isPooling && successStr != null) {
            mask.setVisibility(View.GONE);
            btnGooglePay.setEnabled(true);
            btnPayFare.setEnabled(true);

            JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.mpay_confirm_transact_success), successStr, -1,
                    new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                        // Clearing successStr and the shared bean stops a later onResume from
                        // replaying the success, and it stops other screens from picking up a paid
                        // bean.
                        successStr = null;
                        app.mTmpMpayBean = null;
                        setResult(RESULT_OK, null);
                        finish();
                        dialog.dismiss();
                    }});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both timers are stopped so that no tick queries the server or shows a dialog for a
        // destroyed activity; isPooling is cleared for the same reason.
        isPooling = false;
        payResultTimer.cancel();
        signingPayStateTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Return from the 3D-check web page that DoCardTrans3dCheck's callback opens. The
            // buttons are released whatever the result, and only RESULT_OK goes on to query the
            // pay state.
            case MPAY_3D_CHECK:
                mask.setVisibility(View.GONE);
                btnGooglePay.setEnabled(true);
                btnPayFare.setEnabled(true);

                if (resultCode == RESULT_OK) {
                    String svc = data.getStringExtra("svc"); //Svc
                    String apiRet = data.getStringExtra("apiRet"); //Api_ret
                    String status = data.getStringExtra("status"); //Status
                    String errCode = data.getStringExtra("errCode"); //ErrCode
                    String msg = data.getStringExtra("msg"); //Msg

                    // This is a single query, not the timer. isPooling is false at this point
                    // unless polling was started elsewhere, so an undecided reply is reported as
                    // no response.
                    doGetPayState();
                }
                break;
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // A transaction is already open, so a late Google Pay result cannot start
                        // a second charge.
                        if (isStartTrans) return;

                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        // getPrime turns the PaymentData into a TapPay prime. On success the prime
                        // is stored and GetEcId opens the transaction, and getEcIdHandler then
                        // calls DoGooglePay with that prime. On failure the SDK's message is shown
                        // in a plain dialog.
                        tpdGooglepay.getPrime(paymentData,
                                (prime, cardInfoDto, merchantInfoDto) -> {
                                    JDialog.showLoading(PayMpayConfirmV2.this, app.getString(R.string.waiting));
                                    googlePayPrime = prime;

                                    new GetEcId(app, getEcIdHandler).executeOnExecutor(Executors.newSingleThreadExecutor(),
                                            new String[]{app.mTmpMpayBean.getaKey()});
                                },
                                (i, s) -> {
                                    JDialog.showDialog(PayMpayConfirmV2.this, null, s, -1, new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialogInterface, i1) -> {
                                        dialogInterface.dismiss();
                                    }});
                                });
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        if (status != null) {
                            Toast.makeText(this, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        // Do nothing.
                }
                // Reset for every result code, cancellation included, so the Google Pay button can
                // request payment again.
                isGooglePaying = false;
                break;
            default:
        }
    }

    private void init() {
        // Private preferences named PickTeam hold the in-flight transaction; see addTransProcess
        // and delTransProcess.
        mPickTeam = getSharedPreferences("PickTeam", MODE_PRIVATE);

        Intent intent = getIntent();
        payStatus = intent.getIntExtra("PayStatus", 0);
        // Placeholder dialog that is never shown; it only gives isShowing() something to answer
        // before a real result dialog exists.
        payResultDialog = new Dialog(PayMpayConfirmV2.this);

        if (intent.hasExtra("workId")) {
            workId = intent.getStringExtra("workId");
        }

        try {
            // Restore branch: the instance extra carries the JSON that saveInstance writes, and
            // the bean is rebuilt from its mTmpMpayBean text. A JSON error drops to the catch
            // below, and setView then works with whatever bean app already holds.
            if (intent.hasExtra("instance")) {
                JSONObject data = new JSONObject(intent.getStringExtra("instance"));
                app.mTmpMpayBean = new TmpMpayBean(data.getString("mTmpMpayBean"));

                if (app.mTmpMpayBean == null) {
                    finish();
                    return;
                }

                // 有恢復交易
                if (intent.getBooleanExtra("isResumePayState", false)) {
                    // resumePayState does nothing unless isStartTrans is true, so the flag has to
                    // be set first.
                    isStartTrans = true;
                    resumePayState();
                }
            } else if (intent.hasExtra("mpaymethod") && intent.hasExtra("encode") && intent.hasExtra("qrid") && intent.hasExtra("card")) {
                if (app.mTmpMpayBean == null) {
                    app.mTmpMpayBean = new TmpMpayBean();
                }

                app.mTmpMpayBean.setMpayMethod((MPayMethodItem) intent.getSerializableExtra("mpaymethod"));
                app.mTmpMpayBean.setEncode(intent.getStringExtra("encode"));
                app.mTmpMpayBean.setQrId(intent.getStringExtra("qrid"));
                // akey is not among the required extras; when it is absent, getStringExtra returns
                // null and that null is stored.
                app.mTmpMpayBean.setaKey(intent.getStringExtra("akey"));
                app.mTmpMpayBean.setCardBean((PayCardBean) intent.getSerializableExtra("card"));

                if (intent.hasExtra("sid")) {
                    app.mTmpMpayBean.setSid(intent.getStringExtra("sid"));
                }

                // sid and amt are optional. When amt is missing the bean keeps its earlier amount,
                // and onResume fetches the fare if that amount is empty.
                if (intent.hasExtra("amt")) {
                    app.mTmpMpayBean.setAmt(intent.getStringExtra("amt"));
                }

                if (intent.hasExtra("isTips")) {
                    isTips = intent.getBooleanExtra("isTips", false);
                }
            }
        } catch (Exception e) {
            // Parse and cast errors are logged, and set-up continues with whatever the bean holds
            // at this point.
            CrashUtil.logException(e);
        }

        setView();
        showEZPayBindingAlert();

        // checkSigning reads the pay method without a null check, so it is skipped when the bean
        // or its method is missing.
        if (app.mTmpMpayBean == null || app.mTmpMpayBean.getMpayMethod() == null) {
            return;
        }

        checkSigning();
    }

    /**
     * Chooses which balance to fetch from the pay method code: a discount ticket or the discount
     * balance, the mpoint balance, or the prepaid balance for a signing bean in mode 2. Each reply
     * handler then calls calculateBalance. Any other method fetches nothing and leaves the
     * discount panel hidden.
     */
    private void getBalance() {
        if (app.mTmpMpayBean == null || app.mTmpMpayBean.getMpayMethod() == null) {
            return;
        }

        // The discount panel starts hidden on every call and is shown again only for the discount
        // method; it is dimmed and disabled because it only displays data.
        layoutDiscount.setVisibility(View.GONE);

        if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount")) {
            layoutDiscount.setVisibility(View.VISIBLE);
            layoutDiscount.setAlpha(0.6f);
            layoutDiscount.setEnabled(false);
            // A selected ticket id switches the panel to the ticket title and hides the pending
            // line; with no ticket, the account's discount balance and its pending amount are
            // shown.
            if(app.getSelectedTicketId().length() > 0){
                textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                layoutDiscountPending.setVisibility(View.INVISIBLE);
                getDiscountTicketByID();
            }else{
                textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                layoutDiscountPending.setVisibility(View.VISIBLE);
                getDiscountBalance();
            }
        } else if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("mpoint")) {
            getMPointBalance();
        } else if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
        		app.mTmpMpayBean.getSigningBean() != null && 
        		app.mTmpMpayBean.getSigningBean().getMode().equals("2")) {
        	getPrePayBalance();
        }
    }
    
    /**
     * Asks the server whether the signing task's limit allows this charge. A non-null message
     * means it is refused: the message is shown and the screen is unblocked. A null message goes
     * on to signing178Pay. The caller has already checked that the signing bean and its task are
     * non-null.
     */
    private void checkSigningTaskLimit(){
    	
		SigningCheckLmtTask signingCheckLmtTask = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
			
			@Override
			public void onTaskCompleted(String msg) {
				if(msg != null){
					showCheckSigningTaskAlert(msg);
	                mask.setVisibility(View.GONE);
	                btnGooglePay.setEnabled(true);
	                btnPayFare.setEnabled(true);
				}else{
		            signing178Pay();
				}
			}
		});
		
		// Sends signing number, task id and company id, all taken from the signing bean.
		signingCheckLmtTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new SigningCheckLmtTask.Request[]{
				signingCheckLmtTask.new Request(app.mTmpMpayBean.getSigningBean().getSigningNo(), app.mTmpMpayBean.getSigningBean().getSigningTask().getTaskId(), app.mTmpMpayBean.getSigningBean().getCompanyId()) 
		});
    }

    private void getMPointBalance() {
        // The loading dialog is closed in getMPointBalanceHandler.
        JDialog.showLoading(this);

        GetMPointBalance getMPointBalance = new GetMPointBalance(app, getMPointBalanceHandler);
        getMPointBalance.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void getPrePayBalance() {
        // The loading dialog is closed in getPrePayBalanceP2Handler; the request carries the
        // company id of the signing bean.
        JDialog.showLoading(this);

        GetPrePayBalanceP2 getPrePayBalanceP2 = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        getPrePayBalanceP2.executeOnExecutor(Executors.newSingleThreadExecutor(), new GetPrePayBalanceP2.Request[]{
            getPrePayBalanceP2.new Request(app.mTmpMpayBean.getSigningBean().getCompanyId())
        });
    }

    /**
     * No loading dialog is shown here, but getDiscountBalanceHandler still calls cancelLoading;
     * the query uses the user's phone number.
     */
    private void getDiscountBalance(){
        GetDiscountBalance getDiscountBalance = new GetDiscountBalance(app,getDiscountBalanceHandler);
        getDiscountBalance.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.getPhone()});
    }

    /**
     * Looks up the single selected discount ticket; its handler treats the reply like a balance
     * and shows no loading dialog.
     */
    private void getDiscountTicketByID(){
        GetDiscountTicketByID getDiscountTicket = new GetDiscountTicketByID(app,getDiscountTicketByIDHandler);
        getDiscountTicket.executeOnExecutor(Executors.newSingleThreadExecutor(), new GetDiscountTicketByID.Request[]{
                getDiscountTicket.new Request(app.getSelectedTicketId())
        });
    }


    /**
     * Compares a fetched balance with the fare; when it falls short, a dialog is shown and the pay
     * button is dimmed. Discount and signing mode 2 compare with oldFare, and mpoint compares with
     * amt. Example: mpoint balance 80 and amt 120 gives 80 < 120, so the dialog shows balance 80
     * and fare 120 and the button is disabled. For signing, the prePayBalance field is compared,
     * which its handler has just set to the same value. Integer.valueOf throws on a non-numeric
     * fare.
     */
    private void calculateBalance(int balance) {
        // With no amount there is nothing to compare against, so the button is left as it is.
        if (app.mTmpMpayBean == null || app.mTmpMpayBean.getAmt() == null || app.mTmpMpayBean.getAmt().length() <= 0) {
            return;
        }

        if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount") &&
                balance < Integer.valueOf(app.mTmpMpayBean.getOldFare())) {
            // A selected ticket gets a shortfall dialog that only dismisses; the account balance
            // goes through showErrorDialog, which offers a top-up.
            if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount") && app.getSelectedTicketId().length() > 0) {
                showDiscountTicketErrorDialog(
                        app.getString(R.string.discount_call_car_not_enough_178pay)
                                .replace("@balance", String.valueOf(discountBalanceP2.getBalance()))
                                .replace("@fare", app.mTmpMpayBean.getOldFare())
                );
            } else {
                showErrorDialog(
                        app.getString(R.string.mpoint_call_car_not_enough_178pay)
                                .replace("@balance", String.valueOf(discountBalanceP2.getBalance()))
                                .replace("@fare", app.mTmpMpayBean.getOldFare())
                );

            }

            // setNextEnable only dims the button and makes it unclickable; the enabled flag that
            // other code sets is a separate property.
            setNextEnable(false);
        } else if(app.mTmpMpayBean.getMpayMethod().getmCode().equals("mpoint") &&
                balance < Integer.valueOf(app.mTmpMpayBean.getAmt())) {
            showErrorDialog(
                    app.getString(R.string.mpoint_call_car_not_enough_178pay)
                            .replace("@balance", String.valueOf(mPointBalance.getBalance()))
                            .replace("@fare", app.mTmpMpayBean.getAmt())
            );

            setNextEnable(false);
        } else if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
        		app.mTmpMpayBean.getSigningBean() != null && 
        		app.mTmpMpayBean.getSigningBean().getMode().equals("2") &&
                prePayBalance.getBalance() < Integer.valueOf(app.mTmpMpayBean.getOldFare())) {
            showErrorDialog(
                    app.getString(R.string.mpoint_call_car_not_enough_178pay)
                    .replace("@balance", String.valueOf(prePayBalance.getBalance()))
                    .replace("@fare", app.mTmpMpayBean.getOldFare())
            );

            setNextEnable(false);
        }
    }

    private void findView() {
        mask = findViewById(R.id.mask);
        btnBack = findViewById(R.id.btn_back);
        btnPayFare = findViewById(R.id.btn_pay_fare);
        btnGooglePay = findViewById(R.id.btn_google_pay);
        viewBonus = findViewById(R.id.view_bonus);
        viewSigning = findViewById(R.id.view_signing);
        viewBalance = findViewById(R.id.view_balance);
        textBalance = findViewById(R.id.text_balance);
        viewPaymethod = findViewById(R.id.view_paymethod);
        // Lets the pay method view ask this screen to show the signing bill line; see setSigning.
        viewPaymethod.seteSigningAction(new PayMethodView.ESigningAction() {
            @Override
            public void setESigningBill() {
                setSigning();
            }
        });
        textSid = findViewById(R.id.text_sid);
        textPrice = findViewById(R.id.text_price);
        textSigning = findViewById(R.id.text_signing);
        ckBonus = findViewById(R.id.checkbox_use_bonus);
        textChange = findViewById(R.id.text_change_paymethod);
        layoutDiscount = findViewById(R.id.layout_discount);
        textDiscountTitle = findViewById(R.id.text_discount_title);
        textDiscountBalance = findViewById(R.id.text_discount_balance);
        layoutDiscountPending = findViewById(R.id.layout_discount_pending);
        textDiscountPendingBalance = findViewById(R.id.text_discount_pending_balance);
        btnPointHelp = findViewById(R.id.btn_point_help);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the screen; a stored transaction, if any, stays in the PickTeam
                // preferences.
                finish();
            }
        });

        btnPayFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Further taps are blocked at once, before any network call starts.
                mask.setVisibility(View.VISIBLE);
                btnGooglePay.setEnabled(false);
                btnPayFare.setEnabled(false);

                if (app.mTmpMpayBean == null || app.mTmpMpayBean.getMpayMethod() == null) {
                    return;
                }

                // Types 3 and 6 go to the signing endpoint, which returns an aKey that
                // signingPayStateTimer then polls. Every other type first opens a transaction
                // through GetEcId, and getEcIdHandler makes the actual charge.
                int mPayType = app.mTmpMpayBean.getMpayMethod().getmType();
                if (mPayType == 3 || mPayType == 6) {
                	// A signing bean with a task needs the limit check first. The mask drops while
                	// the check runs, but both buttons stay disabled until its callback re-enables
                	// them or signing178Pay takes over.
                	if(app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
                			app.mTmpMpayBean.getSigningBean() != null && 
                			app.mTmpMpayBean.getSigningBean().getSigningTask() != null){
                		checkSigningTaskLimit();
                		mask.setVisibility(View.GONE);
                		return;
                	}
                	
                    signing178Pay();
                } else {
                    new GetEcId(app, getEcIdHandler).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new String[]{app.mTmpMpayBean.getaKey()});
                }
            }
        });

        btnGooglePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a payment sheet is already open; onActivityResult clears the
                // flag.
                if (isGooglePaying) return;
                isGooglePaying = true;

                // The amount string is passed unchanged as a final total in TWD; the sheet cannot
                // change it.
                TransactionInfo transactionInfo = TransactionInfo.newBuilder()
                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                        .setTotalPrice(app.mTmpMpayBean.getAmt())
                        .setCurrencyCode("TWD")
                        .build();

                // The sheet's result comes back through onActivityResult with
                // LOAD_PAYMENT_DATA_REQUEST_CODE.
                tpdGooglepay.requestPayment(transactionInfo, LOAD_PAYMENT_DATA_REQUEST_CODE);
            }
        });

        btnPointHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help dialog with two buttons: one only dismisses, the other opens
                // PayMpayDriverRefused and leaves the dialog open behind it.
                JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.mpay_confirm_cs_help_title), app.getString(R.string.mpay_confirm_cs_help_msg), -1,
                        new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },app.getString(R.string.mpay_customer_service_refused_title_bar_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent mIntent = new Intent(PayMpayConfirmV2.this,
                                        PayMpayDriverRefused.class);
                                startActivity(mIntent);
                            }
                        }});
            }
        });
    }

    /**
     * Fills the sid, price and pay method lines from the bean. An empty sid is looked up by encode
     * and qrId with MpayQueryMvpn, and queryMvpnHandler fills the text later. Any exception here,
     * such as a null field, is logged and closes the screen.
     */
    private void setPayInfoView() {
        try {
            if (app.mTmpMpayBean.getSid().length() > 0) {
                textSid.setText(app.getString(R.string.mpay_confirm_pay_info_sid_msg).replace("@mvpn", app.mTmpMpayBean.getSid()));
            } else {
                new MpayQueryMvpn(app, queryMvpnHandler).executeOnExecutor(Executors.newSingleThreadExecutor(),
                        new String[]{app.mTmpMpayBean.getEncode(), app.mTmpMpayBean.getQrId()});
            }

            // A tip shows amt under the tip label. Otherwise type 3 (except reimburse) and type 6
            // show oldFare, and every other type shows amt. Example: type 3 with code signing
            // shows oldFare, and type 3 with code reimburse shows amt. signing178Pay,
            // showSuccessDialog and the signing success text repeat the same choice, so all four
            // have to change together.
            textPrice.setText((isTips ? app.getString(R.string.rating_give_tips_cost_record) : app.getString(R.string.mpay_confirm_pay_info_price_msg)).replace("@price",
                    isTips ? app.mTmpMpayBean.getAmt() : ((app.mTmpMpayBean.getMpayMethod().getmType() == 3 && !app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse")) ||
                            app.mTmpMpayBean.getMpayMethod().getmType() == 6 ?
                            app.mTmpMpayBean.getOldFare() :
                            app.mTmpMpayBean.getAmt())));

            viewPaymethod.setPaymethod(app.mTmpMpayBean.getMpayMethod(), app.mTmpMpayBean.getCardBean() != null ? app.mTmpMpayBean.getCardBean() : null, app);
            // The pay method cannot be changed on this screen, so the view is disabled and dimmed,
            // and the change link, signing line and balance line are hidden.
            viewPaymethod.setEnabled(false);
            viewPaymethod.setAlpha(0.6f);

            textChange.setVisibility(View.GONE);
            viewSigning.setVisibility(View.GONE);
            viewBalance.setVisibility(View.GONE);
        } catch (Exception e) {
            CrashUtil.logException(e);
            finish();
        }
    }

    /**
     * The Google Pay button replaces the pay button when the card type is ANDROIDPAY, or when it
     * is ThirdPay with card number androidpay. initGooglePay runs on that path because the
     * button's listener uses tpdGooglepay.
     */
    private void setView() {
        setPayInfoView();

        if (app.mTmpMpayBean != null && app.mTmpMpayBean.getCardBean() != null &&
                ("ANDROIDPAY".equals(app.mTmpMpayBean.getCardBean().getCardType()) ||
                        ("ThirdPay".equals(app.mTmpMpayBean.getCardBean().getCardType()) && "androidpay".equals(app.mTmpMpayBean.getCardBean().getCardNum())))) {
            initGooglePay();

            btnPayFare.setVisibility(View.GONE);
            btnGooglePay.setVisibility(View.VISIBLE);
        } else {
            btnPayFare.setVisibility(View.VISIBLE);
            btnGooglePay.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line: department, project id, reason and memo run together with no separator,
     * then the last three characters of the signing number, then in brackets either the nego
     * address and price or the metered text. Example: signing number A12345 with no nego bean
     * gives 345 followed by the metered text in brackets. A signing number shorter than three
     * characters makes substring throw.
     */
    private void setSigning() {
        viewSigning.setVisibility(View.VISIBLE);
        PaySigningBean bean = app.mTmpMpayBean.getSigningBean();
        PpeNegoMsgBean negoBean = app.mTmpMpayBean.getNegoBean();
        textSigning.setText(String.format("%s%s%s%s %s(%s)",
                bean.getDepartment(),
                bean.getProjectId(),
                bean.getReason(),
                bean.getMemo(),
                bean.getSigningNo().substring(bean.getSigningNo().length() - 3),
                negoBean != null ? String.format("%s$%s", negoBean.getOf_addr(), negoBean.getPrice()) : app.getString(R.string.call_car_esigning_bill_text_nego_meter)));
    }

    /**
     * Sends the fare to the signing endpoint. A non-empty aKey in the reply replaces the bean's
     * aKey, and signingPayStateTimer then polls with that new key, so the order of these two steps
     * matters.
     */
    private void signing178Pay() {
        mask.setVisibility(View.VISIBLE);
        btnGooglePay.setEnabled(false);
        btnPayFare.setEnabled(false);

        Signing178Pay signing178Pay = new Signing178Pay(app, o -> {
            if (o == null) return;

            String aKey = o.toString();
            if (aKey.length() > 0) {
                app.mTmpMpayBean.setaKey(aKey);
                signingPayStateTimer.start();
            }
        });

        // The booking tags come from the bean's booking type and order id when a type is set;
        // otherwise a known workId is sent with the dph tag; otherwise both tags are empty.
        String bookingTypeTag = "",
                bookingIdTag = "";

        if (app.mTmpMpayBean.getBookingType() != null) {
            bookingTypeTag = app.mTmpMpayBean.getBookingType();
            bookingIdTag = String.valueOf(app.mTmpMpayBean.getBookingOrderId());
        } else if (workId != null && workId.length() > 0) {
            bookingTypeTag = FCC07_SYSID_DPH;
            bookingIdTag = String.valueOf(workId);
        }

        // The amount follows the same oldFare or amt rule as the price line; the second argument
        // is the constant "0".
        signing178Pay.executeOnExecutor(Executors.newSingleThreadExecutor(), new Signing178Pay.Request[]{
                signing178Pay.new Request((app.mTmpMpayBean.getMpayMethod().getmType() == 3 && !app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse")) || app.mTmpMpayBean.getMpayMethod().getmType() == 6
                        ? app.mTmpMpayBean.getOldFare()
                        : app.mTmpMpayBean.getAmt(), "0",
                        app.mTmpMpayBean.getQrId(),
                        app.mTmpMpayBean.getEncode(),
                        app.mTmpMpayBean.getaKey(),
                        bookingTypeTag,
                        bookingIdTag
                )
        });
    }

    /**
     * Records a finished payment. It may upload the signing number for a booking, marks success,
     * clears the stored transaction, shows the success dialog, and then writes the history and
     * work records. Confirming the dialog nulls app.mTmpMpayBean, but the steps after the dialog
     * still read the bean safely because they run within this same call on the UI thread, before
     * any tap can be handled.
     */
    private void showSuccessDialog(String msg) {
        // The upload runs only when payMode equals one of the five booking titles, the booking
        // order id is positive, a booking type is set, and the method is type 3 with a code other
        // than discount.
        if ((app.mTmpMpayBean != null && app.mTmpMpayBean.getPayMode() != null &&
                (app.mTmpMpayBean.getPayMode().equals(app.getString(R.string.booking_delivery_title)) ||
                        app.mTmpMpayBean.getPayMode().equals(app.getString(R.string.map_main_form_booking_airport_pickup)) ||
                        app.mTmpMpayBean.getPayMode().equals(app.getString(R.string.booking_drop_off_title)) ||
                        app.mTmpMpayBean.getPayMode().equals(app.getString(R.string.booking_title)) ||
                        app.mTmpMpayBean.getPayMode().equals(app.getString(R.string.booking_tour_title)))) &&
                app.mTmpMpayBean != null && app.mTmpMpayBean.getBookingOrderId() > 0 && app.mTmpMpayBean.getBookingType() != null &&
                app.mTmpMpayBean.getMpayMethod().getmType() == 3 && !app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount")) { //企業簽單，非儲值扣款
            UploadBookingPaySigning uploadBookingPaySigning = new UploadBookingPaySigning();

            uploadBookingPaySigning.executeOnExecutor(Executors.newSingleThreadExecutor(), new UploadBookingPaySigning.Request[]{
                    uploadBookingPaySigning.new Request(
                            app.mTmpMpayBean.getBookingType(),
                            app.mTmpMpayBean.getBookingOrderId(),
                            app.mTmpMpayBean.getSigningBean().getSigningNo()
                    )
            });
        }

        // isStartTrans is cleared and success is stored, so that onResume replays this dialog and
        // does not restart polling.
        isStartTrans = false;
        isSuccess = true;
        successStr = msg;

        // Both preference keys are removed, so a later launch does not try to resume this
        // transaction.
        delTransProcess(app.mTmpMpayBean.getaKey());

        // Dismisses an earlier result dialog so that only the success dialog stays on screen.
        if (payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }

        payResultDialog = JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.mpay_confirm_transact_success), msg, -1,
                new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.mTmpMpayBean = null;
                        setResult(RESULT_OK, null);
                        finish();
                        dialog.dismiss();
                    }
                }});
        mask.setVisibility(View.GONE);
        btnGooglePay.setEnabled(true);
        btnPayFare.setEnabled(true);

        // The label written to history starts as the method title and is refined by type below.
        String payMehtod = app.mTmpMpayBean.getMpayMethod().getmTitle();
        int payType = app.mTmpMpayBean.getMpayMethod().getmType();
        switch (payType) {
            case 1:
                PayCardBean cardBean = app.mTmpMpayBean.getCardBean();
                // Card label: the memo if it is non-empty, otherwise the bank name, then a dash
                // and the last digits of the card number, five for AE and four for the others.
                // Example: memo Work on a VISA ending 4321 gives Work-4321. ANDROIDPAY uses the
                // card number as stored and ThirdPay uses the memo.
                switch (cardBean.getCardType()) {
                    case "MASTER":
                        payMehtod = String.format("%s-%s",
                                (cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0) ? cardBean.getBankName() : cardBean.getMemoInfo(),
                                cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4));
                        break;
                    case "JCB":
                        payMehtod = String.format("%s-%s",
                                (cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0) ? cardBean.getBankName() : cardBean.getMemoInfo(),
                                cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4));
                        break;
                    case "AE":
                        payMehtod = String.format("%s-%s",
                                (cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0) ? cardBean.getBankName() : cardBean.getMemoInfo(),
                                cardBean.getCardNum().substring(cardBean.getCardNum().length() - 5));
                        break;
                    case "VISA":
                        payMehtod = String.format("%s-%s",
                                (cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0) ? cardBean.getBankName() : cardBean.getMemoInfo(),
                                cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4));
                        break;
                    case "ANDROIDPAY":
                        payMehtod = cardBean.getCardNum();
                        break;
                    case "ThirdPay":
                        payMehtod = cardBean.getMemoInfo();
                        break;
                    default:
                }
                break;
            // Signing modes 2 and 3 get their own titles, and other modes keep the method title.
            // This case has no break and falls into the empty default.
            case 3:
                if (app.mTmpMpayBean.getSigningBean() != null &&
                        app.mTmpMpayBean.getSigningBean().getMode().equals("2")) {
                    payMehtod = app.getString(R.string.prepay_signing_title);
                } else if (app.mTmpMpayBean.getSigningBean() != null &&
                        app.mTmpMpayBean.getSigningBean().getMode().equals("3")) {
                    payMehtod = app.getString(R.string.esigning_creditpay_title);
                }
            default:
        }

        HistoryDb historyDb = new HistoryDb(PayMpayConfirmV2.this);
        historyDb.open();
        // A tip updates the tip amount for this qrId. Other payments update the pay amount, chosen
        // by the same oldFare or amt rule, together with the label. Integer.parseInt requires a
        // numeric string.
        if (isTips) {
            historyDb.updateTip(app.mTmpMpayBean.getQrId(), Integer.parseInt(app.mTmpMpayBean.getAmt()));
        } else {
            historyDb.updatePay(app.mTmpMpayBean.getQrId(), Integer.parseInt((app.mTmpMpayBean.getMpayMethod().getmType() == 3 && !app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse")) || app.mTmpMpayBean.getMpayMethod().getmType() == 6
                    ? app.mTmpMpayBean.getOldFare()
                    : app.mTmpMpayBean.getAmt()), payMehtod);
        }
        historyDb.close();

        // 更新工作單的付款方式與付款狀態
        Work currentWork = app.getWorkList().get(app.mTmpMpayBean.getDphwid());
        if (currentWork != null) {
            String payCode = "";
            String payEncodeNumber = "";
            // Maps the method type to the work record's pay code: types 1 and 5 give 1; type 2
            // gives 5 for mpoint and 1 otherwise; type 3 gives 7 for discount, 8 for signing mode
            // 4 and 4 for other modes; any other type gives 0. Example: type 3, code signing, mode
            // 2 gives 4.
            int payType2 = app.mTmpMpayBean.getMpayMethod().getmType();
            switch (payType2) {
                case 1:
                case 5:
                    payType2 = 1;
                    break;
                case 2:
                    if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("mpoint")) {
                        payType2 = 5;
                    } else {
                        payType2 = 1;
                    }
                    break;
                case 3:
                    if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount")) {
                        payType2 = 7;
                    } else if (!app.mTmpMpayBean.getSigningBean().getMode().equals("4")) {
                        payType2 = 4;
                    } else {
                        payType2 = 8;
                    }
                    break;
                default:
                    payType2 = 0;
                    break;
            }

            // Only card payments carry card data: a ThirdPay card stores its card number as the
            // pay code, and any other card stores its encoded number. Other methods store two
            // empty strings.
            if (payType2 == 1) {
                PayCardBean cardBean = app.mTmpMpayBean.getCardBean();

                if ("ThirdPay".equals(cardBean.getCardType())) {
                    payCode = cardBean.getCardNum();
                } else {
                    payEncodeNumber = cardBean.getEncodeNum();
                }
            }
            // State 1 marks the work as paid; the same values are then written to WorkDb by work
            // id.
            currentWork.getPayState().setPaymethod(payType2, payCode);
            currentWork.getPayState().setState(1);
            currentWork.getPayState().setCard(payEncodeNumber, false);

            WorkDb workDb = new WorkDb(PayMpayConfirmV2.this);
            workDb.open();
            workDb.updatePaymethod(currentWork.getWorkId(), currentWork.getPayState().getPaymethod(),
                    currentWork.getPayState().getPaymethodV2(), currentWork.getPayState().getEncodeCardNo(),
                    currentWork.getPayState().isBonus());
            workDb.close();

            // The selected ticket is also cleared, so the next ride does not reuse it.
            app.setFocusWork(currentWork);
            app.setSelectedTicketId("");
        }
    }

    /**
     * Ends a payment with failure: stops the loading dialog, clears isStartTrans and the stored
     * transaction, and shows the fail dialog only when no result dialog is already showing, so a
     * timer failure and a late reply produce one dialog. Its OK button also returns RESULT_OK and
     * closes the screen.
     */
    private void showFailDialog(String msg) {
        JDialog.cancelLoading();
        isStartTrans = false;

        if (app.mTmpMpayBean != null && app.mTmpMpayBean.getaKey() != null) {
            delTransProcess(app.mTmpMpayBean.getaKey());
        }

        if (!payResultDialog.isShowing()) {
            payResultDialog = JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.mpay_confirm_transact_fail), msg, -1,
                    new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                        dialog.dismiss();
                        setResult(RESULT_OK, null);
                        finish();
                    }});
        }

        mask.setVisibility(View.GONE);
        btnGooglePay.setEnabled(true);
        btnPayFare.setEnabled(true);
    }

    /**
     * Stores the aKey under transProcess and the serialized bean under the aKey itself, so a later
     * launch can rebuild and resume the payment. It also sets isStartTrans, which resumePayState
     * requires. apply() writes asynchronously.
     */
    private void addTransProcess(String aKey) {
        mPickTeam.edit().putString("transProcess", aKey).apply();
        saveInstance(aKey);
        isStartTrans = true;
    }

    /**
     * Removes the transProcess pointer and the bean stored under this aKey together in one commit.
     */
    private void delTransProcess(String aKey) {
        mPickTeam.edit().remove("transProcess").remove(aKey).apply();
    }

    /**
     * Writes {"mTmpMpayBean": bean text} under the given key. init's restore branch reads the same
     * field name and rebuilds the bean with new TmpMpayBean(text). A serialization error is only
     * logged and nothing is stored.
     */
    private void saveInstance(String transProcess) {
        JSONObject object = new JSONObject();
        try {
            object.put("mTmpMpayBean", app.mTmpMpayBean.toString());

            mPickTeam.edit().putString(transProcess, object.toString()).apply();
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    @Override
    protected void resumePayState() {
        // Blocks the screen and starts payResultTimer. A type 3 method also starts the signing
        // timer, so both timers can poll at the same time and the first decided reply wins.
        if (isStartTrans) {
            mask.setVisibility(View.VISIBLE);
            btnGooglePay.setEnabled(false);
            btnPayFare.setEnabled(false);

            isPooling = true;
            payResultTimer.start();

            if (app.mTmpMpayBean != null && app.mTmpMpayBean.getMpayMethod().getmType() == 3) {
                signingPayStateTimer.start();
            }
        }
    }

    /**
     * Queries the _178Result endpoint once for the current aKey. The reply's res field is split on
     * the pipe character: field 6 holds a code, and field 5 or 8 holds the message. Example: field
     * 6 equal to 541 shows field 5 in the success dialog, 540 shows field 5 as a failure, and the
     * literal text 55x shows field 8 as a failure.
     */
    private void doGetPayState() {
        if (app.mTmpMpayBean == null || app.mTmpMpayBean.getaKey() == null) return;
        new _178Result(app, new OnTaskCompletedOld() {
            @Override
            public void onTaskCompleted(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String result = object.getString("res");
                    int resultCode;

                    String[] resultList = result.split("\\|");
                    switch (resultList[6]) {
                        case "540":
                            resultCode = 1;
                            break;
                        case "541":
                            resultCode = 0;
                            break;
                        case "55x":
                            resultCode = 2;
                            break;
                        default:
                            resultCode = -1;
                    }

                    // Any other code counts as undecided. While polling, the method returns before
                    // the timer is cancelled, so the next tick retries; outside polling it is
                    // reported as no response.
                    switch (resultCode) {
                        case 0: // 付款成功
                            showSuccessDialog(resultList[5]);
                            break;
                        case 1: // 付款失敗
                            showFailDialog(resultList[5]);
                            break;
                        case 2:
                            showFailDialog(resultList[8]);
                            break;
                        default:
                            if (isPooling) return;
                            showFailDialog(app.getString(R.string.no_resp));
                    }
                } catch (Exception e) {
                    // An unparsable reply, or one with fewer fields than the index read, is
                    // reported as no response even while polling.
                    CrashUtil.logException(e);
                    showFailDialog(app.getString(R.string.no_resp));
                }
                // Reached after every decided result or exception, so a single decided answer
                // stops the polling timer.
                isPooling = false;
                payResultTimer.cancel();
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getaKey()});
    }

    /**
     * Called on each tick of signingPayStateTimer. It is skipped when there is no aKey or the
     * activity is destroyed, and it cancels a query that is still running before it starts the
     * next.
     */
    private void getSigning178PayState(){
        if(app.mTmpMpayBean == null || app.mTmpMpayBean.getaKey() == null || isDestroy()) return;

        if(signing178PayState != null && signing178PayState.getStatus() == AsyncTask.Status.RUNNING) signing178PayState.cancel(true);

        signing178PayState = new Signing178PayState(app, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(Object res) {
                // A null, unreadable or undecided reply leaves the timer running so the next tick
                // retries. Only code "1" ends polling and leads to the success dialog.
                if(res == null) return;

                try {
                    JSONObject object = new JSONObject(String.valueOf(res));
                    String result = object.optString("code", "");
                    if("1".equals(result)) {
                        isPooling = false;
                        signingPayStateTimer.cancel();

                        // Label for the success text: signing modes 2 to 5 each have their own
                        // title and other modes use the signing bill title. Without a signing
                        // bean, the discount method uses the discount title; otherwise the label
                        // stays empty.
                        String mode = "";
                        if(app.mTmpMpayBean != null && app.mTmpMpayBean.getSigningBean() != null) {
                            switch (app.mTmpMpayBean.getSigningBean().getMode()) {
                                case "2":
                                    mode = app.getString(R.string.prepay_signing_title);
                                    break;
                                case "3":
                                    mode = app.getString(R.string.esigning_creditpay_title);
                                    break;
                                case "4":
                                    mode = app.getString(R.string.mpay_select_paymethod_reimburse_title);
                                    break;
                                case "5":
                                    mode = app.getString(R.string.discount_main_title);
                                    break;
                                default:
                                    mode = app.getString(R.string.menu_pay_setting_signing_bill);
                                    break;
                            }
                        }else if(app.mTmpMpayBean != null && app.mTmpMpayBean.getMpayMethod() != null && app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount")) {
                            mode = app.getString(R.string.discount_main_title);
                        }

                        // Fills @signing, @mvpn and @price. The price follows the same oldFare or
                        // amt rule as the price line, and all three become empty when the bean is
                        // gone.
                        String msg = app.getString(R.string.mpay_confirm_signing_pay_state_success)
                                .replace("@signing", mode)
                                .replace("@mvpn", app.mTmpMpayBean != null ? app.mTmpMpayBean.getSid() : "")
                                .replace("@price", app.mTmpMpayBean != null ? (app.mTmpMpayBean.getMpayMethod().getmType() == 3 && !app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse")) || app.mTmpMpayBean.getMpayMethod().getmType() == 6
                                        ? app.mTmpMpayBean.getOldFare()
                                        : app.mTmpMpayBean.getAmt() : "");

                        showSuccessDialog(msg);
                    }
                }catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

        signing178PayState.executeOnExecutor(Executors.newSingleThreadExecutor(), new Signing178PayState.Request[] {
                signing178PayState.new Request(app.mTmpMpayBean.getaKey())
        });
    }
    /**
     * Each tick asks for the signing pay state. A code 1 reply cancels the timer, so onFinish runs
     * only when about 12 s pass without a success.
     */
    private CountDownTimer signingPayStateTimer = new CountDownTimer(MILLIS_IN_FUTURE_SIGNING, COUNT_DOWN_INTERVAL_SIGNING) {
        @Override
        public void onTick(long l) {
            getSigning178PayState();
        }

        @Override
        public void onFinish() {
            // When no success arrives in time, the payment is reported as failed; showFailDialog
            // does not stack on a result dialog that is already showing.
            isPooling = false;
            showFailDialog(app.getString(R.string.mpay_confirm_pay_state_fail));
        }
    };

    /**
     * Each tick runs doGetPayState. A decided reply cancels the timer, so onFinish runs only when
     * every reply in the 20 s window stays undecided.
     */
    private CountDownTimer payResultTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
            doGetPayState();
        }

        @Override
        public void onFinish() {
            isPooling = false;
            showFailDialog(app.getString(R.string.mpay_confirm_pay_state_fail));
        }
    };

    /**
     * Drops the reply if the method is no longer mpoint. Otherwise it stores the balance, shows it
     * on a dimmed line and checks it against the fare.
     */
    private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler = new OnTaskCompleted<MPointBalance>() {
        @Override
        public void onTaskCompleted(MPointBalance mPointBalance) {
            JDialog.cancelLoading();

            if (mPointBalance != null && app.mTmpMpayBean.getMpayMethod().getmCode().equals("mpoint")) {
                PayMpayConfirmV2.this.mPointBalance = mPointBalance;

                viewBalance.setVisibility(View.VISIBLE);
                viewBalance.setAlpha(0.6f);
                viewBalance.setEnabled(false);

                textBalance.setText(app.getString(R.string.mpoint_balance_note)
                        .replace("@balance", String.valueOf(mPointBalance.getBalance())));

                if(PayMpayConfirmV2.this.mPointBalance != null) {
                    calculateBalance(PayMpayConfirmV2.this.mPointBalance.getBalance());
                }
            }
        }
    };

    /**
     * Stores the discount balance and shows both the balance and the pending amount. Only a
     * positive balance is passed to calculateBalance, so a zero balance shows no shortfall dialog.
     */
    private final OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 mPrePayBalance) {
            JDialog.cancelLoading();
            if (mPrePayBalance != null && app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount")) {
                discountBalanceP2 = mPrePayBalance;
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance)
                    .replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg)
                    .replace("@point", String.valueOf(discountBalanceP2.getPendingBalance())));

                if(discountBalanceP2 != null && discountBalanceP2.getBalance() > 0) {
                    calculateBalance(discountBalanceP2.getBalance());
                }
            }
        }
    };

    
    /**
     * Ticket replies use the same balance type. No loading dialog was opened for them, so none is
     * closed here, and only a positive balance is checked.
     */
    private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler = new OnTaskCompleted<PrePayBalanceP2>() {
		
		@Override
		public void onTaskCompleted(PrePayBalanceP2 balanceP2) {
			if(balanceP2 != null){
				discountBalanceP2 = balanceP2;
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance)
                    .replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                
                if(discountBalanceP2 != null && discountBalanceP2.getBalance() > 0) {
                    calculateBalance(discountBalanceP2.getBalance());
                }
			}
		}
	};
    
    /**
     * Stores the prepaid balance for signing mode 2. Only a positive balance is checked, and
     * calculateBalance reads this field, not its argument, for signing.
     */
    private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 mPrePayBalanceP2) {
            JDialog.cancelLoading();

            if(mPrePayBalanceP2 != null) {
                prePayBalance = mPrePayBalanceP2;

                if(prePayBalance != null && prePayBalance.getBalance() > 0) {
                    calculateBalance(prePayBalance.getBalance());
                }
            }
        }
    };

    /**
     * Receives the ecid that opens a transaction and makes the charge that matches the card:
     * ANDROIDPAY goes to DoGooglePay, ThirdPay is chosen by card number, any other card goes to
     * DoCardTrans3dCheck, and no card with the mpoint method goes to DoMPointPay. Browser wallets
     * return with isStartTrans still set, so onResume polls for their result.
     */
    private OnTaskCompleted<GetEcId.Response> getEcIdHandler = new OnTaskCompleted<GetEcId.Response>() {
        @Override
        public void onTaskCompleted(GetEcId.Response response) {
            // No reply or an empty ecid means the transaction was not opened, and nothing is
            // dispatched. The server message is used when present, otherwise the no-response text.
            if (response == null || response.getRtEcid().length() == 0) {
                JDialog.cancelLoading();
                showFailDialog(response != null && response.getMsg().length() > 0 ? response.getMsg() : app.getString(R.string.no_resp));
                return;
            }

            // The transaction is stored before the charge starts so that a browser hop or a
            // restart can resume it; icashpay and ezpay remove it again at once and report through
            // their own callbacks.
            addTransProcess(app.mTmpMpayBean.getaKey());

            // 執行不同付款方式付款
            if (app.mTmpMpayBean.getCardBean() != null) {
                if ("ANDROIDPAY".equals(app.mTmpMpayBean.getCardBean().getCardType())) {
                    new DoGooglePay(app, googlePayHandler).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new String[]{app.mTmpMpayBean.getMid(), app.mTmpMpayBean.getAmt(), app.mTmpMpayBean.getaKey(),
                                    response.getRtEcid(), googlePayPrime});
                } else if ("ThirdPay".equals(app.mTmpMpayBean.getCardBean().getCardType())) {
                    // Card numbers are matched in lower case, so stored names match whatever case
                    // they were saved in.
                    switch (app.mTmpMpayBean.getCardBean().getCardNum().toLowerCase()) {
                        case "icashpay":
                            delTransProcess(app.mTmpMpayBean.getaKey());

                            PayCardBean iCashPayBean = ThirdPay.getICashBeanFromDB(PayMpayConfirmV2.this);
                            // A token and a key are both required; without them, the binding alert
                            // clears the stored binding and offers to bind again.
                            if (iCashPayBean.getCardToken().length() > 0 && iCashPayBean.getCardKey().length() > 0) {
                                new ICashGetBindingInfo(app, new OnTaskCompleted<String>() {
                                    @Override
                                    public void onTaskCompleted(String status) {
                                        // An empty or missing binding status is treated as an
                                        // expired binding.
                                        if (status == null || status.length() <= 0) {
                                            showThirdPayBindingInfoAlert("icashpay");
                                            return;
                                        }

                                        DoICashPay doICashPay = new DoICashPay(new OnTaskCompleted<DoICashPay.Result>() {
                                            @Override
                                            public void onTaskCompleted(DoICashPay.Result result) {
                                                mask.setVisibility(View.GONE);
                                                btnGooglePay.setEnabled(true);
                                                btnPayFare.setEnabled(true);

                                                // Success needs svc 1 and apiRet 1. apiRet 0 with a
                                                // message shows that message, and every other reply
                                                // shows no response.
                                                if (result != null && result.getSvc() == 1 && result.getApiRet() == 1) {
                                                    // success
                                                    showSuccessDialog(app.getString(R.string.mpay_icash_pay_create_order_success)
                                                            .replace("@orderNo", result.getOrderNo())
                                                            .replace("@price", String.valueOf(result.getPaymentAmount())));
                                                } else if (result != null && result.getApiRet() == 0 && result.getMsg().length() > 0) {
                                                    showFailDialog(result.getMsg());
                                                } else {
                                                    showFailDialog(app.getString(R.string.no_resp));
                                                }
                                            }
                                        });

                                        // The amount is parsed with Integer.valueOf, so it has to
                                        // be a whole number string; the last argument is the
                                        // constant 1.
                                        doICashPay.executeOnExecutor(Executors.newSingleThreadExecutor(), new DoICashPay.Request[]{
                                                doICashPay.new Request("", "", "",
                                                        app.mTmpMpayBean.getaKey(), response.getRtEcid(), iCashPayBean.getCardToken(),
                                                        Integer.valueOf(app.mTmpMpayBean.getAmt()), app.mTmpMpayBean.getQrId(), iCashPayBean.getCardKey(), 1)
                                        });
                                    }
                                }).executeOnExecutor(Executors.newSingleThreadExecutor());
                            } else {
                                showThirdPayBindingInfoAlert("icashpay");
                            }
                            break;
                        case "linepay":
                            new DoLinePay(app, new OnTaskCompleted<String>() {
                                @Override
                                public void onTaskCompleted(String url) {
                                    // The returned URL is opened as the payment page; the result
                                    // is picked up later by onResume polling, because the
                                    // transaction record is still stored.
                                    if (url != null) {
                                        Intent browserIntent = new Intent();
                                        browserIntent.setData(Uri.parse(url));
                                        startActivity(browserIntent);
                                    } else {
                                        showFailDialog(app.getString(R.string.no_resp));
                                    }

                                    mask.setVisibility(View.GONE);
                                    btnGooglePay.setEnabled(true);
                                    btnPayFare.setEnabled(true);
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getAmt(),
                                    app.mTmpMpayBean.getaKey(), response.getRtEcid()});
                            break;
                        case "pxpay2":
                            // The PxPay token is read from BankSetting preferences; an empty token
                            // means the wallet has never been bound.
                            String pxPayToken = getSharedPreferences("BankSetting", MODE_PRIVATE).getString("PxPayToken", "");
                            if (pxPayToken.length() > 0) {
                                PxPayGetBindingStatus pxPayGetBindingStatus = new PxPayGetBindingStatus(app,
                                        new OnTaskCompleted<PxPayGetBindingStatus.Response>() {
                                            @Override
                                            public void onTaskCompleted(PxPayGetBindingStatus.Response res) {
                                                // Only a non-null binding reply goes on to DoPxPay,
                                                // which charges with the binding's auth debit token
                                                // together with the stored PxPay token.
                                                if (res != null) {
                                                    DoPxPay doPxPay = new DoPxPay(app, new OnTaskCompleted<Boolean>() {
                                                        @Override
                                                        public void onTaskCompleted(Boolean status) {
                                                            if (status != null && status) {
                                                                showSuccessDialog(app.getString(R.string.mpay_px_pay_pay_success));
                                                            } else {
                                                                showFailDialog(app.getString(R.string.no_resp));
                                                            }

                                                            mask.setVisibility(View.GONE);
                                                            btnGooglePay.setEnabled(true);
                                                            btnPayFare.setEnabled(true);
                                                        }
                                                    });

                                                    doPxPay.executeOnExecutor(Executors.newSingleThreadExecutor(), new DoPxPay.Request[]{
                                                            doPxPay.new Request(pxPayToken, app.mTmpMpayBean.getaKey(),
                                                                    response.getRtEcid(), res.getAuthDebitToken(), app.mTmpMpayBean.getQrId(),
                                                                    Integer.valueOf(app.mTmpMpayBean.getAmt()))
                                                    });
                                                }
                                            }
                                        });
                                pxPayGetBindingStatus.executeOnExecutor(Executors.newSingleThreadExecutor(), new PxPayGetBindingStatus.Request[]{
                                        pxPayGetBindingStatus.new Request(getSharedPreferences("BankSetting", MODE_PRIVATE).getString("PxPayToken", ""))
                                });
                            } else {
                                // The PxPay binding alert is keyed by the mpay_px_pay string;
                                // showThirdPayBindingInfoAlert compares against that same string.
                                showThirdPayBindingInfoAlert(app.getString(R.string.mpay_px_pay));
                            }
                            break;
                        case "pluspay":
                            new DoPlusPay(app, new OnTaskCompleted<String>() {
                                @Override
                                public void onTaskCompleted(String url) {
                                    // With a URL, the payment page opens while the mask stays up;
                                    // onResume polling later reports the outcome.
                                    if (url != null) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(browserIntent);
                                    } else {
                                        showFailDialog(app.getString(R.string.no_resp));
                                    }
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getAmt(), app.mTmpMpayBean.getaKey(), response.getRtEcid()});
                            break;
                        case "jkos":
                            new DoJkoPay(app, new OnTaskCompleted<String>() {
                                @Override
                                public void onTaskCompleted(String url) {
                                    if (url != null) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(browserIntent);
                                    } else {
                                        showFailDialog(app.getString(R.string.no_resp));
                                    }

                                    mask.setVisibility(View.GONE);
                                    btnGooglePay.setEnabled(true);
                                    btnPayFare.setEnabled(true);
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getAmt(), app.mTmpMpayBean.getaKey(), response.getRtEcid()});
                            break;
                        case "androidpay":
                            new DoGooglePay(app, googlePayHandler).executeOnExecutor(Executors.newSingleThreadExecutor(),
                                    new String[]{app.mTmpMpayBean.getMid(), app.mTmpMpayBean.getAmt(), app.mTmpMpayBean.getaKey(),
                                            response.getRtEcid(), googlePayPrime});
                            break;
                        case "ezpay":
                            delTransProcess(app.mTmpMpayBean.getaKey());

                            PayCardBean ezPayBean = ThirdPay.getEZPayBeanFromDB(PayMpayConfirmV2.this);
                            if (ezPayBean.getCardToken().length() > 0 && ezPayBean.getCardKey().length() > 0) {
                                EZPayGetBindingInfo ezPayGetBindingInfo = new EZPayGetBindingInfo(new OnTaskCompleted<EZPayGetBindingInfo.Result>() {
                                    @Override
                                    public void onTaskCompleted(EZPayGetBindingInfo.Result result) {
                                        if (result != null) {
                                            // Only status S lets the charge go ahead; any other
                                            // status, like a missing token or key, leads to the
                                            // rebind alert.
                                            if ("S".equals(result.getPaymentTokenStatus())) {
                                                DoEZPay doEZPay = new DoEZPay(new OnTaskCompleted<DoEZPay.Result>() {
                                                    @Override
                                                    public void onTaskCompleted(DoEZPay.Result result) {
                                                        mask.setVisibility(View.GONE);
                                                        btnGooglePay.setEnabled(true);
                                                        btnPayFare.setEnabled(true);

                                                        if (result.getSvc() == 1 && result.getApiRet() == 1) {
                                                            showSuccessDialog(app.getString(R.string.mpay_ez_pay_create_order_success)
                                                                    .replace("@orderNo", result.getOrderNo())
                                                                    .replace("@price", String.valueOf(result.getPaymentAmount())));
                                                        } else {
                                                            showFailDialog(result.getMsg().length() > 0 ? result.getMsg() : app.getString(R.string.no_resp));
                                                        }
                                                    }
                                                });

                                                doEZPay.executeOnExecutor(Executors.newSingleThreadExecutor(), new DoEZPay.Request[]{
                                                        doEZPay.new Request("", "", "",
                                                                app.mTmpMpayBean.getaKey(), response.getRtEcid(), ezPayBean.getCardToken(),
                                                                Integer.valueOf(app.mTmpMpayBean.getAmt()), app.mTmpMpayBean.getQrId(), ezPayBean.getCardKey(), 1)
                                                });
                                            } else {
                                                showThirdPayBindingInfoAlert("ezpay");
                                            }
                                        }
                                    }
                                });

                                ezPayGetBindingInfo.executeOnExecutor(Executors.newSingleThreadExecutor(), new EZPayGetBindingInfo.Request[]{
                                        ezPayGetBindingInfo.new Request(ezPayBean.getCardToken())
                                });
                            } else {
                                showThirdPayBindingInfoAlert("ezpay");
                            }
                            break;
                        default:
                            // Unknown wallet names show a note with the card memo, and OK closes
                            // the screen.
                            JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.note),
                                    app.getString(R.string.mpay_confirm_third_pay_unknow)
                                            .replace("@third_pay_title", app.mTmpMpayBean.getCardBean().getMemoInfo()), -1,
                                    new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }});
                            break;
                    }
                } else {
                    // Starts a card charge with 3D check. Svc and Api_ret both equal to 1 open the
                    // PaymentUrl in MWebView under MPAY_3D_CHECK, so the answer arrives in
                    // onActivityResult. Any other reply shows its Msg, and a parse failure shows
                    // the generic fail text.
                    new DoCardTrans3dCheck(app, new OnTaskCompleted<String>() {
                        @Override
                        public void onTaskCompleted(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (String.valueOf(1).equals(object.getString("Svc")) && String.valueOf(1).equals(object.getString("Api_ret"))) {
                                    MWebView.open(PayMpayConfirmV2.this, MPAY_3D_CHECK, "", object.getString("PaymentUrl"), false);
                                } else {
                                    showFailDialog(object.getString("Msg"));
                                }
                            } catch (Exception ex) {
                                showFailDialog(app.getString(R.string.mpay_confirm_transact_fail_msg));
                            }
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new String[]{
                                    app.mTmpMpayBean.getAmt(),
                                    app.mTmpMpayBean.getaKey(),
                                    response.getRtEcid(),
                                    app.mTmpMpayBean.getCardBean().getCardKey(),
                                    app.mTmpMpayBean.getCardBean().getCardToken(),
                                    app.mTmpMpayBean.isUseBonus() ? "1" : "0",
                                    app.mTmpMpayBean.getCardBean().getCardNum()
                            });

                    // The card id is saved as the most recent card as soon as the request starts,
                    // without waiting for its result.
                    app.getSharedPreferences("BusSetting", MODE_PRIVATE).edit()
                            .putString("recentUsedCard", String.valueOf(app.mTmpMpayBean.getCardBean().getId())).apply();
                }
            } else {
                // With no card, only the mpoint method is charged here; a non-empty reply text is
                // the success message.
                if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("mpoint")) {
                    new DoMPointPay(app, new OnTaskCompleted<String>() {
                        @Override
                        public void onTaskCompleted(String res) {
                            if (res != null && res.length() > 0) {
                                showSuccessDialog(res);
                            } else {
                                showFailDialog(app.getString(R.string.no_resp));
                            }

                            mask.setVisibility(View.GONE);
                            btnGooglePay.setEnabled(true);
                            btnPayFare.setEnabled(true);
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new String[]{app.mTmpMpayBean.getAmt(), app.mTmpMpayBean.getaKey(), response.getRtEcid()});
                }
            }
        }
    };

    /**
     * The charge reply is not inspected; one state query decides success or failure.
     */
    private OnTaskCompleted googlePayHandler = new OnTaskCompleted() {
        @Override
        public void onTaskCompleted(Object res) {
            doGetPayState();
        }
    };

    /**
     * Reads rt_mvpn from the first pkt_json entry into the bean and the sid line. Any parse or
     * cast error is printed and the sid text stays unchanged.
     */
    private OnTaskCompleted queryMvpnHandler = new OnTaskCompleted() {
        @Override
        public void onTaskCompleted(Object result) {
            try {
                JSONObject obj = new JSONObject((String) result);
                JSONArray pktJsons = obj.getJSONArray("pkt_json");

                app.mTmpMpayBean.setSid(pktJsons.getJSONObject(0).getString("rt_mvpn"));
                textSid.setText(app.getString(R.string.mpay_confirm_pay_info_sid_msg)
                        .replace("@mvpn", app.mTmpMpayBean.getSid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills missing fare data for the current aKey. work_id replaces the aKey and mid is always
     * set, while mvpn and amt are copied only when amt is non-empty; the info lines are then drawn
     * again. A null reply shows no response and closes the screen.
     */
    private void doGetThirdPayFare() {
        JDialog.showLoading(PayMpayConfirmV2.this, app.getString(R.string.waiting));
        new GetWorkPayFare(app, new OnTaskCompleted<HashMap<String, String>>() {
            @Override
            public void onTaskCompleted(HashMap<String, String> work) {
                JDialog.cancelLoading();

                if (work == null) {
                    JDialog.showDialog(PayMpayConfirmV2.this, null, app.getString(R.string.no_resp), -1,
                            new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            }});
                } else {
                    app.mTmpMpayBean.setaKey(work.get("work_id"));

                    if (!work.get("amt").equals("")) {
                        app.mTmpMpayBean.setSid(work.get("mvpn"));
                    }

                    if (!work.get("amt").equals("")) {
                        app.mTmpMpayBean.setAmt(work.get("amt"));
                    }

                    app.mTmpMpayBean.setMid(work.get("mid"));
                    setPayInfoView();
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{app.mTmpMpayBean.getaKey()});
    }

    private void initGooglePay() {
        // Sets up TapPay against the production server; the app id string resource is parsed with
        // Integer.valueOf and has to be numeric.
        TPDSetup.initInstance(this, Integer.valueOf(app.getString(R.string.tappay_app_id)),
                app.getString(R.string.tappay_app_key), TPDServerType.Production);


        TPDMerchant merchant = new TPDMerchant();
        merchant.setSupportedNetworks(allowedNetworks);
        merchant.setSupportedAuthMethods(allowedAuthMethods);
        merchant.setMerchantName(app.getString(R.string.mpay_confirm_fare_title));

        TPDConsumer consumer = new TPDConsumer();
        // if you want to reuire phone number
        consumer.setPhoneNumberRequired(false);
        consumer.setShippingAddressRequired(false);
        consumer.setEmailRequired(false);

        // The TPDGooglePay instance kept here is used by the Google Pay button and by
        // onActivityResult; its availability is only logged, and the button stays visible either
        // way.
        tpdGooglepay = new TPDGooglePay(this, merchant, consumer);
        tpdGooglepay.isGooglePayAvailable((aBoolean, s) -> Log.d("GooglePay", String.format("isGooglePayAvailable: %s    %s", aBoolean ? "true" : "false", s)));
    }

    /**
     * Clears the stored binding for this payer and offers to bind again. The PxPay name is its
     * pay id, the mpay_px_pay string, so callers must pass that same string; any name other than "ezpay" or
     * "icashpay" opens the PxPay binding screen.
     */
    private void showThirdPayBindingInfoAlert(String payName) {
        // Clears progress and unblocks the screen so the user can leave or bind again.
        isStartTrans = false;
        mask.setVisibility(View.GONE);
        btnGooglePay.setEnabled(true);
        btnPayFare.setEnabled(true);

        // The stored binding is removed before the dialog appears, whichever button the user then
        // chooses.
        ThirdPay.removeThirdPayInfo(PayMpayConfirmV2.this, payName);

        String message = "";
        if (payName.equals("ezpay")) {
            message = app.getString(R.string.mpay_ez_pay_binding_expired);
        } else if (payName.equals("icashpay")) {
            message = app.getString(R.string.mpay_icash_pay_binding_expired);
        } else if (payName.equals(app.getString(R.string.mpay_px_pay))) {
            message = app.getString(R.string.mpay_px_pay_binding_msg);
        }

        // The first button only dismisses; the second opens the bind screen that matches payName.
        JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.note), message,
                app.getString(R.string.iknow), app.getString(R.string.to_edit), (dialog, which) -> {
                    dialog.dismiss();
                }, true, (dialog, which) -> {
                    dialog.dismiss();

                    Intent mIntent;
                    if (payName.equals("ezpay")) {
                        mIntent = new Intent(PayMpayConfirmV2.this, PayNewEZPay.class);
                    } else if (payName.equals("icashpay")) {
                        mIntent = new Intent(PayMpayConfirmV2.this, PayNewICashPay.class);
                    } else {
                        mIntent = new Intent(PayMpayConfirmV2.this, PayNewPxPay.class);
                    }

                    // The bind screen receives page payconfirm, the mvpn and the amount.
                    Bundle b = new Bundle();
                    b.putString("page", "payconfirm");
                    b.putString("mvpn", app.mTmpMpayBean.getSid());
                    b.putString("amt", app.mTmpMpayBean.getAmt());
                    mIntent.putExtras(b);

                    startActivity(mIntent);
                }, -1);
    }

    /**
     * Shows a one-time note after a scheme link whose mode equals the mpay_ez_pay string; removing
     * mode stops the note from showing again.
     */
    private void showEZPayBindingAlert() {
        if (app.getSchemeData() == null || app.getSchemeData().getString("mode") == null ||
                !app.getString(R.string.mpay_ez_pay).equals(app.getSchemeData().getString("mode"))) return;

        app.getSchemeData().remove("mode");
        JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.note), app.getString(R.string.mpay_ez_pay_binding_success), -1,
                new Object[]{app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                }});
    }

    private void showCheckSigningTaskAlert(String message){
    	// Shows the refusal message from the signing limit check with a single dismiss button.
    	JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.note), message, -1,
    			new Object[] { app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
    				dialog.dismiss();
    			} });
    }

    /**
     * Signing mode 1 gets one button that closes the screen. Every other case gets a top-up button
     * that opens ActivityPointAdd with mode 0 for mpoint, mode 5 for discount, or mode 2 with the
     * signing bean for signing mode 2, plus a dismiss button; any other method's top-up button
     * only dismisses.
     */
    private void showErrorDialog(String message) {
        if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
                app.mTmpMpayBean.getSigningBean() != null && 
                app.mTmpMpayBean.getSigningBean().getMode().equals("1")) {
            JDialog.showDialog(this, app.getString(R.string.note), message, -1,
                    new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }});
        } else {
            JDialog.showDialog(PayMpayConfirmV2.this, app.getString(R.string.note), message, -1,
                    new Object[]{app.getString(R.string.mpay_not_enough_point_add),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(app.mTmpMpayBean.getMpayMethod().getmCode().equals("mpoint")) {
                                    Intent i = new Intent(PayMpayConfirmV2.this, ActivityPointAdd.class);

                                    Bundle b = new Bundle();
                                    b.putString("mode", "0");
                                    i.putExtras(b);

                                    startActivity(i);
                                }else if(app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount")) {
                                    dialog.dismiss();
                                    Intent i = new Intent(PayMpayConfirmV2.this, ActivityPointAdd.class);

                                    Bundle b = new Bundle();
                                    b.putString("mode", "5");
                                    i.putExtras(b);

                                    startActivity(i);
                                }else if(app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") && 
                                		app.mTmpMpayBean.getSigningBean() != null &&
                                		app.mTmpMpayBean.getSigningBean().getMode().equals("2")) {
                                    dialog.dismiss();
                                    Intent i = new Intent(PayMpayConfirmV2.this, ActivityPointAdd.class);

                                    Bundle b = new Bundle();
                                    b.putString("mode", "2");
                                    //prepay module
                                    b.putSerializable("signing", app.mTmpMpayBean.getSigningBean());
                                    i.putExtras(b);

                                    startActivity(i);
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

    private void showDiscountTicketErrorDialog(String message){
        // Ticket shortfalls cannot be topped up here, so this dialog only dismisses.
        JDialog.showDialog(this, app.getString(R.string.note), message, -1, new Object[]{
                app.getString(R.string.understand), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }});
    }

    /**
     * Only alpha and clickability change, so setEnabled(true) elsewhere does not undo a disable
     * made here.
     */
    private void setNextEnable(boolean enable) {
        if (enable) {
            btnPayFare.setAlpha(1.0f);
            btnPayFare.setClickable(true);
        } else {
            btnPayFare.setAlpha(0.3f);
            btnPayFare.setClickable(false);
        }
    }

    /**
     * Three checks before a signing payment, each closing the screen after its note, and only the
     * first match is shown: a company in EditSigning.requiredProjectList with an empty project id;
     * company 16446274 with no signing task; or a required memo that is empty, where the memo is
     * required for a new-version bean with the memo flag or an old-version bean of that company.
     */
    private void checkSigning() {
        if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
                app.mTmpMpayBean.getSigningBean() != null &&
                EditSigning.requiredProjectList.contains(app.mTmpMpayBean.getSigningBean().getCompanyId()) &&
                app.mTmpMpayBean.getSigningBean().getProjectId().length() == 0) {
            // Only this branch closes a loading dialog first.
            JDialog.cancelLoading();

            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg), -1,
                    new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }});
        } else if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
                app.mTmpMpayBean.getSigningBean() != null &&
                app.mTmpMpayBean.getSigningBean().getCompanyId().equals("16446274") &&
                app.mTmpMpayBean.getSigningBean().getSigningTask() == null) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_task_msg), -1,
                    new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }});
        } else if(app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") &&
        		app.mTmpMpayBean.getSigningBean() != null &&
        		(( app.mTmpMpayBean.getSigningBean().isNewVersion() &&
        		   app.mTmpMpayBean.getSigningBean().isMemoFlag() ) || 
        		(  !app.mTmpMpayBean.getSigningBean().isNewVersion() &&
        		   app.mTmpMpayBean.getSigningBean().getCompanyId().equals("16446274") ) )&&
        		app.mTmpMpayBean.getSigningBean().getMemo().length() == 0){
        	JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                    new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }});
        }
    }
}
