/*
 * Collects an optional booking contact name and phone, prefilled from the launching intent or from
 * the app's stored phone. It returns them to the caller as the "contact" extra with RESULT_OK.
 * Text watchers on both fields call verify() to highlight an incomplete pair or a badly formed
 * number. The confirm button repeats those checks and shows a dialog before it finishes.
 */
package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

public class BookingContactActivity extends BaseActivity {
    private MtaxiButton btnConfirm;
    private MtaxiButton btnClose;
    private EditText editPhone;
    private EditText editName;
    /**
     * Set from the "isAirportB320" extra; when true, the phone field is locked and dimmed so only
     * the name can be edited.
     */
    private boolean isAirportB320;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_contact);
        // Views must be found before listeners attach, and listeners attach before init(), so
        // init()'s setText calls already fire the watchers and run verify().
        findView();
        setListener();
        init();
    }

    private void findView(){
        btnClose = findViewById(R.id.btn_close);
        btnConfirm = findViewById(R.id.btn_confirm);
        editName = findViewById(R.id.edit_name);
        editPhone = findViewById(R.id.edit_phone);
    }

    private void setListener(){


        btnClose.setOnClickListener(v -> BookingContactActivity.this.finish());

        // A name and a phone must be given together. When both are empty, the result still ends
        // with RESULT_OK, but the "contact" extra holds null.
        btnConfirm.setOnClickListener((v) -> {

            BookingContact contact = null;
            String name = editName.getText().toString().trim();
            String phone = editPhone.getText().toString().trim();

            if(!name.isEmpty() && !phone.isEmpty()){
                // Example: "0912345678" passes and builds the contact, while "0212345678" shows
                // the format dialog and keeps the activity open.
                if (!verifyPhone(phone)){
                    JDialog.showDialog(this, null, app.getString(R.string.login_register_phone_format_hint), -1,
                            new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialogInterface, i) -> dialogInterface.dismiss()});
                    return;
                }
                contact = new BookingContact(name, phone);;
            }else{
                if(!name.isEmpty()){
                    JDialog.showDialog(this, null, app.getString(R.string.booking_contact_note_error_phone), -1,
                            new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialogInterface, i) -> dialogInterface.dismiss()});
                    return;
                }else if(!phone.isEmpty()){
                    JDialog.showDialog(this, null, app.getString(R.string.booking_contact_note_error_name), -1,
                            new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialogInterface, i) -> dialogInterface.dismiss()});
                    return;
                }else{
                    if (!verifyPhone(phone)){
                        JDialog.showDialog(this, null, app.getString(R.string.login_register_phone_format_hint), -1,
                                new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialogInterface, i) -> dialogInterface.dismiss()});
                        return;
                    }
                }

            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verify();
            }
        });

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verify();
                // Replaces the phone flag that verify() just set, so while the phone is being
                // edited only its format decides the highlight, not the name/phone pairing.
                editPhone.setActivated(!verifyPhone(editable.toString().trim()));
            }
        });
    }

    private void init(){
        BookingContact contact = (BookingContact) getIntent().getSerializableExtra("contact");
        isAirportB320 = getIntent().getBooleanExtra("isAirportB320", false);
        if(contact != null){
            editName.setText(contact.getName());
            editPhone.setText(contact.getPhone());
        }else{
            // With no contact passed in, the phone defaults to the app's stored number and the
            // name stays empty.
            editPhone.setText(app.getPhone());
        }
        if(isAirportB320) {
            editPhone.setEnabled(false);
            editPhone.setAlpha(0.6F);
        }
    }

    private void verify(){
        String name = editName.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        // Activated marks a field as in error: the name when only a phone is given, and the phone
        // when only a name is given or its format fails.
        editName.setActivated(name.isEmpty() && !phone.isEmpty());
        editPhone.setActivated((!name.isEmpty() && phone.isEmpty()) || !verifyPhone(phone));
    }

    // Accepts an empty number, a 10-digit number starting with "09", or one starting with '+'
    private boolean verifyPhone(String phone){
        boolean check = false;
        if(phone.length() == 0){
            check = true;
        } else if(phone.length() == 10){
            if(phone.startsWith("09")){
                check = true;
            }
        }
        // Any number beginning with '+' passes regardless of length, e.g. "+1". This check runs
        // after the length checks and can only turn the result to true.
        if(phone.length() > 0 && phone.charAt(0) == '+'){
            check = true;
        }
        return check;
    }

}
