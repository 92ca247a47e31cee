/*
 * Opens a signing account for a company id. openSigning() looks up the tax records for the typed
 * id. A single non-null record is routed at once; any other non-empty list goes to a
 * SelectSigningTaxCinfo picker whose callback routes the chosen record the same way. Records
 * flagged isMemIdNotTel go to MenuOpenSigningNotTelOpen, and the rest are sent through
 * openSigning(String) along with the app's stored phone. Either route closes this screen with
 * RESULT_OK on success: through onActivityResult for the not-tel screen, or when the user confirms
 * a successful payload's alert. Launch extras "page" and "ppecomid" skip typing and routing, and
 * the help text gets clickable email and phone links.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.SelectSigningTaxCinfo;
import com.obtetec.gettaxi.asynctask.GetSigningTaxCinfo;
import com.obtetec.gettaxi.asynctask.OpenSigning;
import com.obtetec.gettaxi.bean.SigningTaxCinfo;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class MenuPayOpenSigning extends ModuleActivity {
    /**
     * This is the request code for MenuOpenSigningNotTelOpen; it is shared by the launch extras
     * path, the single-record path and the picker path.
     */
    public static final int NOT_TEL_OPEN = 0x01;

    private String MODE_FAREASTONE = "fareastone";

    /**
     * 中華 領過 統編 mm-otp成功者
     */
    private String MODE_TEL_OK = "TelOK";

    /**
     * 中華 領過 統編 mm-otp失敗者
     */
    private String MODE_TEL_FAIL = "TelFail";

    /**
     * 中華 未領 統編 之開通模式
     */
    private String MODE_NOT_TEL_OPEN = "NotTelOpen";

    private MtaxiButton btnBack;
    private EditText editCompanyId;
    private MtaxiButton btnComplete;
    private TextView textComment;

    //****************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the not-tel screen is passed upward; a cancel leaves this screen
        // open so another id can be tried.
        if (requestCode == NOT_TEL_OPEN && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_pay_open_signing);

        findView();
        setListener();
        init();
    }

    //****************************************************************************
    //私有方法
    //****************************************************************************
    private void findView() {
        editCompanyId = findViewById(R.id.edit_member_id);
        btnComplete = findViewById(R.id.btn_complete);
        btnBack = findViewById(R.id.btn_back);
        textComment = findViewById(R.id.text_open_signing_comment);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // An empty id shows a note and returns before any lookup; openSigning() checks
                // again, but without a message.
                if (editCompanyId.getText().length() == 0) {
                    JDialog.showDialog(MenuPayOpenSigning.this, app.getString(R.string.note),
                            app.getString(R.string.menu_pay_setting_new_company_msg), -1,
                            app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }

                openSigning();
            }
        });
    }

    private void init() {
        setLinkMethod();

        Bundle bundle = getIntent().getExtras();
        // Both "page" and "ppecomid" must be present; a missing "notTel" reads as false, so the id
        // goes straight to openSigning(String) and skips the tax-info lookup and picker.
        if (bundle != null && bundle.containsKey("page") && bundle.containsKey("ppecomid")) {
            String ppecomid = bundle.getString("ppecomid");
            boolean notTel = bundle.getBoolean("notTel");
            editCompanyId.setText(ppecomid);
            if (notTel) {
                Intent intent = new Intent(MenuPayOpenSigning.this, MenuOpenSigningNotTelOpen.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("companyId", ppecomid);
                intent.putExtras(mBundle);
                startActivityForResult(intent, NOT_TEL_OPEN);
            } else {
                openSigning(ppecomid);
            }
        }

        if (app.getSchemeData() != null) {
            //清空 getSchemeData 避免重用
            if (app.getSchemeData().containsKey("ppecomid")) {
                app.getSchemeData().remove("ppecomid");
                app.getSchemeData().remove("page");
            }
        }
    }

    /**
     * 將文字中的電話及email加入超連結
     */
    private void setLinkMethod() {
        // The spans are built on a copy of the layout's current text, and that copy then replaces
        // the view's text.
        final SpannableString spannableString = new SpannableString(textComment.getText().toString());

        //email
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(spannableString);
        // Each email match gets three spans over the same range (click, link colour, underline);
        // for example, an address at offsets 10 to 17 gets all three on [10,17).
        while (matcher.find()) {
            final String matchText = matcher.group();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + matchText));
                    startActivity(Intent.createChooser(emailIntent, ""));
                }
            };
            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //phone
        Matcher phoneMatcher = Patterns.PHONE.matcher(spannableString);
        while (phoneMatcher.find()) {
            final String phoneNum = phoneMatcher.group();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Without the permission, this tap only asks for it and does not dial.
                    if (checkPhonePermission()) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(phoneIntent);
                    } else {
                        requestPhonePermission();
                    }
                }
            };
            spannableString.setSpan(clickableSpan, phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textComment.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // only look like links.
        textComment.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openSigning() {
        String companyId = editCompanyId.getText().toString();
        if (companyId.length() == 0) {
            return;
        }

        // The loading dialog shown here is cancelled first thing in the lookup callback, before
        // any routing.
        JDialog.showLoading(this);

        GetSigningTaxCinfo mTask = new GetSigningTaxCinfo(new OnTaskCompleted<ArrayList<SigningTaxCinfo>>() {
            @Override
            public void onTaskCompleted(ArrayList<SigningTaxCinfo> response) {
                JDialog.cancelLoading();

                // A null or empty response shows no_resp. Exactly one non-null record is routed
                // directly. Any other size, including a single null element, falls through to the
                // picker list.
                if (response != null && response.size() > 0) {
                    if (response.size() == 1 && response.get(0) != null) {
                        SigningTaxCinfo taxCinfo = response.get(0);
                        if (taxCinfo.isMemIdNotTel()) {
                            Intent intent = new Intent(MenuPayOpenSigning.this, MenuOpenSigningNotTelOpen.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("companyId", taxCinfo.getCompanyId());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, NOT_TEL_OPEN);
                        } else {
                            openSigning(taxCinfo.getCompanyId());
                        }
                    } else {
                        // The whole response list is passed to the fragment. The callback is
                        // attached after startFragment, and each pick is routed exactly like the
                        // single-record case.
                        SelectSigningTaxCinfo fragment = new SelectSigningTaxCinfo();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signingList", response);
                        fragment.setArguments(bundle);
                        startFragment(fragment, "signingTaxCinfo", true);
                        fragment.setCallBack(new SelectSigningTaxCinfo.CallBackData() {
                            @Override
                            public void callBackData(SigningTaxCinfo cinfo) {
                                if (cinfo.isMemIdNotTel()) {
                                    Intent intent = new Intent(MenuPayOpenSigning.this, MenuOpenSigningNotTelOpen.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("companyId", cinfo.getCompanyId());
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, NOT_TEL_OPEN);
                                } else {
                                    openSigning(cinfo.getCompanyId());
                                }
                            }
                        });
                    }
                } else {
                    showAlert(app.getString(R.string.no_resp), false);
                }
            }
        });

        // Each lookup runs on the shared AsyncTask thread pool.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mTask.new Request(companyId));
    }

    /**
     * With isSuccess true, tapping OK sets RESULT_OK and finishes this screen; otherwise the
     * dialog only closes and the user stays here.
     */
    private void showAlert(String msg, final boolean isSuccess) {
        JDialog.showDialog(MenuPayOpenSigning.this, app.getString(R.string.note),
                msg, -1, app.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSuccess) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the stored phone, the id and an empty third argument. Any non-null payload message is
     * shown; only a payload whose result is OK closes the screen.
     */
    private void openSigning(String ppecomid) {
        new OpenSigning(app, new OnTaskCompleted<OpenSigning.Response>() {
            @Override
            public void onTaskCompleted(OpenSigning.Response response) {
                JDialog.cancelLoading();
                // The message must be non-null to be shown; a payload with a null message, even a
                // successful one, shows no_resp and leaves the screen open.
                if (response != null && response.getPayload() != null && response.getPayload().getMsg() != null) {
                    showAlert(response.getPayload().getMsg(), response.getPayload().isSuccess());
                } else {
                    showAlert(app.getString(R.string.no_resp), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, app.getPhone(), ppecomid, "");
    }
}
