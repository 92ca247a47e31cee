/*
 * Keeps the local payment-card table in step with the third-party pay options in the app's pay
 * settings, and checks the binding state of each linked wallet. thirdPayManager is the entry
 * point. It clears old rows, inserts or refreshes a row for each configured option, and then
 * starts the Google Pay availability check and the ezpay and pxpay2 token checks. Rows live in
 * PayDB, and third-pay rows carry their pay id in the card-number column. Per-option enabled flags
 * sit in the "ThirdPaySetting" preferences, and wallet tokens sit in "BankSetting". Remote checks
 * run as background tasks, each on a new single-thread executor, and write their results back from
 * completion callbacks.
 */
package com.obtetec.gettaxi.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.EZPayConfirmBinding;
import com.obtetec.gettaxi.asynctask.EZPayGetBindingInfo;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingInfo;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingStatus;
import com.obtetec.gettaxi.asynctask.PxPayUnBinding;
import com.obtetec.gettaxi.asynctask.iCash.ICashGetBindingInfo;
import com.obtetec.gettaxi.asynctask.iCash.ICashPayCancelBinding;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tech.cherri.tpdirect.api.TPDCard;
import tech.cherri.tpdirect.api.TPDConsumer;
import tech.cherri.tpdirect.api.TPDGooglePay;
import tech.cherri.tpdirect.api.TPDMerchant;
import tech.cherri.tpdirect.api.TPDServerType;
import tech.cherri.tpdirect.api.TPDSetup;
import tech.cherri.tpdirect.callback.TPDGooglePayListener;

/**
 * One third-party pay option parsed from server JSON, together with static helpers that keep its
 * database row and preference flags up to date.
 */
public class ThirdPay {
    /**
     * Raw values copied from the JSON. isShow is the only field that decides whether the option
     * counts as enabled.
     */
    private String payId, title, imgUrl, isShow, sw;
    private int seq;
    /**
     * Holds the result of the last isEnable() call and is written only there, so it stays false
     * until that method runs.
     */
    private boolean isEnable;

    /**
     * Every key is read with getString or getInt, so a missing key or a non-numeric seq throws
     * JSONException and no object is built.
     */
    public ThirdPay(JSONObject ThirdPayJson) throws JSONException {
        this.payId = ThirdPayJson.getString("payid");
        this.title = ThirdPayJson.getString("name");
        this.imgUrl = ThirdPayJson.getString("url");
        this.seq = ThirdPayJson.getInt("seq");
        this.isShow = ThirdPayJson.getString("show");
        this.sw = ThirdPayJson.getString("sw");
    }

    /**
     * Codes for the "show" field. Only DISABLE is tested anywhere, so CUSTOMIZE and ENABLE both
     * make isEnable() return true.
     */
    public static final String THIRD_PAY_MODE_DISABLE = "0";
    public static final String THIRD_PAY_MODE_CUSTOMIZE = "1";
    public static final String THIRD_PAY_MODE_ENABLE = "2";

    /**
     * The application context is cast to TaxiApp, and the ezpay and icashpay paths in addThirdPay
     * cast the context to Activity, so callers must pass an Activity of this app.
     */
    public static void thirdPayManager(Activity activity) {
        TaxiApp app = (TaxiApp) activity.getApplicationContext();
        SharedPreferences thirdPaySetting = activity.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
        PayDB db = new PayDB(activity);
        db.open();
        // Clears rows of card type "ANDROIDPAY". The Google Pay row that checkGooglePay builds
        // later uses card type "ThirdPay" instead.
        db.deleteCreditCardType("ANDROIDPAY");
        db.deleteUnknowThirdPay(app.getPaySettings().getThirdPay());
        for (ThirdPay thirdPay : app.getPaySettings().getThirdPay()) {
            try {
                addThirdPay(activity, thirdPay);
                // apply() updates the in-memory preferences at once, so this read sees the value
                // addThirdPay just stored. For ezpay and icashpay rows nothing was stored, so a
                // missing flag reads as false and is written back as false.
                if (!thirdPaySetting.getBoolean(thirdPay.getPayId(), false))
                    disableThirdPay(activity, thirdPay);
            } catch (Exception e) {
                // Each failure is logged for its own option, so one bad entry does not stop the
                // rest of the loop.
                CrashUtil.logException(e);
            }
        }
        // Closed before the async checks start, since each of those opens its own PayDB.
        db.close();

        // Passes a null runnable, so no follow-up runs after the Google Pay row is updated.
        checkGooglePay(activity, null);
        checkEZPayToken(activity);
        checkPxPayToken(app, activity);
    }

    /**
     * For an unseen pay id a new row is inserted. For an existing row, either a remote binding
     * check starts (ezpay with a stored token, or icashpay) or the row is refreshed from this
     * option and its enabled flag is saved.
     */
    public static void addThirdPay(Context context, ThirdPay thirdPay) {
        // Empty when no token is stored, which sends an existing ezpay row to the plain refresh
        // branch instead.
        String ezPayToken = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("EZPayToken", "");
        PayDB db = new PayDB(context);
        db.open();
        PayCardBean dbCardBean = db.getThirdPayByPayId(thirdPay.getPayId());
        if (dbCardBean == null) {
            db.insertCreditCard(PayCardBean.newThirdPayCardBean(thirdPay));
        } else {
            // Matching on the card number works because third-pay rows keep their pay id there.
            if ("ezpay".equals(dbCardBean.getCardNum()) && ezPayToken.length() > 0) {
                checkEZPayBindingInfo((Activity) context, ezPayToken);
            } else if ("icashpay".equals(dbCardBean.getCardNum())) {
                // false means a silent check, with no loading spinner and no result dialog.
                checkICashPayBindingInfo((Activity) context, false);
            } else {
                PayCardBean updatedBean = PayCardBean.updateThirdPayCardBean(dbCardBean, thirdPay);
                // This calls isEnable(), so the flag is worked out from the current show value.
                updatedBean.setIsEnabled(thirdPay.isEnable());
                // The same isEnable() value is also kept in ThirdPaySetting, and thirdPayManager
                // reads it right after this call.
                db.updateThirdPay(updatedBean);
                context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).
                        edit().putBoolean(thirdPay.getPayId(), thirdPay.isEnable()).apply();
            }
        }
        db.close();
    }

    /**
     * Changes only the preference flag. The database row and its enabled column are left
     * unchanged.
     */
    public static void disableThirdPay(Context context, ThirdPay thirdPay) {
        context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).
                edit().putBoolean(thirdPay.getPayId(), false).apply();
    }

    /**
     * Does nothing when the pay id has no row.
     */
    public static void delThirdPay(Context context, ThirdPay thirdPay) {
        PayDB db = new PayDB(context);
        db.open();
        PayCardBean dbCardBean = db.getThirdPayByPayId(thirdPay.getPayId());
        if (dbCardBean != null) {
            db.deleteCreditCardWhere(dbCardBean.getId());
        }
        db.close();
    }

    /**
     * Only a token status of "S" is acted on. In that case the ezpay row gets the member id, this
     * token and the pay method, and is marked enabled. A null result or any other status leaves
     * the row unchanged.
     */
    public static void checkEZPayBindingInfo(Activity context, final String ezPayToken) {
        EZPayGetBindingInfo ezPayGetBindingInfo = new EZPayGetBindingInfo(
                new OnTaskCompleted<EZPayGetBindingInfo.Result>() {
                    @Override
                    public void onTaskCompleted(EZPayGetBindingInfo.Result result) {
                        if (result != null && "S".equals(result.getPaymentTokenStatus())) {
                            PayDB payDB = new PayDB(context);
                            payDB.open();
                            PayCardBean dbCardBean = payDB.getThirdPayByPayId("ezpay");
                            dbCardBean.setCardKey(result.getMemberId());
                            dbCardBean.setCardToken(ezPayToken);
                            dbCardBean.setPayMethod(result.getPaymentMethod());
                            dbCardBean.setIsEnabled(true);
                            payDB.updateThirdPay(dbCardBean);
                            payDB.close();
                        }
                    }
                });
        // A fresh single-thread executor on each call runs the request off the caller's thread.
        ezPayGetBindingInfo.executeOnExecutor(Executors.newSingleThreadExecutor(),
                ezPayGetBindingInfo.new Request(ezPayToken));
    }

    /**
     * With isShowAlert true, a loading dialog is shown first, then a success or failure dialog
     * whose button finishes the hosting BaseActivity. With false, state is updated without any UI.
     */
    public static void checkICashPayBindingInfo(final Activity context, final boolean isShowAlert) {
        if (isShowAlert)
            JDialog.showLoading(context);
        TaxiApp app = (TaxiApp) context.getApplicationContext();
        ICashGetBindingInfo iCashPayGetBindingInfo = new ICashGetBindingInfo(app,
                new OnTaskCompleted<String>() {
                    @Override
                    public void onTaskCompleted(String token) {
                        if (isShowAlert)
                            JDialog.cancelLoading();
                        // A null or empty token counts as not bound. The stored icashpay binding
                        // is cleared and the method returns before any row update.
                        if (token == null || token.length() <= 0) {
                            removeThirdPayInfo(context, "icashpay");
                            if (isShowAlert)
                                JDialog.showDialog(context,
                                        context.getString(R.string.note),
                                        context.getString(R.string.mpay_icash_pay_binding_fail),
                                        -1,
                                        context.getString(R.string.iknow),
                                        (DialogInterface.OnClickListener) (dialog, which) -> {
                                            dialog.dismiss();
                                            ((BaseActivity) context).finish();
                                        });
                            return;
                        }
                        PayDB payDB = new PayDB(context);
                        payDB.open();
                        PayCardBean dbCardBean = payDB.getThirdPayByPayId("icashpay");
                        // The user's phone number from TaxiApp is stored as the card key next to
                        // the new token.
                        dbCardBean.setCardKey(app.getPhone());
                        dbCardBean.setCardToken(token);
                        dbCardBean.setIsEnabled(true);
                        payDB.updateThirdPay(dbCardBean);
                        payDB.close();
                        if (isShowAlert)
                            JDialog.showDialog(context,
                                    context.getString(R.string.note),
                                    context.getString(R.string.mpay_icash_pay_binding_success),
                                    -1,
                                    context.getString(R.string.iknow),
                                    (DialogInterface.OnClickListener) (dialog, which) -> {
                                        dialog.dismiss();
                                        ((BaseActivity) context).finish();
                                    });
                    }
                });
        iCashPayGetBindingInfo.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Sets up the TapPay SDK for production and asks whether Google Pay can be used. If it can, an
     * "androidpay" third-pay row is inserted or re-enabled. If not, that row is deleted and the
     * selected card id is repaired. Any exception during setup is swallowed, and then neither the
     * database nor runnable is touched.
     */
    public static void checkGooglePay(Activity context, Runnable runnable) {
        try {

            TaxiApp app = (TaxiApp) TaxiApp.getAppContext();
            // Integer.valueOf throws NumberFormatException on a non-numeric resource, and the
            // outer catch absorbs it.
            int appId = Integer.valueOf(app.getString(R.string.tappay_app_id));
            String appKey = app.getString(R.string.tappay_app_key);
            TPDServerType serverType = TPDServerType.Production;
            TPDSetup.initInstance(context, appId, appKey, serverType);

            // The card networks and auth methods the merchant accepts in the Google Pay request.
            TPDCard.CardType[] allowedNetworks = new TPDCard.CardType[] {
                    TPDCard.CardType.Visa, TPDCard.CardType.MasterCard, TPDCard.CardType.JCB,
                    TPDCard.CardType.AmericanExpress
            };
            TPDCard.AuthMethod[] allowedAuthMethods = new TPDCard.AuthMethod[] {
                    TPDCard.AuthMethod.PanOnly,  TPDCard.AuthMethod.Cryptogram3DS
            };
            TPDMerchant merchant = new TPDMerchant();
            merchant.setSupportedNetworks(allowedNetworks);
            merchant.setSupportedAuthMethods(allowedAuthMethods);
            merchant.setMerchantName("車資");

            // The payer is asked for no phone number, shipping address or email.
            TPDConsumer consumer = new TPDConsumer();
            consumer.setPhoneNumberRequired(false);
            consumer.setShippingAddressRequired(false);
            consumer.setEmailRequired(false);

            TPDGooglePay googlePay = new TPDGooglePay(context, merchant, consumer);
            googlePay.isGooglePayAvailable(new TPDGooglePayListener() {
                @Override
                public void onReadyToPayChecked(boolean isReadyToPay, String message) {
                    // The androidpay flag is set to true for both outcomes of the check.
                    context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).
                            edit().putBoolean("androidpay", true).apply();
                    SharedPreferences bankSetting = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
                    // An empty string means no card is selected yet.
                    String selectedCardId = bankSetting.getString("id", "");
                    PayDB db = new PayDB(context);
                    db.open();
                    if (isReadyToPay) {
                        PayCardBean dbCardBean = db.getThirdPayByPayId("androidpay");
                        if (dbCardBean == null) {
                            PayCardBean newCard = new PayCardBean();
                            newCard.setCardType("ThirdPay");
                            newCard.setCardNum("androidpay");
                            newCard.setCardLimitDate("");
                            newCard.setCardAuthNum("");
                            newCard.setEncodeNum("");
                            newCard.setCardPass("");
                            newCard.setMemoInfo("Google Pay");
                            newCard.setBankName("");
                            newCard.setSorting(99);
                            newCard.setIs3dChecked(true);
                            newCard.setCardToken("");
                            newCard.setCardKey("");
                            newCard.setIsEnabled(true);
                            db.insertCreditCard(newCard);
                            // When no card was selected, the first row returned by
                            // getCreditCardList("") becomes the selection.
                            if (selectedCardId.equals("")) {
                                ArrayList<PayCardBean> cardList = db.getCreditCardList("");
                                bankSetting.edit().putString("id", cardList.get(0).getId()).apply();
                            }
                        } else {
                            dbCardBean.setIsEnabled(true);
                            db.updateThirdPay(dbCardBean);
                        }
                    } else {
                        PayCardBean dbCardBean = db.getThirdPayByPayId("androidpay");
                        if (dbCardBean != null) {
                            db.deleteCreditCardWhere(dbCardBean.getId());
                            // After the delete, the saved selection is checked again. If it
                            // pointed to a row that no longer exists, such as the Google Pay row
                            // just removed, it falls back to the first remaining card, or to an
                            // empty id when none remain.
                            if (db.getCreditCard(selectedCardId) == null) {
                                ArrayList<PayCardBean> cardList = db.getCreditCardList("");
                                if (cardList.size() > 0)
                                    bankSetting.edit().putString("id", cardList.get(0).getId()).apply();
                                else
                                    bankSetting.edit().putString("id", "").apply();
                            }
                        }
                    }
                    db.close();
                    // Runs only after the availability answer arrives and the database work is
                    // done, so callers that need this order should pass their follow-up here.
                    if (runnable != null)
                        runnable.run();
                }
            });
        } catch (Exception e) {
            // Nothing need to do.
        }
    }

    public String getPayId() {
        return payId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getSeq() {
        return this.seq;
    }

    public String getIsShow() {
        return this.isShow;
    }

    /**
     * Recomputed from isShow on every call: "0" gives false, and any other value, such as "1" or
     * "2", gives true.
     */
    public boolean isEnable() {
        this.isEnable = !isShow.equals(THIRD_PAY_MODE_DISABLE);
        return this.isEnable;
    }

    /**
     * Acts only on an enabled ezpay row. A stored token is checked again through getEZPayInfo. An
     * empty token leads to confirmEZPayBinding, which tries to get one from the saved member and
     * intent ids.
     */
    public static void checkEZPayToken(final Context context) {
        final PayCardBean cardBean = getEZPayBeanFromDB(context);
        if (cardBean != null && cardBean.isEnabled()) {
            if (cardBean.getCardToken().length() > 0) {
                getEZPayInfo(context, cardBean.getCardToken());
            } else {
                confirmEZPayBinding(context);
            }
        }
    }

    /**
     * Opens and closes its own PayDB and returns the ezpay row, or whatever the lookup gives when
     * there is none.
     */
    public static PayCardBean getEZPayBeanFromDB(Context context) {
        PayDB payDB = new PayDB(context);
        payDB.open();
        PayCardBean response = payDB.getThirdPayByPayId("ezpay");
        payDB.close();
        return response;
    }

    /**
     * Needs both EZPayMemberId and EZPayIntendId in BankSetting. If either one is empty, no
     * request is sent.
     */
    public static void confirmEZPayBinding(final Context context) {
        final String memberId = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("EZPayMemberId", "");
        final String intendId = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("EZPayIntendId", "");
        if (memberId.length() > 0 && intendId.length() > 0) {
            EZPayConfirmBinding ezPayConfirmBinding = new EZPayConfirmBinding(
                    new OnTaskCompleted<EZPayConfirmBinding.Result>() {
                        @Override
                        public void onTaskCompleted(EZPayConfirmBinding.Result result) {
                            // Success means apiRet is 1 and the token is not the literal string
                            // "null". The row then gets the member id, the token and the method,
                            // and the new token is checked at once through getEZPayInfo.
                            if (result != null && result.getApiRet() == 1 && !"null".equals(result.getPaymentToken())) {
                                PayDB payDB = new PayDB(context);
                                payDB.open();
                                PayCardBean dbCardBean = payDB.getThirdPayByPayId("ezpay");
                                dbCardBean.setCardKey(memberId);
                                dbCardBean.setCardToken(result.getPaymentToken());
                                dbCardBean.setPayMethod(result.getPaymentMethod());
                                dbCardBean.setIsEnabled(true);
                                payDB.updateThirdPay(dbCardBean);
                                payDB.close();
                                getEZPayInfo(context, result.getPaymentToken());
                            }
                        }
                    });
            ezPayConfirmBinding.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    ezPayConfirmBinding.new Request(memberId, intendId));
        }
    }

    /**
     * A result whose status is not "S" shows a dialog whose OK button clears the ezpay binding. A
     * null result or an "S" status shows nothing.
     */
    public static void getEZPayInfo(final Context context, String ezPayToken) {
        EZPayGetBindingInfo ezPayGetBindingInfo = new EZPayGetBindingInfo(
                new OnTaskCompleted<EZPayGetBindingInfo.Result>() {
                    @Override
                    public void onTaskCompleted(EZPayGetBindingInfo.Result result) {
                        if (result != null && !"S".equals(result.getPaymentTokenStatus())) {
                            JDialog.showDialog(context,
                                    context.getString(R.string.note),
                                    context.getString(R.string.mpay_ez_pay_binding_expired),
                                    context.getString(R.string.ok),
                                    null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            removeThirdPayInfo(context, "ezpay");
                                            dialog.dismiss();
                                        }
                                    },
                                    false,
                                    null,
                                    -1);
                        }
                    }
        });
        ezPayGetBindingInfo.executeOnExecutor(Executors.newSingleThreadExecutor(),
                ezPayGetBindingInfo.new Request(ezPayToken));
    }

    /**
     * Clears the key, token and pay method on the ezpay, icashpay or PX pay row but keeps the row
     * itself. Any other payId leaves the database unchanged.
     */
    public static void removeThirdPayInfo(Context context, String payId) {
        PayDB payDB = new PayDB(context);
        payDB.open();
        PayCardBean dbCardBean = null;
        if (payId.equals("ezpay")) {
            dbCardBean = payDB.getThirdPayByPayId("ezpay");
        } else if (payId.equals("icashpay")) {
            dbCardBean = payDB.getThirdPayByPayId("icashpay");
            // The remote cancel starts only when a non-empty token is stored, because
            // cancelICashPayInfo sends that token.
            if (getICashBeanFromDB(context) != null &&
                    getICashBeanFromDB(context).getCardToken() != null &&
                    getICashBeanFromDB(context).getCardToken().length() > 0) {
                cancelICashPayInfo(context);
            }
        } else if (payId.equals(context.getString(R.string.mpay_px_pay))) {
            dbCardBean = payDB.getThirdPayByPayId("pxpay2");
            cancelPxPay((TaxiApp) context.getApplicationContext(), context);
        }
        if (dbCardBean != null) {
            dbCardBean.setCardKey("");
            dbCardBean.setCardToken("");
            dbCardBean.setPayMethod("");
            payDB.updateThirdPay(dbCardBean);
        }
        payDB.close();
        // For ezpay, the saved token, member id and intent id are also removed, so addThirdPay and
        // confirmEZPayBinding no longer find them.
        if (payId.equals("ezpay")) {
            context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).
                    edit().remove("EZPayToken").commit();
            context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).
                    edit().remove("EZPayMemberId").commit();
            context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).
                    edit().remove("EZPayIntendId").commit();
        }
    }

    /**
     * Opens and closes its own PayDB and returns the icashpay row from the lookup.
     */
    public static PayCardBean getICashBeanFromDB(Context context) {
        PayDB payDB = new PayDB(context);
        payDB.open();
        PayCardBean response = payDB.getThirdPayByPayId("icashpay");
        payDB.close();
        return response;
    }

    /**
     * The icashpay row is read directly for its token, so a row must exist. A non-null response
     * shows a confirmation dialog, and a null one shows nothing.
     */
    public static void cancelICashPayInfo(Context context) {
        String iCashPayToken = getICashBeanFromDB(context).getCardToken();
        ICashPayCancelBinding cancelBinding = new ICashPayCancelBinding(
                new OnTaskCompleted<String>() {
                    @Override
                    public void onTaskCompleted(String response) {
                        if (response != null) {
                            JDialog.showDialog(context,
                                    context.getString(R.string.note),
                                    context.getString(R.string.mpay_icash_pay_binding_cancel),
                                    -1,
                                    context.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
        cancelBinding.executeOnExecutor(Executors.newSingleThreadExecutor(),
                cancelBinding.new Request(iCashPayToken));
    }

    /**
     * Only passes the call on to getPxPayInfo.
     */
    public static void checkPxPayToken(TaxiApp app, Context context) {
        getPxPayInfo(app, context);
    }

    /**
     * Opens and closes its own PayDB and returns the "pxpay2" row from the lookup.
     */
    public static PayCardBean getPxPayBeanFromDB(Context context) {
        PayDB payDB = new PayDB(context);
        payDB.open();
        PayCardBean response = payDB.getThirdPayByPayId("pxpay2");
        payDB.close();
        return response;
    }

    /**
     * Runs only when an FCM token is known. A real response is saved as PxPayToken, the literal
     * "null" is saved as an empty string, and a null response leaves the saved token unchanged.
     */
    public static void getPxPayInfo(TaxiApp app, Context context) {
        if (app.getFcmToken() != null && app.getFcmToken().length() > 0) {
            new PxPayGetBindingInfo(app, new OnTaskCompleted<String>() {
                @Override
                public void onTaskCompleted(String response) {
                    if (response != null) {
                        if (!response.equals("null"))
                            context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE)
                                    .edit().putString("PxPayToken", response).commit();
                        else
                            context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE)
                                    .edit().putString("PxPayToken", "").commit();
                    }
                }
            }) .executeOnExecutor(Executors.newSingleThreadExecutor());
        }
    }

    /**
     * Two tasks run in a chain. First, the binding status for the saved PxPayToken is fetched, and
     * only a non-null status starts the unbind with its unbind token. Once the unbind finishes,
     * PxPayToken is cleared whatever the result, and a dialog is shown only on success.
     */
    public static void cancelPxPay(TaxiApp app, Context context) {
        PxPayGetBindingStatus bindingStatus = new PxPayGetBindingStatus(app, new OnTaskCompleted<PxPayGetBindingStatus.Response>() {
            @Override
            public void onTaskCompleted(PxPayGetBindingStatus.Response response) {
                if (response != null) {
                    PxPayUnBinding unBinding = new PxPayUnBinding(app, new OnTaskCompleted<Boolean>() {
                        @Override
                        public void onTaskCompleted(Boolean isSuccess) {
                            context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit()
                                    .putString("PxPayToken", "").apply();
                            if (isSuccess) {
                                JDialog.showDialog(context,
                                        context.getString(R.string.note),
                                        context.getString(R.string.mpay_px_pay_binding_cancel),
                                        -1,
                                        context.getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    });
                    unBinding.executeOnExecutor(Executors.newSingleThreadExecutor(),
                            unBinding.new Request(response.getUnbindToken()));
                }
            }
        });
        // Sends an empty string when no PxPayToken is saved.
        bindingStatus.executeOnExecutor(Executors.newSingleThreadExecutor(),
                bindingStatus.new Request(
                        context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE)
                        .getString("PxPayToken", "")));
    }
}
