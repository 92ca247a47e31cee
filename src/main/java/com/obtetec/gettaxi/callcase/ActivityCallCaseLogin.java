/*
 * Logs in to the call-case service and hands the resulting state to ActivityMainCallCase. The
 * stored account and extension prefill the form, and the password is typed each time. login checks
 * the input, runs one CallCaseLogin request on its own executor, and on success saves the
 * credentials that CallCaseHistoryRecordFragment later reads from the same preferences.
 */
package com.obtetec.gettaxi.callcase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.CallCaseLogin;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login of the call-case (parcel delivery) service. With a successful login state in extra
 * "callCaseLoginState" (the map screen logged in with the stored account) the call-case form
 * opens at once; otherwise the account, password and extension are asked for. A successful login
 * is stored in the "CallCase" preferences and opens ActivityMainCallCase in place of this screen;
 * the caller's result comes when that screen closes.
 */
public class ActivityCallCaseLogin extends BaseActivity {

    /**
     * Input fields read by login; onCreate fills account and extension from the stored values.
     */
    private EditText editAccount, editPassword, editExt;
    /**
     * The "CallCase" preferences, which CallCaseHistoryRecordFragment and CallCasePreferences also
     * read.
     */
    private SharedPreferences callCaseSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_case_login);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnCancel = findViewById(R.id.btn_cancel);
        MtaxiButton btnLogin = findViewById(R.id.btn_login);
        MtaxiButton btnForgetPassword = findViewById(R.id.btn_forget_password);
        editAccount = findViewById(R.id.edit_account);
        editPassword = findViewById(R.id.edit_password);
        editExt = findViewById(R.id.edit_ext);

        callCaseSP = getSharedPreferences("CallCase", Context.MODE_PRIVATE);
        editAccount.setText(callCaseSP.getString("callCaseAccount", ""));
        editExt.setText(callCaseSP.getString("callCaseExt", ""));

        btnBack.setOnClickListener(v -> finish());
        btnCancel.setOnClickListener(v -> finish());
        btnLogin.setOnClickListener(v -> login());
        btnForgetPassword.setOnClickListener(v -> showMessage(app.getString(R.string.call_case_forget_password_msg)));

        // An already valid state skips the form, while a missing or failed one leaves the form for
        // the user.
        CallCaseLoginState state = (CallCaseLoginState) getIntent().getSerializableExtra("callCaseLoginState");
        if (state != null && state.isCorrect())
            toCallCase(state);
    }

    /**
     * Trims all three fields. Account and password must be non-empty, but the extension may be
     * empty. Runs the request on a fresh single-thread executor, which is shut down once the task
     * is queued.
     */
    private void login() {
        hideKeyboard();
        final String account = editAccount.getText().toString().trim();
        final String password = editPassword.getText().toString().trim();
        final String ext = editExt.getText().toString().trim();
        if (account.length() == 0 || password.length() == 0) {
            showMessage(app.getString(R.string.call_case_login_empty));
            return;
        }
        JDialog.showLoading(this);
        CallCaseLogin task = new CallCaseLogin(new OnTaskCompleted<CallCaseLoginState>() {
            @Override
            public void onTaskCompleted(CallCaseLoginState result) {
                JDialog.cancelLoading();
                // If the activity was destroyed meanwhile, nothing is saved and no screen is
                // opened.
                if (isDestroy())
                    return;
                // A null result (no answer) and a non-OK status both lead to the login-failed
                // message.
                if (result != null && result.isCorrect()) {
                    SharedPreferences.Editor editor = callCaseSP.edit()
                            .putString("callCaseAccount", account)
                            .putString("callCasePassword", password);
                    // An empty extension keeps the stored one, as the map screen does.
                    if (ext.length() > 0)
                        editor.putString("callCaseExt", ext);
                    editor.apply();
                    // The edits are applied before the screen switches, so the history tab of the
                    // next screen already reads the new account.
                    toCallCase(result);
                } else {
                    showMessage(app.getString(R.string.call_case_login_fail));
                }
            }
        });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor, task.new Request(account, password, ext));
        executor.shutdown();
    }

    /**
     * Starts the call-case home with the login state and finishes this screen. The forward-result
     * flag passes this screen's pending result request on to the new activity.
     */
    private void toCallCase(CallCaseLoginState state) {
        Intent intent = new Intent(this, ActivityMainCallCase.class);
        intent.putExtra("callCaseLoginState", state);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    private void showMessage(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }
}
