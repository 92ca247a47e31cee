/*
 * Sends an entered account id for the company named in the "companyId" extra through OpenSigning.
 * When the server reports success, the id is saved in SigningDb, the app's cached signing list is
 * refreshed, and RESULT_OK is returned. Both the complete button and openSigningNotTel check for
 * empty input, so no request is sent without text. The server message is always shown in a dialog,
 * and the save-and-finish step waits until its button is pressed.
 */
package com.obtetec.gettaxi.menu;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.OpenSigning;
import com.obtetec.gettaxi.bean.SigningAccountId;
import com.obtetec.gettaxi.database.SigningDb;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

public class MenuOpenSigningNotTelOpen extends ModuleActivity {

    private EditText editAccountId;
    private MtaxiButton btnComplete, btnBack;
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_open_signing_not_tel_open);

        findView();
        setOnclickListen();
        init();
    }

    private void findView() {
        editAccountId = findViewById(R.id.edit_member_id);
        btnComplete = findViewById(R.id.btn_complete);
        btnBack = findViewById(R.id.btn_back);
    }

    private void setOnclickListen() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input shows the hint dialog. openSigningNotTel is still called, but it
                // returns at its own empty check, so only the dialog appears.
                if (editAccountId.getText().length() == 0) {
                    JDialog.showDialog(MenuOpenSigningNotTelOpen.this,
                            app.getString(R.string.note),
                            app.getString(R.string.menu_open_signing_not_tel_open_hint),
                            -1,
                            app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                openSigningNotTel();
            }
        });
    }

    private void init() {
        // A missing extra leaves companyId null, and it is passed on as is to the request and the
        // database.
        companyId = getIntent().getStringExtra("companyId");
    }

    private void openSigningNotTel() {
        // The entered account id text is sent as the first request parameter and saved against
        // companyId.
        String tel = editAccountId.getText().toString();

        if (tel.length() == 0) {
            return;
        }

        JDialog.showLoading(this);
        new OpenSigning(app, new OnTaskCompleted<OpenSigning.Response>() {
            @Override
            public void onTaskCompleted(OpenSigning.Response result) {
                JDialog.cancelLoading();

                // A null response, payload or message ends with only the loading dialog dismissed.
                // Nothing is saved and the screen stays open.
                if (null == result || null == result.getPayload() || null == result.getPayload().getMsg()) {
                    return;
                }

                JDialog.showDialog(MenuOpenSigningNotTelOpen.this,
                        app.getString(R.string.note),
                        result.getPayload().getMsg(),
                        -1,
                        app.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Success is checked when the dialog button is pressed, so the
                                // save happens only then. On failure the dialog just closes and
                                // the user can edit and retry.
                                if (result.getPayload().isSuccess()) {
                                    SigningDb signingDb = new SigningDb(app);
                                    signingDb.open();
                                    // Insert or update keyed by companyId keeps one stored account
                                    // id per company.
                                    if (null == signingDb.getSigningMember(companyId)) {
                                        signingDb.insert(new SigningAccountId(companyId, tel));
                                    } else {
                                        signingDb.updateAccountId(companyId, tel);
                                    }
                                    // Copies the stored list back into the app so that other
                                    // screens see the new id. The copy is skipped if the database
                                    // returns null.
                                    if (null != signingDb.getAll())
                                        app.setSigningAccountIdList(signingDb.getAll());
                                    signingDb.close();
                                    // The result is set before finish so that the caller receives
                                    // RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                dialog.dismiss();
                            }
                        }

                );
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                tel, companyId, app.getPhone());
    }
}
