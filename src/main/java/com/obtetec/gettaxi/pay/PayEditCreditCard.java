/*
 * Shows one saved card with its number masked and lets the user save its comment or, after a
 * confirm dialog, delete it. Both actions write the local PayDB by the card id, set the result
 * code and finish.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.DeleteTapPayCardBind;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.Executors;

/**
 * Edits one saved card (extra "edit_card"): its comment can be changed (result RESULT_EDITED) or
 * the card deleted (result RESULT_DELETED), which also removes its binding at the payment server.
 */
public class PayEditCreditCard extends BaseActivity {

    public static final int RESULT_EDITED = 11;
    public static final int RESULT_DELETED = 12;

    private PayCardBean card;
    private EditText editCardComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_edit_credit_card);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnComplete = findViewById(R.id.btn_complete);
        MtaxiButton btnCardDelete = findViewById(R.id.btn_card_delete);
        TextView textCardNumber = findViewById(R.id.text_card_number);
        TextView textCardExpirationDate = findViewById(R.id.text_card_expiration_date);
        editCardComment = findViewById(R.id.edit_card_comment);

        // Without a card there is nothing to show, so the screen closes before any field or
        // listener is set.
        card = (PayCardBean) getIntent().getSerializableExtra("edit_card");
        if (card == null) {
            finish();
            return;
        }
        textCardNumber.setText(maskCardNumber(card.getCardNum()));
        textCardExpirationDate.setText(card.getCardLimitDate());
        editCardComment.setText(card.getMemoInfo());

        btnBack.setOnClickListener(v -> finish());
        btnComplete.setOnClickListener(v -> {
            PayDB payDB = new PayDB(this);
            payDB.open();
            // The comment is trimmed before it is stored against the card id, and the database is
            // opened and closed around the single write.
            payDB.updateCreditCardWhere(card.getId(), editCardComment.getText().toString().trim());
            payDB.close();
            setResult(RESULT_EDITED);
            finish();
        });
        // Deleting asks first; only the OK button runs deleteCard, while cancel just closes the
        // dialog.
        btnCardDelete.setOnClickListener(v -> JDialog.showDialog(this, app.getString(R.string.note),
                app.getString(R.string.pay_card_delete_msg), -1,
                app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss(),
                app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                    deleteCard();
                }));
    }

    private void deleteCard() {
        // A card bound through the payment gateway is unbound there too.
        if (card.getCardToken() != null && card.getCardToken().length() > 0)
            new DeleteTapPayCardBind(app).executeOnExecutor(Executors.newSingleThreadExecutor(), card);
        // The unbind task runs in the background on its own single-thread executor. The local row
        // is deleted and the screen closed without waiting for it, so its outcome is not shown
        // here.
        PayDB payDB = new PayDB(this);
        payDB.open();
        payDB.deleteCreditCardWhere(card.getId());
        payDB.close();
        setResult(RESULT_DELETED);
        finish();
    }

    /**
     * Keeps the first four and last four digits, e.g. "4311 **** **** 1234".
     */
    private static String maskCardNumber(String cardNum) {
        // A null number, or one shorter than 8 characters, is shown unmasked. Otherwise the middle
        // always prints as two star groups whatever its length, so a 15-digit number also shows
        // the first four, "**** ****", and the last four.
        if (cardNum == null || cardNum.length() < 8)
            return cardNum;
        return cardNum.substring(0, 4) + " **** **** " + cardNum.substring(cardNum.length() - 4);
    }
}
