/*
 * Shows a top-up screen for one of three balances, chosen by the "mode" extra ("0", "2" or "5").
 * It displays the current balance, takes an amount, and sends the user either to
 * ActivityPointAddConfirm or to a web payment page. onCreate binds views and listeners, then init
 * reads the mode and sets which controls are visible; in mode "2" it also picks a signing company,
 * from the intent or the server, before the prepaid balance can load. Balances load through async
 * tasks whose completion handlers write textBalance, and onResume and a successful confirm result
 * reload them. Call-taxi buttons pass an address and call type to toCallTaxi, resolving the
 * current position by reverse geocoding when no address is held.
 */
package com.obtetec.gettaxi.mPoint;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.SelectSigningCompany;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.RedeemDiscountBillP2;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

public class ActivityPointAdd extends BaseActivity {
    /**
     * Request code for SelectSigningCompany; onActivityResult reads the chosen company from the
     * "signing" extra under this code.
     */
    private final int REQUEST_COMPANY = 3;
    /**
     * Request code for ActivityPointAddConfirm; a RESULT_OK coming back under this code reloads
     * the balance of the current mode.
     */
    public static final int REQUEST_THIRD_PAY_CONFIRM = 0;
    @Override
    protected void onResume() {
        super.onResume();

        if (mode != null) {
            switch (mode) {
                case "0":
                    getMPointsBalance();
                    break;
                case "2":
                    // With no company selected, the signing list is fetched again, for example
                    // after the user returns from ActivityPointApply.
                    if (selectedSigning != null) {
                        getPrePayBalance();
                    } else {
                        getSigningListV3("2");
                    }
                    break;
                case "5":
                    getDiscountBalance();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Only RESULT_OK reloads; a cancelled confirm leaves the shown balance as it was.
            case REQUEST_THIRD_PAY_CONFIRM:
                if (resultCode == RESULT_OK) {
                    switch (mode) {
                        case "0":
                            getMPointsBalance();
                            break;
                        case "2":
                            getPrePayBalance();
                            break;
                        case "5":
                            getDiscountBalance();
                    }
                }
                break;
            case REQUEST_COMPANY:
                if (resultCode == RESULT_OK) {
                    // setSigning stores the picked company and, in mode "2", relabels btnSigning
                    // and reloads the prepaid balance for it.
                    setSigning((PaySigningBean) data.getSerializableExtra("signing"));
                }
                break;
        }
    }

    /**
     * Created only on the non-guest path of init; getCurrentLocation reads the last known location
     * from it.
     */
    private FusedLocationProviderClient locationClient;

    private MtaxiButton btnBack;

    private TextView textTitle;
    private TextView textDesc;
    private TextView textBalance;

    private MtaxiButton btnSigning;

    // 預設第三方綁定控制按鈕與儲值金額
    private MtaxiButton btnDefaultThirdPay;
    private MtaxiButton btnOtherThirdPay;
    private EditText editPrice;
    private MtaxiButton btnMPointRecord;

    private MtaxiButton btnHelp;

    private LinearLayout layoutDiscountRecord;
    private ConstraintLayout layoutCallTaxi;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;

    /**
     * Shown only after a successful discount balance load, with the pending balance filled into
     * its text.
     */
    private TextView textNoActiveBalance;

    /**
     * Set only by the mode "0" balance handler. Stays null until that load returns, and while null
     * checkMPointAddPrice puts no minimum on the amount.
     */
    private MPointBalance mPointBalance;
    // 0.紅利金、2.預付車資、5.Ｄpoint
    private String mode;
    /**
     * Base URL for toWebPayUrl; when null or empty, the other-pay button opens nothing.
     */
    private String webPayUrl;
    /**
     * Sent as ppe_prepaid_bill_type: empty in mode "0", "2" in mode "2", "5" in mode "5".
     */
    private String billType;
    private String payMvpnPurse;

    /**
     * Required by getPrePayBalance, toPayConfirm and toWebPayUrl in mode "2", which all read its
     * company id.
     */
    private PaySigningBean selectedSigning;
    /**
     * Holds only entries whose getMode() is "2" when it comes from the intent; a list from the
     * server is stored as it arrives.
     */
    private ArrayList<PaySigningBean> signingList;

    /**
     * When non-null, the call-taxi buttons use it directly and skip the location and
     * reverse-geocoding path.
     */
    private Address address;

    /**
     * Opened in init on both the guest and non-guest paths; mode "2" taxi calls save the selected
     * company id in it.
     */
    private SharedPreferences bankSetting;

    /**
     * When non-empty, both pay buttons first show it in a dialog whose continue button goes on
     * with the payment.
     */
    private String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_add);
        // findView must run first, because setListener and init use the view fields it fills.
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);

        textTitle = findViewById(R.id.title);
        textDesc = findViewById(R.id.text_desc);
        textBalance = findViewById(R.id.text_balance);

        btnSigning = findViewById(R.id.btn_signing);

        btnDefaultThirdPay = findViewById(R.id.btn_default_third_pay);
        btnOtherThirdPay = findViewById(R.id.btn_other_third_pay);
        editPrice = findViewById(R.id.edit_price);
        btnMPointRecord = findViewById(R.id.btn_mpoint_record);

        btnCallTaxi = findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = findViewById(R.id.btn_call_prepay_taxi);

        btnHelp = findViewById(R.id.btn_help);

        layoutDiscountRecord = findViewById(R.id.layout_discount_record);
        layoutCallTaxi = findViewById(R.id.layout_call_taxi);

        textNoActiveBalance = findViewById(R.id.text_no_active_balance);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDefaultThirdPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button checks the amount limit before the guest check, while the other-pay
                // button checks guest status first.
                if(!checkMPointAddPrice())
                {
                    showAddLimitDialog();
                }
                else if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(ActivityPointAdd.this, false);
                } else {
                    if (msg.length() > 0) {
                        JDialog.showDialog(ActivityPointAdd.this, app.getString(R.string.note), msg, app.getString(R.string.cancel), app.getString(R.string.mpoint_continue_add), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toPayConfirm();
                            }
                        }, -1);
                    } else {
                        // Goes to ActivityPointAddConfirm, whose result returns under
                        // REQUEST_THIRD_PAY_CONFIRM.
                        toPayConfirm();
                    }
                }
            }
        });
        btnOtherThirdPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(ActivityPointAdd.this, false);
                } else {
                    if (!checkMPointAddPrice()) {
                        showAddLimitDialog();
                    } else if (msg.length() > 0) {
                        JDialog.showDialog(ActivityPointAdd.this, app.getString(R.string.note), msg, app.getString(R.string.cancel), app.getString(R.string.mpoint_continue_add), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the web payment page built from webPayUrl and the entered
                                // amount.
                                toWebPayUrl();
                            }
                        }, -1);
                    } else {
                        toWebPayUrl();
                    }
                }
            }
        });

        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlocks both pay buttons only for non-empty text that does not start with '0'.
                // For example, "100" unlocks them, while "" and "05" keep them locked.
                if (s.length() > 0 && !"0".equals(String.valueOf(s.charAt(0)))) {
                    setBtnThirdPayUnLocked();
                } else {
                    setBtnThirdPayLocked();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(ActivityPointAdd.this, false);
                } else {
                    // Opens the record screen for the current mode and company; isAddLocked is
                    // always true from this screen.
                    Intent intent = new Intent(ActivityPointAdd.this, ActivityPointRecord.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", mode);
                    bundle.putSerializable("signing", selectedSigning);
                    bundle.putBoolean("isAddLocked", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        btnMPointRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(ActivityPointAdd.this, false);
                } else {
                    // Mode "5" records are shown on the record tab of DiscountMainRecordActivity;
                    // every other mode uses ActivityPointRecord.
                    if (mode.equals("5")) {
                        Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(ActivityPointAdd.this, ActivityPointRecord.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", mode);
                        bundle.putSerializable("signing", selectedSigning);
                        bundle.putBoolean("isAddLocked", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        btnSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no company chosen, the alert lets the user leave the screen or apply for
                // one instead of opening the picker.
                if (selectedSigning == null) {
                    showNotSelectedSigningAlert();
                } else {
                    Intent intent = new Intent(ActivityPointAdd.this, SelectSigningCompany.class);
                    Bundle bundle = new Bundle();

                    // Passes the whole list and the current company id so the picker knows which
                    // entry is selected; its answer comes back through REQUEST_COMPANY.
                    bundle.putSerializable("company_list", signingList);
                    bundle.putString("selected_company", selectedSigning.getCompanyId());

                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_COMPANY);
                }
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode "5" this button opens the usable-point tab instead of calling a taxi.
                if (mode.equals("5")) {
                    Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if (address != null) {
                        // Call type 4 is used for mode "2", and 5 is used for mode "0" and as the
                        // default.
                        int callType = 5;
                        switch (mode) {
                            case "0":
                                callType = 5;
                                break;
                            case "2":
                                callType = 4;
                                if (selectedSigning != null) {
                                    // Saves the selected company id under
                                    // call_car_signing_company_id before toCallTaxi runs.
                                    bankSetting.edit().putString("call_car_signing_company_id", selectedSigning.getCompanyId()).apply();
                                }
                                break;
                        }
                        toCallTaxi(ActivityPointAdd.this, address, false, callType, "");
                    } else {
                        // The loading dialog is closed inside getCurrentLocation, on a missing
                        // permission, a failure or a success.
                        JDialog.showLoading(ActivityPointAdd.this);
                        getCurrentLocation(false);
                    }
                }
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as btnCallTaxi; the only difference is that true is passed as the
                // prepay flag to toCallTaxi or getCurrentLocation.
                if (mode.equals("5")) {
                    Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if (address != null) {
                        int callType = 5;
                        switch (mode) {
                            case "0":
                                callType = 5;
                                break;
                            case "2":
                                callType = 4;
                                if (selectedSigning != null) {
                                    bankSetting.edit().putString("call_car_signing_company_id", selectedSigning.getCompanyId()).apply();
                                }
                                break;
                        }
                        toCallTaxi(ActivityPointAdd.this, address, true, callType, "");
                    } else {
                        JDialog.showLoading(ActivityPointAdd.this);
                        getCurrentLocation(true);
                    }
                }
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only modes "0" and "5" open help; in mode "2" a click does nothing.
                switch (mode) {
                    case "0":
                        // The help URL resource may be empty, and then a click in mode "0" does
                        // nothing.
                        if (app.getString(R.string.mpoint_help_url).length() > 0) {
                            MWebView.open(ActivityPointAdd.this, app.getString(R.string.help), app.getString(R.string.mpoint_help_url));
                        }
                        break;
                    case "5":
                        MWebView.open(ActivityPointAdd.this, app.getString(R.string.help), app.getString(R.string.point_add_help_discount_url));
                        break;
                }
            }
        });

        layoutDiscountRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DiscountMainRecordActivity on the usable-point tab; this layout is made
                // visible only in mode "5".
                Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void init() {
        bankSetting = getSharedPreferences("BankSetting", MODE_PRIVATE);

        // Guests are sent to login and the rest of setup is skipped, so mode, locationClient and
        // the balances stay unset.
        if (app.getMemberProfile().isGuest()) {
            UiHelper.loginLaterAct(ActivityPointAdd.this, false);
        } else {
            locationClient = LocationServices.getFusedLocationProviderClient(this);

            Bundle bundle = getIntent().getExtras();
            // Reads the extras without a null check, so the starting intent must carry extras with
            // a "mode" entry.
            mode = bundle.getString("mode");

            // For one app type, the balance text and record button get alternate colors.
            if("173".equals(app.getString(R.string.appTypeNew))) {
                textBalance.setTextColor(getResources().getColor((R.color.text_btn)));
                btnMPointRecord.setTextColor(getResources().getColor((R.color.text_btn)));
                btnMPointRecord.setBackground(getResources().getDrawable((R.drawable.background_white_stroke_green_round_corner)));
            }

            webPayUrl = app.getRecommend().getWebPayUrl();

            switch (mode) {
                case "0":
                    // Mode "0" sends an empty bill type and hides the company picker and discount
                    // record row.
                    billType = "";

                    payMvpnPurse = app.getRecommend().getPayMvpnPurse();

                    textTitle.setText(app.getString(R.string.mpoint_third_pay_add));

                    btnSigning.setVisibility(View.GONE);

                    layoutDiscountRecord.setVisibility(View.GONE);
                    layoutCallTaxi.setVisibility(View.VISIBLE);
                    btnHelp.setVisibility(View.VISIBLE);

                    if (app.getRecommend().getQrDesc() != null && app.getRecommend().getQrDesc().length() > 0) {
                        textDesc.setVisibility(View.VISIBLE);
                        // The pattern matches a literal backslash followed by 'n', so a
                        // description stored as "Line1\nLine2" with those two characters shows on
                        // two lines.
                        textDesc.setText(app.getRecommend().getQrDesc().replaceAll("\\\\n", "\n"));
                    } else {
                        textDesc.setVisibility(View.GONE);
                    }

                    break;
                case "2":
                    billType = "2";

                    payMvpnPurse = app.getRecommend().getPrepayMvpn();

                    textTitle.setText(app.getRecommend().getEpurseName());

                    btnSigning.setVisibility(View.VISIBLE);

                    layoutDiscountRecord.setVisibility(View.GONE);
                    layoutCallTaxi.setVisibility(View.VISIBLE);

                    if (app.getRecommend().getEpurseDesc() != null && app.getRecommend().getEpurseDesc().length() > 0) {
                        textDesc.setVisibility(View.VISIBLE);
                        textDesc.setText(app.getRecommend().getEpurseDesc().replaceAll("\\\\n", "\n"));
                    }

                    // Both values come from intent extras; filterPrePaySigning removes entries
                    // from the intent's list in place.
                    selectedSigning = (PaySigningBean) getIntent().getSerializableExtra("signing");

                    signingList =  (ArrayList<PaySigningBean>) getIntent().getSerializableExtra("signingList");
                    // Filtering before the empty check matters: a passed list with no mode "2"
                    // entries becomes empty and leads to a server fetch.
                    filterPrePaySigning(signingList);

                    if (selectedSigning != null) {
                        setSigning(selectedSigning);
                    } else if (signingList == null || signingList.size() == 0) {
                        getSigningListV3("2");
                        setBtnThirdPayLocked();
                        return;
                    } else {
                        // The list was already filtered above, so this pass removes nothing more,
                        // and the first remaining entry becomes the selection.
                        filterPrePaySigning(signingList);
                        if (signingList.size() > 0) {
                            setSigning(signingList.get(0));
                        }
                    }

                    break;
                case "5":
                    if (app.getRecommend().getDiscount_desc() != null && app.getRecommend().getDiscount_desc().length() > 0) {
                        textDesc.setVisibility(View.VISIBLE);
                        textDesc.setText(app.getRecommend().getDiscount_desc().replaceAll("\\\\n", "\n"));
                    }

                    // Starts the discount balance load during setup; onResume then issues the same
                    // load again on first launch.
                    getDiscountBalance();

                    billType = "5";

                    payMvpnPurse = app.getRecommend().getPrepayMvpn();

                    textTitle.setText(app.getString(R.string.discount_pay_add));

                    btnSigning.setVisibility(View.GONE);
                    btnHelp.setVisibility(View.VISIBLE);

                    layoutDiscountRecord.setVisibility(View.VISIBLE);
                    layoutCallTaxi.setVisibility(View.GONE);
                    break;
            }
            // Both pay buttons start disabled until the amount field gets valid text.
            setBtnThirdPayLocked();

            if (bundle != null) {
                // When an "amt" extra is present, the amount is filled in and the confirm screen
                // opens right away. setText fires onTextChanged, which may unlock the buttons, but
                // checkMPointAddPrice is not run on this path.
                String amt = bundle.getString("amt");
                if (amt != null) {
                    editPrice.setText(amt);
                    toPayConfirm();
                }
            }
        }
    }

    /**
     * Disabled buttons are also dimmed to half opacity so the locked state is visible.
     */
    private void setBtnThirdPayLocked() {
        btnDefaultThirdPay.setEnabled(false);
        btnDefaultThirdPay.setAlpha(0.5F);

        btnOtherThirdPay.setEnabled(false);
        btnOtherThirdPay.setAlpha(0.5F);
    }

    private void setBtnThirdPayUnLocked() {
        btnDefaultThirdPay.setEnabled(true);
        btnDefaultThirdPay.setAlpha(1F);

        btnOtherThirdPay.setEnabled(true);
        btnOtherThirdPay.setAlpha(1F);
    }

    private OnTaskCompleted<MPointBalance> getMPointBalanceHandler = new OnTaskCompleted<MPointBalance>() {
        @Override
        public void onTaskCompleted(MPointBalance response) {
            JDialog.cancelLoading();
            if (response != null) {
                if (response.getErrMsg().length() > 0) {
                    showInvalidDialog(response.getErrMsg());
                }
                mPointBalance = response;
                textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(mPointBalance.getBalance())));
            }
        }
    };

    private void getMPointsBalance() {
        JDialog.showLoading(this);
        // Each call creates a new single-thread executor for its task.
        new GetMPointBalance(app, getMPointBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Removes, in place, every entry whose getMode() is not "2"; a null or empty list is left as
     * it is.
     */
    private void filterPrePaySigning(ArrayList<PaySigningBean> signingList) {
        if (signingList != null && signingList.size() > 0) {
            // Removal goes through the iterator, because removing from the list while iterating it
            // would throw ConcurrentModificationException.
            for (Iterator<PaySigningBean> iterator = signingList.iterator(); iterator.hasNext(); ) {
                PaySigningBean signing = iterator.next();

                if (!signing.getMode().equals("2")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A non-empty result replaces signingList and selects its first entry, which loads that
     * company's prepaid balance. An empty or null result shows the not-selected alert.
     */
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = new OnTaskCompleted<ArrayList<PaySigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> payClaimsCompanyList) {
            JDialog.cancelLoading();
            if (payClaimsCompanyList != null && payClaimsCompanyList.size() > 0) {
                signingList = payClaimsCompanyList;
                setSigning(signingList.get(0));
            } else {
                showNotSelectedSigningAlert();
            }
        }
    };
    /**
     * The parameter hides the mode field; callers pass "2".
     */
    private void getSigningListV3(String mode) {
        JDialog.showLoading(this);
        SigningListGetV3 signingListGetV3 = new SigningListGetV3(app, getSigningListHandler);
        signingListGetV3.executeOnExecutor(Executors.newSingleThreadExecutor(), signingListGetV3.new Request(mode, ""));
    }

    /**
     * Always stores the company, but only in mode "2" relabels btnSigning, as in "Name - 123", and
     * reloads the balance.
     */
    private void setSigning(PaySigningBean signing) {
        selectedSigning = signing;

        if (mode.equals("2")) {
            btnSigning.setText(String.format("%s - %s", selectedSigning.getCompanyName(), selectedSigning.getCompanyId()));
            getPrePayBalance();
        }
    }

    /**
     * Zero is written first, so a null response or an error leaves the balance showing 0 instead
     * of an older value.
     */
    private OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 response) {
            JDialog.cancelLoading();

            textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(0)));
            if (response != null) {
                // A response with an empty status message is treated as a success even when
                // isSuccess() is false.
                if (response.isSuccess() || response.getStatusMessage().length() <= 0) {
                    textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(response.getBalance())));
                } else {
                    showInvalidDialog(response.getStatusMessage());
                }
            }
        }
    };

    /**
     * Needs a non-null selectedSigning, whose company id is sent with the request.
     */
    private void getPrePayBalance() {
        JDialog.showLoading(this);
        GetPrePayBalanceP2 getPrePayBalanceP2 = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        getPrePayBalanceP2.executeOnExecutor(Executors.newSingleThreadExecutor(), getPrePayBalanceP2.new Request(selectedSigning.getCompanyId()));
    }

    /**
     * Same rules as the prepaid handler; in addition, on success it shows the pending balance in
     * textNoActiveBalance.
     */
    private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 response) {
            JDialog.cancelLoading();

            textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(0)));
            if (response != null) {
                if (response.isSuccess() || response.getStatusMessage().length() <= 0) {
                    textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(response.getBalance())));
                    textNoActiveBalance.setVisibility(View.VISIBLE);
                    textNoActiveBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(response.getPendingBalance())));
                } else {
                    showInvalidDialog(response.getStatusMessage());
                }
            }
        }
    };

    private void getDiscountBalance() {
        JDialog.showLoading(this);
        // The app's phone number is passed as the task argument.
        new GetDiscountBalance(app, getDiscountBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
    }

    /**
     * Passes the mode and the raw amount text; for mode "2" it adds the selected company id and
     * for mode "5" the phone number as company_id. Mode "0" sends no company_id.
     */
    private void toPayConfirm() {
        Intent intent = new Intent(ActivityPointAdd.this, ActivityPointAddConfirm.class);
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        if (mode.equals("2") || mode.equals("5")) {
            bundle.putString("company_id", mode.equals("2") ? selectedSigning.getCompanyId() : app.getPhone());
        }
        bundle.putString("price", editPrice.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_THIRD_PAY_CONFIRM);
    }

    private void toWebPayUrl() {
        String companyId = "";
        // Uses the same company mapping as toPayConfirm; mode "0" keeps an empty company id.
        switch (mode) {
            case "2":
                companyId = selectedSigning.getCompanyId();
                break;
            case "5":
                companyId = app.getPhone();
                break;
            default:
                break;
        }

        if (webPayUrl != null && webPayUrl.length() > 0) {
            Uri.Builder builder = Uri.parse(webPayUrl).buildUpon();
            // Uri.Builder encodes each value; xa and xc both carry payMvpnPurse, and xd carries
            // the amount text exactly as typed.
            builder.appendQueryParameter("xa", payMvpnPurse);
            builder.appendQueryParameter("xb", "2");
            builder.appendQueryParameter("xc", payMvpnPurse);
            builder.appendQueryParameter("xd", editPrice.getText().toString());
            builder.appendQueryParameter("apid", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("refid", app.getRecommend().getCode());
            builder.appendQueryParameter("compid", companyId);
            builder.appendQueryParameter("ppe_prepaid_bill_type", billType);

            // A fixed e-wallet version tag is sent, with one value for modes "0" and "2" and
            // another for mode "5".
            if (mode.equals("0") || mode.equals("2")) {
                builder.appendQueryParameter("ver_e-wallet", "20220411");
            } else if (mode.equals("5")) {
                builder.appendQueryParameter("ver_e-wallet", "dpointP2");
            }

            MWebView.open(ActivityPointAdd.this, app.getString(R.string.mpoint_paymethod), builder.toString());
        }
    }

    /**
     * The first button closes this screen; the second opens ActivityPointApply and keeps this
     * screen, so onResume then fetches the signing list again.
     */
    private void showNotSelectedSigningAlert() {
        JDialog.showDialog(ActivityPointAdd.this, app.getString(R.string.note), app.getString(R.string.prepay_signing_not_selected), -1, new Object[]
                {
                        app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, app.getString(R.string.prepay_signing_join_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(ActivityPointAdd.this, ActivityPointApply.class);
                        startActivity(intent);
                    }
                }
        });
    }

    private void showAddLimitDialog() {
        // Called only when checkMPointAddPrice() failed, which needs a non-null mPointBalance.
        // @addpoint is the smallest amount that brings the balance back to zero. Example:
        // balance -300 fills @point with -300 and @addpoint with 300.
        showInvalidDialog(app.getString(R.string.mpoint_add_limit).replace("@point", String.valueOf(mPointBalance.getBalance())).replace("@addpoint", String.valueOf(0 - mPointBalance.getBalance())));
    }

    /**
     * The parameter hides the msg field; the dialog has a single OK button that only dismisses it.
     */
    private void showInvalidDialog(String msg) {
        JDialog.showDialog(ActivityPointAdd.this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }});
    }

    private void getCurrentLocation(boolean isPrePay) {
        // Without fine or coarse location permission, the method closes the loading dialog and
        // returns without calling a taxi or asking for permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            JDialog.cancelLoading();
            return;
        }

        // The fallback coordinates are read before the asynchronous call, so the listener uses
        // fixed string values from PickTeam or LocationUtil's setting position.
        String latitude = this.app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
        String longitude = this.app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));

        // Both listeners are registered with this activity as their scope, so the Tasks API drops
        // them once the activity stops.
        locationClient.getLastLocation().addOnFailureListener(ActivityPointAdd.this, e -> JDialog.cancelLoading()).addOnSuccessListener(ActivityPointAdd.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Loading is closed before reverse geocoding starts, so no loading dialog is shown
                // while the address is looked up.
                JDialog.cancelLoading();

                // The device location is used when known, else the saved default position
                LatLng currentLatLng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                ReverseGeocoding reverseGeocoding = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        // A null geocoding response means no taxi call is made and nothing is
                        // shown to the user.
                        if (response != null) {
                            int callType = 5;
                            switch (mode) {
                                case "0":
                                    callType = 5;
                                    break;
                                case "2":
                                    callType = 4;

                                    if (selectedSigning != null) {
                                        bankSetting.edit().putString("call_car_signing_company_id", selectedSigning.getCompanyId()).apply();
                                    }
                                    break;
                            }
                            // Uses the same call-type mapping as the call-taxi buttons, with the
                            // geocoded address.
                            toCallTaxi(ActivityPointAdd.this, response.getAddress(), isPrePay, callType, "");
                        }
                    }
                }, app.getMapApiSetting().getType());
                reverseGeocoding.executeOnExecutor(Executors.newSingleThreadExecutor(), currentLatLng);
            }
        });
    }
    /**
     * Limits the amount only in mode "0" when the loaded balance is negative: the amount must
     * bring it to at least zero. For example, a balance of -300 with 200 entered gives -100 and
     * fails, while 300 gives 0 and passes.
     */
    private boolean checkMPointAddPrice()
    {
        // Callers reach this only from the pay buttons, which the text watcher enables only for
        // non-empty text.
        int editValue = Integer.valueOf(editPrice.getText().toString());
        if(mode.equals("0") && mPointBalance != null && mPointBalance.getBalance() < 0)
        {
            if((editValue + mPointBalance.getBalance()) < 0)
            {
               return false;
            }
        }
        return true;
    }
    /**
     * Treats "Ok" as success: it reloads the discount balance and offers a button that opens the
     * record screen with the result's isValid flag. "Error" shows the message only when it is
     * non-empty; other codes and a null result are ignored.
     */
    private final OnTaskCompleted<RedeemDiscountBillP2.RedeemDiscountResult> openDiscountBillP2Handler = new OnTaskCompleted<RedeemDiscountBillP2.RedeemDiscountResult>() {
        @Override
        public void onTaskCompleted(RedeemDiscountBillP2.RedeemDiscountResult result) {
            JDialog.cancelLoading();
            if (result != null) {
                if (result.getStatusCode().equals("Ok")) {
                    getDiscountBalance();

                    JDialog.showDialog(ActivityPointAdd.this, app.getString(R.string.discount_redeem), result.getStatusMessage(), -1, new Object[]{app.getString(R.string.mpoint_third_pay_check_info), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ActivityPointAdd.this, ActivityPointRecord.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mode", mode);
                            bundle.putSerializable("signing", selectedSigning);
                            bundle.putBoolean("isAddLocked", true);
                            // Unlike the other record-screen launches, this one also passes
                            // isValid from the redeem result.
                            bundle.putBoolean("isValid", result.isValid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }});
                } else if (result.getStatusCode().equals("Error")) {
                    if (result.getStatusMessage().length() > 0) {
                        JDialog.showDialog(ActivityPointAdd.this, app.getString(R.string.note), result.getStatusMessage(), -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }});
                    }
                }
            }
        }
    };

}
