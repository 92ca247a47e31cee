/*
 * Runs the phone-number login screen: the register button checks the number and then either starts
 * a login attempt or, in TMC CallCar builds, asks for a password that can be filled in from an
 * incoming SMS and registers it before logging in. A login attempt posts runnable, which starts a
 * DoLogin task whose JSON result goes to loginHandler. That handler maps the returned status to
 * one of four outcomes: success, a registration-needed prompt with a dial option, a password
 * prompt, or a failure dialog. On success the screen saves the response, fetches a CallCar filter
 * in CallCar builds, then opens Controller and closes itself. password, loginDur, doLogin and the
 * two dialogs are shared across these callbacks, and stopLogin resets them after each outcome.
 */
package com.obtetec.gettaxi.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.gdt.GdtCoder;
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
import com.obtetec.util.JDialog;
import com.obtetec.util.PermissionTool;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * app and the REQUEST_PERMISSION_* codes are not declared here and come from the BaseActivity
 * hierarchy.
 */
public class ActivityPhoneRegister extends BaseActivity {
    private TextView textTitle;
    private TextView textPhone;
    private TextView textPhoneEdit;
    private MtaxiButton btnReg;
    private MtaxiButton btnBack;
    private EditText editPhone;
    private ConstraintLayout loopening;
    private TextView textHelp;
    private TextView textRegisterSmsMsg;
    /**
     * Password sent with each login attempt. It is empty for a plain phone login and is set from
     * the already-logged-in prompt; stopLogin clears it.
     */
    private String password = "";
    /**
     * Password for the CallCar flow, typed or SMS-filled in the TMC prompt. It is sent to
     * CallcarPasswordRegister and CallCarFilterGet, and is saved as callcar_password after a
     * successful register.
     */
    private String callcarPassword = "";
    private Dialog loginDialog;
    /**
     * Holds whichever password prompt is showing, from either the already-logged-in branch or the
     * TMC register flow. Its input field is looked up by id 1001 in both cases.
     */
    private Dialog loginRespDialog;
    private DoLogin doLogin;
    /**
     * Delays in seconds, filled by doLogin() and emptied by stopLogin.
     */
    private ArrayList<Integer> loginDur = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Set once the dialer has been opened, so that coming back to this screen triggers one fresh
     * login in onResume.
     */
    private boolean loginOnResume;
    /**
     * Stays null unless CallCarFilterGet returns a response; it is passed to
     * DoLogin.onLoginSuccess either way.
     */
    private CallCarFilterGet.Response callCarFilter;

    /**
     * Reads the phone field and the password field when it runs, not when it is posted, so a
     * password set just before doLogin() is the one sent.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            doLogin(editPhone.getText().toString(), password);
        }
    };
    /**
     * Receives each DoLogin result on completion and decides the next screen state. Every status
     * branch ends the attempt with stopLogin before returning.
     */
    private OnTaskCompleted<JSONObject> loginHandler = new OnTaskCompleted<JSONObject>() {
        @Override
        public void onTaskCompleted(JSONObject result) {
            if (result != null) {
                // initParameters yields a status string from the response, which the switch maps
                // to a code; any string not listed leaves status at -1. For example, "198" gives 2
                // and opens the password prompt, while "unknow" gives 4, which like -1 falls to
                // the final failure branch.
                String ReturnMsg = DoLogin.initParameters(ActivityPhoneRegister.this, result);
                int status = -1;

                // 比對API回傳的status資訊
                switch (ReturnMsg) {
                    case "success":
                        status = 0;
                        break;
                    case "199":
                        status = 1;
                        break;
                    case "198":
                        status = 2;
                        break;
                    case "unknow":
                        status = 4;
                        break;
                    default:
                        break;
                }

                int successStatus = 0;
                int phoneNeedRegistryStatus = 1;
                int phoneAlreadyLoginStatus = 2;
                if (status == successStatus) {
                    // The raw login JSON is stored in the loginJson preferences before
                    // onLoginSuccess runs.
                    getSharedPreferences("loginJson", MODE_PRIVATE)
                            .edit()
                            .putString("loginJson", result.toString())
                            .apply();

                    onLoginSuccess();
                    // With false, stopLogin only dismisses the progress dialog and resets the
                    // shared state; no failure prompt is shown.
                    stopLogin(false);
                    return;
                } else if (status == phoneNeedRegistryStatus) {
                    // The message template carries @phone and @servicePhone placeholders, replaced
                    // with the typed number and the configured registration phone.
                    JDialog.showDialog(ActivityPhoneRegister.this,
                            app.getString(R.string.note),
                            app.getString(R.string.login_register_phone_code_error)
                                    .replace("@phone", editPhone.getText().toString())
                                    .replace("@servicePhone", app.getLoginSettings().getRegPhone()),
                            -1,
                            app.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            app.getString(R.string.login_register_phone_call),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without phone permission, a permission request is made
                                    // instead; onRequestPermissionsResult then calls
                                    // callPhoneRegister for each granted entry.
                                    if (!checkPhonePermission()) {
                                        requestPhonePermission();
                                        dialog.dismiss();
                                        return;
                                    }
                                    callPhoneRegister();
                                    dialog.dismiss();
                                }
                            });
                    // Ends the attempt quietly and hides the loopening overlay, so the form stays
                    // usable behind the dialog.
                    stopLogin(false);
                    loopening.setVisibility(View.GONE);
                    return;
                } else if (status == phoneAlreadyLoginStatus) {
                    loginRespDialog = JDialog.showSearchDialog(
                            ActivityPhoneRegister.this,
                            app.getString(R.string.note),
                            app.getLoginSettings().getDesc(),
                            app.getString(R.string.login_register_phone_again),
                            app.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // stopLogin below clears password before this click can
                                    // happen, so the value typed here is the one that doLogin()
                                    // sends.
                                    EditText editText = loginRespDialog.findViewById(1001);
                                    password = editText
                                            .getText()
                                            .toString()
                                            .trim();
                                    doLogin();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loopening.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });
                    // The prompt is built by JDialog; focus goes to its input field with id 1001
                    // so the user can type at once.
                    loginRespDialog.findViewById(1001).requestFocus();
                    stopLogin(false);
                    return;
                }
                else {
                    // Statuses 4 and -1 end here; stopLogin(true) also shows the configured
                    // failure prompt.
                    stopLogin(true);
                    loopening.setVisibility(View.GONE);
                    return;
                }

            } else {
                // 沒有 response (response = null)
                // 顯示沒有回應 dialog
                JDialog.showDialog(ActivityPhoneRegister.this,
                        app.getString(R.string.note),
                        app.getString(R.string.no_resp),
                        -1,
                        app.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // The no-response dialog already informs the user, so the attempt ends without the
                // failure prompt.
                stopLogin(false);
                loopening.setVisibility(View.GONE);
            }

            if (loginDur.size() > 0) {
                handler.postDelayed(runnable, loginDur.remove(0) * 1000);
            } else {
                stopLogin(true);
                loopening.setVisibility(View.GONE);
            }
        }
    };
    private SmsRegisterBroadcastReceiver smsRegisterBroadcastReceiver = new SmsRegisterBroadcastReceiver();
    /**
     * Started only when CallCarSmsPwd reports that the SMS was sent. The tick interval equals the
     * whole 30 seconds, so nothing happens per tick. When it finishes, a note says the password
     * SMS has not arrived and asks the user to check the backend setting or whether the number can
     * receive SMS.
     */
    private CountDownTimer smsTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(30L),
            TimeUnit.SECONDS.toMillis(30L)) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            JDialog.showDialog(ActivityPhoneRegister.this,
                    null,
                    "尚未收到密碼簡訊，請確認後台設定是否正確，或門號是否啟用簡訊接收功能。",
                    -1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        // findView must run first, because setListener and init use the views it assigns. Any
        // exception during setup is swallowed, which leaves the screen partly set up.
        try {
            findView();
            setListener();
            init();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After returning from the dialer, login is retried once with an empty password. The flag
        // is reset so that later resumes do not retry.
        if (loginOnResume) {
            password = "";
            doLogin();
            loginOnResume = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the no-SMS dialog from firing after the screen is gone.
        smsTimer.cancel();
        // The SMS receiver is registered only once a register tap in a TMC CallCar build registers it.
        try {
            unregisterReceiver(smsRegisterBroadcastReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    private void findView() {
        textTitle = findViewById(R.id.title);
        btnBack = findViewById(R.id.btn_back);
        textPhone = findViewById(R.id.text_phone);
        textPhoneEdit = findViewById(R.id.text_phone_edit);
        btnReg = findViewById(R.id.btn_phone_register);
        editPhone = findViewById(R.id.edit_phone_number);
        loopening = findViewById(R.id.loopening);
        textHelp = findViewById(R.id.text_phone_register_msg);
        textRegisterSmsMsg = findViewById(R.id.text_register_sms_msg);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked first, so no flow starts with a number that verifyPhone rejects.
                if (!verifyPhone(editPhone.getText().toString())) {
                    JDialog.showDialog(ActivityPhoneRegister.this,
                            app.getString(R.string.note),
                            app.getString(R.string.login_register_phone_format_hint),
                            -1,
                            app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }
                if (TaxiApp.isTmcCallCar()) {
                    // Without RECEIVE_SMS, the click stops here; once the permission is granted,
                    // onRequestPermissionsResult repeats the click.
                    if(!PermissionTool.checkPermission(ActivityPhoneRegister.this,
                            Manifest.permission.RECEIVE_SMS)) {
                        PermissionTool.requestSMSPermission(ActivityPhoneRegister.this, REQUEST_PERMISSION_SMS);
                        return;
                    }
                    // Kept in a variable because the SMS listener below calls it directly to
                    // submit the decoded password.
                    DialogInterface.OnClickListener onConfirmListener
                            = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditText editText
                                    = loginRespDialog.findViewById(1001);
                            callcarPassword = editText
                                    .getText()
                                    .toString()
                                    .trim();
                            doCallcarRegister();
                            dialog.dismiss();
                        }
                    };
                    // The prompt asks "Please enter the password." and has a Login button.
                    // Cancelling only hides the overlay and closes the prompt.
                    loginRespDialog = JDialog.showSearchDialog(
                            ActivityPhoneRegister.this,
                            app.getString(R.string.note),
                            "請輸入密碼。",
                            "登入",
                            app.getString(R.string.cancel),
                            onConfirmListener,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loopening.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });
                    EditText editText = loginRespDialog
                            .findViewById(1001);
                    editText.requestFocus();
                    // Prefills the last CallCar password that the server accepted, or null if none
                    // was saved.
                    editText.setText(getSharedPreferences("PickTeam",
                            MODE_PRIVATE)
                            .getString("callcar_password", null));

                    // 收到密碼簡訊後自動解碼帶入並送出
                    smsRegisterBroadcastReceiver.listener = content -> {
                        try {
                            // Only messages starting with tmcCC* are used. The rest of the message
                            // is turned into bytes and decoded with the typed phone number as the
                            // second argument. The result goes into the prompt, a toast says the
                            // password was filled in, and the confirm action runs as if pressed.
                            // Any exception along the way is ignored.
                            if (content != null && content.startsWith("tmcCC*")) {
                                byte[] bytes = GdtCoder.Decode(GdtCoder.StringToByte(content.substring("tmcCC*".length())),
                                        editPhone.getText().toString());
                                String pwd = GdtCoder.CByteToString(bytes, 0, bytes.length);
                                editText.setText(pwd);
                                Toast.makeText(ActivityPhoneRegister.this, "已帶入密碼！", Toast.LENGTH_LONG).show();
                                onConfirmListener.onClick(loginRespDialog, 0);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    };
                    // Passing BROADCAST_SMS means only senders that hold that permission can
                    // deliver this broadcast to the receiver.
                    registerReceiver(smsRegisterBroadcastReceiver,
                            new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                            Manifest.permission.BROADCAST_SMS,
                            null);
                    // Dismissing the prompt, whether by either button or by the SMS path, detaches
                    // the listener so that later SMS are ignored.
                    loginRespDialog.setOnDismissListener(dialog -> {
                        smsRegisterBroadcastReceiver.listener = null;
                    });
                    // Asks the server to send the password SMS for this phone and the app's uuid.
                    // The 30-second timer starts only when the task reports that the SMS was sent.
                    new CallCarSmsPwd(sent -> {
                        if (sent) {
                            smsTimer.start();
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            editPhone.getText().toString(),
                            app.getUuid());
                } else {
                    // Non-TMC builds log in directly with the phone number and an empty password.
                    password = "";
                    doLogin();
                }
            } // end onClick
        }); // end set listener
    } // end set listener()

    private void init() {
        setDefaultText();
        // A white highlight stops the link from showing a colored press background.
        textHelp.setHighlightColor(getResources().getColor(R.color.White));
        // Built after setDefaultText, so the span lies over the help message set there.
        SpannableString ss = new SpannableString(textHelp.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MWebView.open(ActivityPhoneRegister.this,
                        app.getString(R.string.help),
                        app.getLoginSettings().getLoginHelp());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The help label is used as the pattern, and only its first occurrence becomes clickable;
        // with no match, the text stays plain.
        Pattern pattern = Pattern.compile(app.getString(R.string.help));
        Matcher matcher = pattern.matcher(ss);
        if (matcher.find()) {
            ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textHelp.setText(ss);
        textHelp.setMovementMethod(LinkMovementMethod.getInstance());

        // Input filters come from UiHelper, so the typed number is limited the same way as on
        // other phone fields.
        editPhone.setFilters(UiHelper.getPhoneFilters());

        //預設輸入會員電話
        //非會員則不預設
        if (!app.getMemberProfile().isGuest()) {
            editPhone.setText(app.getPhone());
        }

        //版面配置完成後顯示鍵盤
        editPhone.requestFocus();
        // Waits for the first layout pass so the keyboard attaches to a laid-out field. The
        // listener removes itself, so it runs only once.
        editPhone.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editPhone, InputMethodManager.SHOW_IMPLICIT);
                        editPhone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * && binds tighter than ||, so any string longer than 10 characters passes. A 10-character
     * string passes only if it starts with 09. For example, 0912345678 and 12345678901 pass, while
     * 0812345678, 091234567 and the empty string fail.
     */
    private boolean verifyPhone(String string) {
        // 10 碼需以 09 開頭，超過 10 碼則直接接受
        return (string.length() > 0 && (string.length() == 10 && string.substring(0, 2).equals("09")) || string.length() > 10);
    }

    private void showLoginDialog() {
        // Repeated calls do not stack progress dialogs; the overlay is shown only when a new
        // dialog is created.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        loopening.setVisibility(View.VISIBLE);

        loginDialog = JDialog.showDialog(
                this,
                app.getString(R.string.note),
                app.getLoginSettings().getPrompt(),
                -1,
                app.getLoginSettings().getAbortBtn(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Aborting ends the attempt and shows the failure prompt from the login
                        // settings.
                        stopLogin(true);
                        loopening.setVisibility(View.GONE);
                    }
                });
    }

    private void doLogin() {
        showLoginDialog();

        // The constructor argument only sets the list's capacity. The entries actually added
        // number getSmsRegMaxTimes, each equal to getPhoneRegDur; for example, 3 and 10 give [10,
        // 10, 10].
        loginDur = new ArrayList<>(app.getLoginSettings().getPhoneRegMaxTimes());
        for (int i = 0; i < app.getLoginSettings().getSmsRegMaxTimes(); i++) {
            loginDur.add(app.getLoginSettings().getPhoneRegDur());
        }

        // Posting rather than calling directly lets the progress dialog appear before the task
        // starts.
        handler.post(runnable);

        SharedPreferences sp = getSharedPreferences("PickTeam",
                MODE_PRIVATE);
        // Saves the typed phone number and blanks any saved password in the PickTeam preferences.
        sp.edit()
                .putString("phone", editPhone.getText().toString())
                .putString("password", "")
                .apply();
    }

    private void doLogin(String phone, String password) {
        // The field keeps the latest task so that stopLogin can cancel it. Each call also creates
        // its own single-thread executor.
        doLogin = new DoLogin(app, loginHandler);
        doLogin.executeOnExecutor(Executors.newSingleThreadExecutor(), phone, password);
    }

    private void callPhoneRegister() {
        try {
            String phone;
            // A Taiwan SIM with a known country ISO dials the domestic registration number.
            // Otherwise, including when checkSimCountryNone finds an empty ISO, the international
            // number is used.
            if (app.isSimCountryTW() && !checkSimCountryNone()) {
                phone = app.getLoginSettings().getRegPhone();
            } else {
                phone = app.getLoginSettings().getRegPhoneIntl();
            }

            // ACTION_DIAL only opens the dialer with the number filled in. loginOnResume is set
            // after startActivity, so a failed launch, whose exception is swallowed, does not
            // trigger a login on resume.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
            loginOnResume = true;
        } catch (Exception e) {
        }
    }

    /**
     * Removes every pending message on handler, cancels the current DoLogin, clears password and
     * the queued delays, and dismisses the progress dialog. When cancelTimes is true, it also
     * shows the failure prompt. It expects doLogin to have been assigned by doLogin(String,
     * String).
     */
    private void stopLogin(boolean cancelTimes) {
        handler.removeCallbacksAndMessages(null);
        doLogin.cancel(true);
        password = "";
        loginDur.clear();
        try {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        } catch (Exception e) {

        }

        if (cancelTimes) {
            showLoginFailDialog();
        }
    }

    private void showLoginFailDialog() {
        // The failure text is the NoSimPrompt value from the login settings.
        JDialog.showMessage(this,
                app.getString(R.string.note),
                app.getLoginSettings().getNoSimPrompt());
    }

    private void onLoginSuccess() {
        // CallCar builds must pass the partner-filter check with callcarPassword before entering;
        // other builds continue at once.
        if (TaxiApp.isCallCar()) {
            new CallCarFilterGet(app, new OnTaskCompleted<CallCarFilterGet.Response>() {
                @Override
                public void onTaskCompleted(CallCarFilterGet.Response response) {
                    if (response != null) {
                        callCarFilter = response;
                        actionLogin();
                    } else {
                        // Without a filter response, the fresh login is undone by logout. A dialog
                        // then says "You are not a partner member." and closes the screen on OK.
                        UiHelper.logout(ActivityPhoneRegister.this, false);
                        JDialog.showDialog(ActivityPhoneRegister.this,
                                null,
                                "您不是合作會員。",
                                -1,
                                app.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), callcarPassword);
        } else {
            actionLogin();
        }
    }

    private void actionLogin() {
        // callCarFilter is still null here outside the CallCar path.
        DoLogin.onLoginSuccess(app, callCarFilter);
        // The login's wallets go into PayDB, where the pay screens offer them.
        ThirdPay.thirdPayManager(this);
        Intent intent = new Intent(this, Controller.class);
        startActivity(intent);
        // finish removes this screen, so going back from Controller does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_PHONE:
                // The action runs once for each granted entry in the results.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 已取得權限
                        callPhoneRegister();
                    }
                }
                break;
            case REQUEST_PERMISSION_SMS:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Repeating the click re-runs the number check and, with the permission
                        // now held, continues to the password prompt.
                        btnReg.performClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void doCallcarRegister() {
        // Registers the typed phone with callcarPassword. Only a successful response continues to
        // the normal login flow.
        new CallcarPasswordRegister(app, new OnTaskCompleted<CallcarPasswordRegister.Response>() {
            @Override
            public void onTaskCompleted(CallcarPasswordRegister.Response response) {
                if (response == null) {
                    JDialog.showDialog(ActivityPhoneRegister.this,
                            app.getString(R.string.note),
                            app.getString(R.string.no_resp),
                            -1,
                            app.getString(R.string.iknow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    // The loading indicator opened below is closed on this null path and on the
                    // failure path.
                    JDialog.cancelLoading();
                    return;
                }
                if (response.isSuccess()) {
                    // The password is saved only after the server accepts it; the TMC prompt
                    // prefills this value next time.
                    getSharedPreferences("PickTeam",
                            MODE_PRIVATE)
                            .edit()
                            .putString("callcar_password", callcarPassword)
                            .apply();
                    doLogin();
                } else {
                    JDialog.showDialog(ActivityPhoneRegister.this,
                            app.getString(R.string.note),
                            response.getMsg(),
                            -1,
                            app.getString(R.string.iknow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    JDialog.cancelLoading();
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), editPhone.getText().toString(),
                callcarPassword);
        // Shown right after the task is queued, while the request is in flight.
        JDialog.showLoading(this);
    }

    private void setDefaultText() {
        // The extra phone-edit text is visible only for a Taiwan SIM with the zh_TW locale.
        textPhoneEdit.setVisibility(app.isSimCountryTW() && app.getLocaleStr().equals("zh_TW") ? View.VISIBLE : View.GONE);

        textTitle.setText(app.getString(R.string.login_register_phone));
        // The title and hint switch between the Taiwan-SIM texts and the non-Taiwan-SIM texts.
        textPhone.setText(app.isSimCountryTW() ?
                app.getString(R.string.login_register_phone_title) :
                app.getString(R.string.login_register_phone_title_sim_not_tw));
        editPhone.setHint(app.isSimCountryTW() ?
                app.getString(R.string.login_register_phone_hint) :
                app.getString(R.string.login_register_phone_hint_sim_not_tw));
        textHelp.setText(app.getString(R.string.login_register_phone_msg));
        btnReg.setText(app.getString(R.string.login_register_phone_agree));
        textRegisterSmsMsg.setText(app.getString(R.string.login_register_phone_detail));
    }

    private boolean checkSimCountryNone() {
        // True only when the phone-number permission is held and the SIM country ISO is empty.
        // Without the permission, it returns false without querying TelephonyManager.
        return checkPhoneNumberPermission()
                && ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .getSimCountryIso()
                .equals("");
    }

}
