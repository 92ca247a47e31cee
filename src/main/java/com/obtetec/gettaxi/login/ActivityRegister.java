/*
 * Runs the registration and login entry screen. It offers SMS registration, phone registration,
 * re-login with a stored phone and password, and a guest skip. Every login attempt runs a new
 * DoLogin whose result reaches loginHandler. That handler either retries after the next delay in
 * loginDur or gives up with a failure dialog; on success it goes through onLoginSuccess and
 * actionLogin to Controller. State is shared through the "PickTeam" preferences (isSMSRegister,
 * sms_login, phone, password) and through loginDur, which the retries use up. In TMC builds the
 * screen also asks for READ_SMS and the default SMS role before deleting SMS.
 */
package com.obtetec.gettaxi.login;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.gdt.GdtCoder;
import com.obtetec.gettaxi.ActivityDebug;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.SmsRegisterBroadcastReceiver;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.CallCarFilterGet;
import com.obtetec.gettaxi.asynctask.CallCarSmsPwd;
import com.obtetec.gettaxi.asynctask.CallcarPasswordRegister;
import com.obtetec.gettaxi.asynctask.DoLogin;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.net.Coder1;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.PermissionTool;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityRegister extends BaseActivity {
    /**
     * Request code for the default-SMS-app request; onActivityResult matches on it.
     */
    private static final int REQUEST_DEFAULT_SMS = 511;

    private ConstraintLayout titleBar;
    private ConstraintLayout loopening;
    private TextView textWelcomeMg;
    private TextView textWelcomeComment;
    private MtaxiButton btnClose;
    private MtaxiButton btnSmsReg;
    private MtaxiButton btnPhoneReg;
    private MtaxiButton btnRelogin;
    private MtaxiButton btnSkip;
    private MtaxiButton btnPrivacyPolicy;
    private MtaxiButton btnTerm;
    private MtaxiButton btnHelp;
    private MtaxiButton btnDebug;
    private LinearLayout layoutRegisterZH;
    private LinearLayout layoutRegisterEN;
    private MtaxiButton btnSmsRegEN;
    private MtaxiButton btnPhoneRegEN;


    private DoLogin doLogin;
    private String loginJson;
    private SharedPreferences pickTeamSetting;
    /**
     * Delays in seconds between login retries. Each failed result removes the first entry, so an
     * empty list makes the next failure final.
     */
    private ArrayList<Integer> loginDur = new ArrayList<>();
    /**
     * Debug-button taps counted within the current one-second window.
     */
    private int count = 0;
    private CountDownTimer countDownTimer;
    private Handler handler = new Handler();
    /**
     * Retries login with an empty phone and password; SMS-registration polling posts it through
     * handler.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            doLogin("", "");
        }
    };
    private CallCarFilterGet.Response callCarFilter;
    private Dialog loginDialog;
    private SmsRegisterBroadcastReceiver smsRegisterBroadcastReceiver = new SmsRegisterBroadcastReceiver();
    /**
     * A single 30-second timer. Its tick interval equals its length, so only onFinish matters. It
     * starts only when CallCarSmsPwd reports success and is cancelled in onDestroy.
     */
    private CountDownTimer smsTimer = new CountDownTimer(30000, 30000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            JDialog.showDialog(ActivityRegister.this, null, "尚未收到密碼簡訊，請確認後台設定是否正確，或門號是否啟用簡訊接收功能。", -1);
        }
    };
    /**
     * Request code for the READ_SMS permission request handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_DELETE_SMS = 510;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // init must follow findView because it sets text and visibility on those views; it also
        // loads pickTeamSetting, which onResume reads. Any exception here skips the remaining
        // setup silently.
        try {
            findView();
            setListener();
            init();
            // In TMC builds with READ_SMS granted, the app either asks to become the default SMS
            // app (the answer comes back in onActivityResult) or, if it already is, deletes SMS at
            // once.
            if (TaxiApp.isTmcCallCar()) {
                if (PermissionTool.checkPermission(this, Manifest.permission.READ_SMS)) {
                    if (!getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                        TaxiApp.changeDefaultSms(this, REQUEST_DEFAULT_SMS);
                    } else {
                        TaxiApp.deleteSms();
                    }
                } else {
                    PermissionTool.getPermissions(this, new String[]{Manifest.permission.READ_SMS}, REQUEST_DELETE_SMS);
                }
            }
        }catch (Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEFAULT_SMS) {
            // The current default package is re-read rather than trusting resultCode, so deletion
            // runs only if the app really became default.
            if (getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                TaxiApp.deleteSms();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DELETE_SMS: {
                // On a granted entry, every result is checked; any denial returns early, which
                // also skips the super call. Only one permission is requested here, so this body
                // runs at most once.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        for (int j = 0; j < grantResults.length; j++) {
                            if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        if (!getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                            TaxiApp.changeDefaultSms(this, REQUEST_DEFAULT_SMS);
                        } else {
                            TaxiApp.deleteSms();
                        }
                    }
                }
                break;
            }
            case REQUEST_PERMISSION_PHONE_NUMBERS: {
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    // Each granted entry reruns checkSimCountry and init, so the layouts and texts
                    // that depend on the SIM refresh. init also clears isSMSRegister again.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        checkSimCountry();
                        init();
                    }
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-login is offered only when both a phone and a password are stored and non-empty.
            btnRelogin.setVisibility(pickTeamSetting.getString("phone", "").length() > 0 && pickTeamSetting.getString("password", "").length() > 0 ? View.VISIBLE : View.GONE);
            if (pickTeamSetting.getBoolean("isSMSRegister", false)) {
                // Coming back from the SMS app: polling starts only within 60000 ms of the agree
                // tap. For example, resuming 45 s after the tap polls, while resuming after 70 s
                // does not and leaves the flag set. The flag is cleared first, so a later resume
                // cannot start a second poll.
                if ((System.currentTimeMillis() - pickTeamSetting.getLong("sms_login", 0)) < 60000) {
                    pickTeamSetting.edit().putBoolean("isSMSRegister", false).apply();
                    doSmsLogin();
                }
            }
        }catch (Exception e){}
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Leaving the screen cancels pending retries and any running attempt without a failure
            // dialog. A switch to the SMS app therefore stops any poll in progress; onResume
            // starts the next one.
            loopening.setVisibility(View.GONE);
            stopLogin(false);
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsTimer.cancel();
        // The SMS receiver is registered only once a re-login tap in a CallCar build registers it.
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, and that exception is swallowed here.
            unregisterReceiver(smsRegisterBroadcastReceiver);
        }catch (IllegalArgumentException e){}
    }

    private void findView() {
        titleBar = findViewById(R.id.title_bar);
        loopening = findViewById(R.id.loopening);
        textWelcomeMg = findViewById(R.id.text_welcome_msg);
        textWelcomeComment = findViewById(R.id.text_welcome_comment);
        btnClose = findViewById(R.id.btn_close);
        btnSmsReg = findViewById(R.id.btn_sms_register);
        btnPhoneReg = findViewById(R.id.btn_phone_register);
        btnRelogin = findViewById(R.id.btn_login_again);
        btnSkip = findViewById(R.id.btn_skip_register);
        btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        btnTerm = findViewById(R.id.btn_term);
        btnHelp = findViewById(R.id.btn_help);
        btnDebug = findViewById(R.id.btn_debug);
        layoutRegisterZH = findViewById(R.id.layout_register_zh);
        layoutRegisterEN = findViewById(R.id.layout_register_en);
        btnSmsRegEN = findViewById(R.id.btn_sms_register_en);
        btnPhoneRegEN = findViewById(R.id.btn_phone_register_en);
    }

    private void setListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSmsReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The dialog text depends on the SIM-country flag. Disagree only
                        // dismisses; agree sends the registration SMS.
                        JDialog.showMsgGravityLeftDialog(ActivityRegister.this, app.getString(R.string.login_register_sms), app.isSimCountryTW() ? app.getString(R.string.login_register_sms_msg) : app.getString(R.string.login_register_sms_msg_sim_not_tw), -1, app.getString(R.string.login_register_disagree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, app.getString(R.string.login_register_agree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            // Only logs when the uuid is null or shorter than 5
                                            // characters; the flow continues with that value.
                                            if (app.getUuid() == null || app.getUuid().length() < 5)
                                                CrashUtil.logException(new RuntimeException("uuid_empty"));
                                        }catch (Exception e){}
                                        // This timestamp opens the 60-second window that onResume
                                        // checks.
                                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putLong("sms_login", System.currentTimeMillis()).apply();
                                        // The domestic number is used only when the SIM counts as
                                        // TW and its ISO code is non-empty. checkSimCountry treats
                                        // an empty code as TW, but here an empty code picks the
                                        // international number.
                                        String phone = (app.isSimCountryTW() && !checkSimCountryNone()) ? app.getLoginSettings().getSmsRegPhone() : app.getLoginSettings().getSmsRegPhoneIntl();
                                        // The body joins the fields with '*': "#7", the encoded
                                        // uuid, "android", the app type string and the return
                                        // message.
                                        String body = String.format("#7*%s*android*%s*%s", Coder1.Encode(app.getUuid()), app.getString(R.string.appTypeNew), app.getString(R.string.login_register_sms_back_msg));
                                        final Uri uri = Uri.parse(String.format("smsto:%s", phone));
                                        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                                        final Bundle bundle = new Bundle();
                                        bundle.putString("sms_body", body);
                                        smsIntent.putExtras(bundle);
                                        // The body is copied before the SMS app opens so the user
                                        // can paste it; clipboard failures are ignored.
                                        try {
                                            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text label", body));
                                        }catch (Exception e){}
                                        // When no app handles smsto, a dialog names the number
                                        // (replacing "@phone") and its button copies the body
                                        // again.
                                        if (smsIntent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(smsIntent);
                                        } else {
                                            JDialog.showDialog(ActivityRegister.this, app.getString(R.string.note), app.getString(R.string.login_register_no_intent_msg).replace("@phone", phone), app.getString(R.string.login_register_sms_copy_msg), null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text label", body));
                                                }
                                            }, false, null, -1);
                                        }

                                        // Set last; onResume reads this flag to start polling when
                                        // the user returns.
                                        pickTeamSetting.edit().putBoolean("isSMSRegister", true).apply();
                                    }
                                }
                        );
            }
        });
        // The EN buttons forward to the ZH ones, so both layouts behave the same.
        btnSmsRegEN.setOnClickListener(view -> btnSmsReg.performClick());
        btnPhoneReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityRegister.this, ActivityPhoneRegister.class);
                startActivity(intent);
            }
        });
        btnPhoneRegEN.setOnClickListener(view -> btnPhoneReg.performClick());
        btnRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = pickTeamSetting.getString("phone", "");
                final String password = pickTeamSetting.getString("password", "");
                // CallCar builds listen for the password SMS and ask the server to send it, then
                // register with the decoded password. The plain login below still runs in
                // parallel.
                if (TaxiApp.isCallCar()) {
                    // The password SMS carries an encoded password after the "tmcCC*" prefix
                    smsRegisterBroadcastReceiver.listener = body -> {
                        try {
                            if (body != null && body.startsWith("tmcCC*")) {
                                // substring(6) drops the six-character "tmcCC*" prefix, and the
                                // phone number is passed to the decoder with the payload.
                                byte[] data = GdtCoder.Decode(GdtCoder.StringToByte(body.substring(6)), phone);
                                String smsPassword = GdtCoder.CByteToString(data, 0, data.length);
                                doCallcarRegister(phone, smsPassword);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                    // Only senders holding BROADCAST_SMS can deliver to this receiver. It is
                    // registered again on every tap.
                    registerReceiver(smsRegisterBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), Manifest.permission.BROADCAST_SMS, null);
                    new CallCarSmsPwd(success -> {
                        if (success) {
                            smsTimer.start();
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(), phone, app.getUuid());
                }
                // An empty list means a single attempt, so one failure goes straight to the fail
                // dialog.
                loginDur = new ArrayList<>();
                doLogin(phone, password);
                showLoginDialog(app.getLoginSettings().getPrompt(), app.getLoginSettings().getAbortBtn());
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog(app.getLoginSettings().getPrompt(), app.getLoginSettings().getAbortBtn());
                loginDur = new ArrayList<>();
                // Skip logs in with a fixed phone and an empty password, with no retries.
                doLogin("0900000000", "");
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MWebView.open(ActivityRegister.this, app.getString(R.string.help), app.getLoginSettings().getLoginHelp());
            }
        });
        btnPrivacyPolicy.setOnClickListener(view -> MWebView.open(ActivityRegister.this, app.getString(R.string.login_register_privacy_policy), app.getLoginSettings().getLoginTerm()));
        btnTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MWebView.open(ActivityRegister.this, app.getString(R.string.login_register_term), app.getLoginSettings().getPurpose());
            }
        });
        // Three taps within a second open the debug screen
        btnDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises count and replaces the timer, so the window restarts. The new
                // timer's tick opens the debug screen when count is 3, and count returns to 0 only
                // after a full second without taps.
                count++;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                countDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (count == 3) {
                            Intent intent = new Intent(ActivityRegister.this, ActivityDebug.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFinish() {
                        count = 0;
                    }
                };
                countDownTimer.start();
            }
        });
    }

    private void init() {
        // init runs at create time and after the phone permission is granted, so the SMS flag is
        // cleared each time.
        pickTeamSetting = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        pickTeamSetting.edit().putBoolean("isSMSRegister", false).apply();
        checkSimCountry();

        // Signed-in members lose the title bar and see a "try phone login" label; guests keep both
        // defaults.
        if (!app.getMemberProfile().isGuest()) {
            titleBar.setVisibility(View.GONE);
            btnPhoneReg.setText(app.getString(R.string.login_register_try_phone_login));
        } else {
            titleBar.setVisibility(View.VISIBLE);
            btnPhoneReg.setText(app.getString(R.string.login_register_phone));
        }

        // Exactly one of the ZH and EN layouts is visible, chosen by the SIM flag.
        layoutRegisterZH.setVisibility(app.isSimCountryTW() ? View.VISIBLE : View.GONE);
        layoutRegisterEN.setVisibility(app.isSimCountryTW() ? View.GONE : View.VISIBLE);

        // With the "en" locale the welcome uses a fixed string and the comment line is blank;
        // otherwise it comes from the login settings and the app name.
        textWelcomeMg.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.login_register_welcome_msg_en) : app.getLoginSettings().getWelcomeMsg());
        textWelcomeComment.setText(app.getLocaleStr().equals("en") ? "" : app.getString(R.string.login_welcome_message).replace("@appName", TaxiApp.getAppContext().getString(R.string.app_name)));

        // CallCar builds cannot log in as a guest.
        if (TaxiApp.isCallCar()) {
            btnSkip.setVisibility(View.GONE);
        }
    }

    private void showLoginDialog(String prompt, String btn) {
        // A dialog already showing is kept, so repeated calls do not stack dialogs. Nothing is
        // created while the activity is finishing or destroyed.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        if (!isDestroy() && !isFinishing()) {
            loginDialog = JDialog.createLoadingDialog(ActivityRegister.this, app.getString(R.string.note), app.isSimCountryTW() ? app.getString(R.string.login_register_sms_loading) : app.getString(R.string.login_register_sms_loading_sim_not_tw));
        }
    }

    private void doLogin(String phone, String password) {
        // Each attempt gets a new DoLogin on its own single-thread executor. The field keeps the
        // latest one so stopLogin can cancel it.
        doLogin = new DoLogin(app, loginHandler);
        doLogin.executeOnExecutor(Executors.newSingleThreadExecutor(), phone, password);
    }

    private void doSmsLogin() {
        showLoginDialog(app.getLoginSettings().getSmsPrompt(), app.getLoginSettings().getSmsAbortBtn());
        // Polling uses getSmsRegMaxTimes entries of 4 s each. With a value of 5, one attempt runs
        // at once, then up to 5 retries follow 4 s apart (about 20 s in total) before the fail
        // dialog.
        loginDur = new ArrayList<>(app.getLoginSettings().getSmsRegMaxTimes() + 1);
        for (int i = 0; i < app.getLoginSettings().getSmsRegMaxTimes(); i++) {
            loginDur.add(4);
        }
        handler.post(runnable);
    }

    private void stopLogin(boolean fail) {
        // Pending retries are removed before the running task is cancelled, so nothing re-posts an
        // attempt afterwards.
        handler.removeCallbacksAndMessages(null);
        if (doLogin != null && doLogin.getStatus() == AsyncTask.Status.RUNNING) {
            doLogin.cancel(true);
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            JDialog.cancelLoading();
        }
        // Only the give-up path passes true; onStop and success pass false.
        if (fail) {
            showLoginFailDialog();
        }
    }

    private void showLoginFailDialog() {
        // loginDialog now holds the fail dialog, so showLoginDialog's showing check also blocks
        // while it is up.
        loginDialog = JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.login_register_sms_fail), app.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginDialog.dismiss();
            }
        }, false, null);
    }

    private OnTaskCompleted<JSONObject> loginHandler = new OnTaskCompleted<JSONObject>() {
        @Override
        public void onTaskCompleted(JSONObject result) {
            String loginResult = "";

            // A null result leaves loginResult empty, which takes the retry/fail branch.
            // initParameters supplies the status string and applies the result.
            if (result != null) {
                loginJson = result.toString();
                loginResult = DoLogin.initParameters(ActivityRegister.this, result);
                textWelcomeMg.setText(app.getString(R.string.login_welcome_message).replace("@appName", TaxiApp.getAppContext().getString(R.string.app_name)));
            }

            switch (loginResult) {
                case "success":
                    stopLogin(false);
                    // The raw login JSON is saved under "loginJson" before the success path
                    // continues.
                    getSharedPreferences("loginJson", Context.MODE_PRIVATE).edit().putString("loginJson", result.toString()).apply();
                    ActivityRegister.this.onLoginSuccess();
                    break;
                default:
                    // Retry after the next delay (seconds) until the list runs out
                    if (loginDur.size() > 0) {
                        // Each entry is in seconds; an entry of 4 delays the next attempt by 4000
                        // ms.
                        handler.postDelayed(runnable, loginDur.remove(0) * 1000);
                    } else {
                        loopening.setVisibility(View.GONE);
                        stopLogin(true);
                    }
                    break;
            }
        }
    };

    private void onLoginSuccess() {
        // CallCar builds need a filter from the server first. A null filter logs the user out and
        // shows a dialog whose OK closes this screen.
        if (TaxiApp.isCallCar()) {
            new CallCarFilterGet(app, new OnTaskCompleted<CallCarFilterGet.Response>() {
                @Override
                public void onTaskCompleted(CallCarFilterGet.Response response) {
                    if (response != null) {
                        ActivityRegister.this.callCarFilter = response;
                        actionLogin();
                    } else {
                        UiHelper.logout(ActivityRegister.this, false);
                        JDialog.showDialog(ActivityRegister.this, null, "您不是合作會員。", -1,
                                new Object[]{app.getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }});
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        } else {
            actionLogin();
        }
    }

    private void actionLogin() {
        // callCarFilter stays null in builds that are not CallCar.
        DoLogin.onLoginSuccess(app, callCarFilter);
        // The login's wallets go into PayDB, where the pay screens offer them.
        ThirdPay.thirdPayManager(this);
        startActivity(new Intent(this, Controller.class));
        // The screen finishes after starting Controller, so back does not return to registration.
        finish();
    }

    private void doCallcarRegister(final String phone, final String password) {
        // On success the SMS password is stored and retries are reset, then the app logs in with
        // the phone and an empty password. Both failure branches show a message and close the
        // loading view.
        new CallcarPasswordRegister(app, response -> {
                if (response != null) {
                    if (response.isSuccess()) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putString("callcar_password", password).apply();
                        loginDur = new ArrayList<>();
                        doLogin(phone, "");
                    } else {
                        JDialog.showDialog(ActivityRegister.this, app.getString(R.string.note), response.getMsg(), -1,
                                new Object[]{app.getString(R.string.iknow),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }});
                        JDialog.cancelLoading();
                    }
                } else {
                    JDialog.showDialog(ActivityRegister.this, app.getString(R.string.note), app.getString(R.string.no_resp), -1,
                            new Object[]{app.getString(R.string.iknow),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }});
                    JDialog.cancelLoading();
                }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), phone, password);
        // Loading shows once the task has been queued; the callback's failure branches close it.
        JDialog.showLoading(this);
    }

    private void checkSimCountry() {
        if (checkPhoneNumberPermission()) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            // An empty SIM ISO counts as TW. Without the permission, a request goes out and the
            // flag keeps its old value until onRequestPermissionsResult reruns this.
            if (countryCode.equals("tw") || countryCode.equals("TW") || countryCode.equals("")) {
                app.setSimCountryTW(true);
            } else {
                app.setSimCountryTW(false);
            }
        } else {
            requestPhoneNumberPermission();
        }
    }

    /**
     * Returns true only when the permission is held and the SIM ISO is empty; without the
     * permission it returns false and requests nothing.
     */
    private boolean checkSimCountryNone() {
        if (checkPhoneNumberPermission()) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            return countryCode.equals("");
        }
        return false;
    }
}
