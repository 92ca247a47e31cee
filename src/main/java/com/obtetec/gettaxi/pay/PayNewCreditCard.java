/*
 * The steps run in a fixed order and share state through fields. addCard checks and normalises the
 * typed fields, keeps the masked number, the card type and the expiry, and has TapPay's TPDCard
 * turn the card into a prime. bindCard sends the prime and type to the server, keeps the returned
 * CardKey and CardToken, and opens the PaymentUrl in MWebView. onActivityResult calls saveCard
 * only when that page returns apiRet "1". saveCard writes everything gathered so far into PayDB.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.DoCard3dCheckBind;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tech.cherri.tpdirect.api.TPDCard;
import tech.cherri.tpdirect.api.TPDServerType;
import tech.cherri.tpdirect.api.TPDSetup;

/**
 * Adds a credit card: the typed card is turned into a TapPay prime, bound at the payment server
 * with a 3D check in a web page, and then saved in PayDB. Returns RESULT_OK with the new row's
 * id as "card_id". Extra "filterMode" 8 saves it as a reimbursement (company) card.
 */
public class PayNewCreditCard extends BaseActivity {

    /**
     * Matches the MWebView 3D check page's result in onActivityResult.
     */
    private static final int REQUEST_3D_CHECK = 1;
    /**
     * Static and single-threaded, so bind requests from any instance of this screen run one after
     * another.
     */
    private static final ExecutorService BIND_EXECUTOR = Executors.newSingleThreadExecutor();

    private EditText editCardNumber, editExpirationDate, editSecurityCode, editComment;
    /**
     * Set in addCard and read in saveCard once the 3D page returns.
     */
    private String cardNum, cardType, cardLimitDate;
    /**
     * Set from the bind response and stored with the card in saveCard.
     */
    private String cardKey, cardToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_credit_card);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnComplete = findViewById(R.id.btn_complete);
        MtaxiButton layoutScanCreditCard = findViewById(R.id.layout_scan_credit_card);
        editCardNumber = findViewById(R.id.edit_credit_card_number);
        editExpirationDate = findViewById(R.id.edit_credit_expiration_date);
        editSecurityCode = findViewById(R.id.edit_credit_security_code);
        editComment = findViewById(R.id.edit_credit_comment);

        btnBack.setOnClickListener(v -> finish());
        // Cards are typed in; there is no card scanner.
        layoutScanCreditCard.setOnClickListener(v -> editCardNumber.requestFocus());
        btnComplete.setOnClickListener(v -> {
            hideKeyboard();
            addCard();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_3D_CHECK) {
            // Only apiRet "1" counts as success; a return without data (for example, leaving the
            // page) shows the generic bind failure.
            if (resultCode == RESULT_OK && data != null && "1".equals(data.getStringExtra("apiRet"))) {
                saveCard();
            } else {
                showMessage(data != null && data.getStringExtra("msg") != null ? data.getStringExtra("msg") : app.getString(R.string.pay_card_bind_fail));
            }
        }
    }

    private void addCard() {
        // Spaces and dashes are removed, so "4111 1111-1111 1111" becomes 16 digits.
        String number = editCardNumber.getText().toString().replaceAll("[\\s-]", "");
        // The expiration date is typed as MM/YY or MMYY.
        String expiration = editExpirationDate.getText().toString().replaceAll("[^0-9]", "");
        String securityCode = editSecurityCode.getText().toString().trim();
        // Requires at least 14 card digits, exactly 4 expiry digits and at least 3 security
        // digits; a one-digit month typed as M/YY leaves 3 digits and is rejected.
        if (number.length() < 14 || expiration.length() != 4 || securityCode.length() < 3) {
            showMessage(app.getString(R.string.pay_card_input_invalid));
            return;
        }
        cardType = getCardType(number);
        // The four MMYY digits go back to MM/YY for storage.
        cardLimitDate = expiration.substring(0, 2) + "/" + expiration.substring(2);
        // Only the first six and last four digits are kept on the phone.
        cardNum = number.substring(0, 6) + "******" + number.substring(number.length() - 4);

        // The loading dialog stays up through token creation and binding; the TapPay failure
        // callback or the bind response cancels it.
        JDialog.showLoading(this, app.getString(R.string.waiting));
        // The SDK is set up again on every attempt, using the app id and key from resources and
        // the Production server.
        TPDSetup.initInstance(this, Integer.valueOf(app.getString(R.string.tappay_app_id)),
                app.getString(R.string.tappay_app_key), TPDServerType.Production);
        // Month and year are passed separately; on success only the prime is used.
        new TPDCard(this, new StringBuffer(number), new StringBuffer(expiration.substring(0, 2)),
                new StringBuffer(expiration.substring(2)), new StringBuffer(securityCode))
                .onSuccessCallback((prime, cardInfo, cardIdentifier, merchantReferenceInfo) -> bindCard(prime))
                .onFailureCallback((status, reportMsg) -> {
                    // Shows the SDK's report when it has one, otherwise the generic bind failure.
                    JDialog.cancelLoading();
                    showMessage(reportMsg != null && reportMsg.length() > 0 ? reportMsg : app.getString(R.string.pay_card_bind_fail));
                })
                .createToken("UNKNOWN");
    }

    /**
     * The server answers Svc and Api_ret 1 with the card's key and token and the 3D check page.
     */
    private void bindCard(String prime) {
        new DoCard3dCheckBind(app, new OnTaskCompleted<String>() {
            @Override
            public void onTaskCompleted(String response) {
                // Loading ends here whether or not the bind succeeded.
                JDialog.cancelLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // Both Svc and Api_ret must be "1"; otherwise the server's Msg is shown, or
                    // the generic failure if Msg is empty.
                    if ("1".equals(object.optString("Svc")) && "1".equals(object.optString("Api_ret"))) {
                        cardKey = object.optString("CardKey");
                        cardToken = object.optString("CardToken");
                        // getString throws when PaymentUrl is missing, so that case ends in the
                        // catch below.
                        MWebView.open(PayNewCreditCard.this, REQUEST_3D_CHECK, "", object.getString("PaymentUrl"), false);
                    } else {
                        showMessage(object.optString("Msg").length() > 0 ? object.optString("Msg") : app.getString(R.string.pay_card_bind_fail));
                    }
                } catch (Exception e) {
                    // Reached on unparsable or null responses and on a missing PaymentUrl.
                    showMessage(app.getString(R.string.pay_card_bind_fail));
                }
            }
        }).executeOnExecutor(BIND_EXECUTOR, prime, cardType);
    }

    private void saveCard() {
        PayCardBean card = new PayCardBean();
        card.setCardType(cardType);
        card.setCardNum(cardNum);
        card.setCardLimitDate(cardLimitDate);
        // This flow has no auth number, encoded number, password or bank name, so these are stored
        // as empty strings.
        card.setCardAuthNum("");
        card.setEncodeNum("");
        card.setCardPass("");
        card.setMemoInfo(editComment.getText().toString().trim());
        card.setBankName("");
        // Only reached after the 3D page reported apiRet "1".
        card.setIs3dChecked(true);
        card.setCardKey(cardKey);
        card.setCardToken(cardToken);
        card.setIsEnabled(true);
        card.setFilterMode(getIntent().getIntExtra("filterMode", 0));
        PayDB payDB = new PayDB(this);
        payDB.open();
        payDB.insertCreditCard(card);
        // The new row's id is found again by its masked number; if no row is found, "card_id" is
        // an empty string.
        PayCardBean saved = payDB.getCreditCardByNum(cardNum);
        payDB.close();

        Intent intent = new Intent();
        intent.putExtra("card_id", saved != null ? saved.getId() : "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Card network from the number's prefix, in the names PayCardBean uses.
     */
    private static String getCardType(String number) {
        // For example, "3782…" gives AE, "3530…" gives JCB and "4111…" gives VISA; any other
        // prefix, "5" or "6" alike, gives MASTER.
        if (number.startsWith("34") || number.startsWith("37"))
            return "AE";
        if (number.startsWith("35"))
            return "JCB";
        if (number.startsWith("4"))
            return "VISA";
        return "MASTER";
    }

    private void showMessage(String msg) {
        // A single button only dismisses the dialog, so the user stays on the form to correct it.
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }
}
