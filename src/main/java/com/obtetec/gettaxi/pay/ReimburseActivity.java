/*
 * Loads the credit-card lists and the reimbursement link, and places taxi calls from the device's
 * current address. init first sets up the preferences and the location client, then starts three
 * independent steps. The signing-list fetch may chain into a redirection fetch and an alert. A
 * background location lookup fills the address field. Both card lists are built synchronously from
 * the database. The call buttons use that cached address when it has arrived; otherwise they run
 * their own lookup, which places the call directly. The reimbursement URL cached on the member
 * profile is shared by the link button, the signing handler and the alert. Card taps store the
 * choice in preferences and rebuild both lists from them.
 */
package com.obtetec.gettaxi.pay;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.PayCardAdapter;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;

/**
 * Reimbursement screen. It fills a company list (mode 8 cards) and a personal list (mode 0
 * cards) from the credit-card table, remembers the chosen card in the "BankSetting" preferences,
 * and offers reimbursement links and taxi calls from the current address. Mode 8 is passed to
 * every payment and taxi call here.
 */
public class ReimburseActivity extends DispatchActivity {
    /**
     * Request code for the new-card screen; only RESULT_OK with a "card_id" extra reloads the
     * lists.
     */
    public static final int NEWCREDITCARD = 100;

    private MtaxiButton btnBack, btnNewCreditCard, btnUrl;
    private LinearLayout btnCallTaxi, btnCallPrePayTaxi;
    private PayCardAdapter companyCardAdapter, personCardAdapter;
    private ListView listCompanyCard, listPersonCard;
    private PayCardBean selectedPayCardBean;
    private SharedPreferences bankSetting;
    private FusedLocationProviderClient locationClient;
    /**
     * Filled only by the startup lookup's geocoding callback. It stays null until that callback
     * arrives, or for good without location permission.
     */
    private Address address;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both lists are rebuilt from the database, since each adapter was built from an earlier
        // read.
        if (requestCode == NEWCREDITCARD) {
            if (resultCode == RESULT_OK && data.hasExtra("card_id")) {
                // update credit card setting
                this.setCreditCardList(true);
                this.setCreditCardList(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburse);

        this.findView();
        this.setListener();
        this.init();
    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnNewCreditCard = (MtaxiButton) findViewById(R.id.btn_new_credit_card);
        btnUrl = (MtaxiButton) findViewById(R.id.btn_url);
        btnCallTaxi = findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = findViewById(R.id.btn_call_prepay_taxi);

        listCompanyCard = (ListView) this.findViewById(R.id.list_company_card);
        listPersonCard = (ListView) this.findViewById(R.id.list_person_card);

    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached-URL branch cancels this loading dialog before opening the page;
                // otherwise the redirection task's callback cancels it.
                JDialog.showLoading(ReimburseActivity.this);

                // The URL cached on the member profile is reused. Either the callback below or
                // getPaymentRedirectionHandler fills it.
                if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                    JDialog.cancelLoading();
                    MWebView.open(ReimburseActivity.this, "", app.getMemberProfile().getReimburseUrl());
                } else {
                    GetPaymentRedirection task = new GetPaymentRedirection(app, new OnTaskCompleted<String>() {
                        @Override
                        public void onTaskCompleted(String url) {
                            JDialog.cancelLoading();

                            // A null or empty url caches nothing and opens no page, though the
                            // loading dialog is already closed.
                            if (url != null && url.length() > 0) {
                                app.getMemberProfile().setReimburseUrl(url);
                                MWebView.open(ReimburseActivity.this, "", url);
                            }
                        }
                    });

                    // Mode 8 matches the mode used for every payment and taxi call on this screen.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.new Request(8));
                }
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the address known, the taxi is called at once. Otherwise the loading dialog
                // covers a fresh lookup whose callback places the call. The prepay button below
                // does the same with isPrePay true.
                if (address != null) {
                    toCallTaxi(ReimburseActivity.this, address, false, 8, "");
                } else {
                    JDialog.showLoading(ReimburseActivity.this);
                    getCurrentLocation(false);
                }
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    toCallTaxi(ReimburseActivity.this, address, true, 8, "");
                } else {
                    JDialog.showLoading(ReimburseActivity.this);
                    getCurrentLocation(true);
                }
            }
        });

        // Passes mode 8 as "filterMode" and waits under NEWCREDITCARD so onActivityResult can
        // reload the lists.
        btnNewCreditCard.setOnClickListener(v -> {
            Intent it = new Intent(ReimburseActivity.this, PayNewCreditCard.class);
            Bundle bn = new Bundle();
            bn.putInt("filterMode", 8);
            it.putExtras(bn);
            startActivityForResult(it, NEWCREDITCARD);
        });

        listCompanyCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored before rebuilding because setCreditCardList reads the selection
                // from preferences. Both lists are rebuilt so every adapter gets the new id,
                // including the list that held the previous choice.
                selectedPayCardBean = (PayCardBean) parent.getItemAtPosition(position);
                bankSetting.edit().putString("selected_reimburse_card_Id", selectedPayCardBean.getId()).apply();
                // update screen
                setCreditCardList(true);    // refresh company list
                setCreditCardList(false);   // refresh person list
            }
        });

        listPersonCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the company list: store the id, then rebuild both lists.
                selectedPayCardBean = (PayCardBean) parent.getItemAtPosition(position);
                bankSetting.edit().putString("selected_reimburse_card_Id", selectedPayCardBean.getId()).apply();
                // update screen
                setCreditCardList(true);    // refresh company list
                setCreditCardList(false);   // refresh person list
            }
        });
    }

    private void init() {
        // Must be assigned before any list click, because the item listeners write through this
        // field.
        bankSetting = this.getSharedPreferences("BankSetting", MODE_PRIVATE);
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Starts the signing-list fetch. It opens the loading dialog, which getSigningListHandler
        // closes.
        this.getSigningListV3("4");
        // Runs in the background, so the lists below are usually built before the address arrives.
        this.getCurrentLocation();
        this.setCreditCardList(true);       // company credit card list
        this.setCreditCardList(false);      // personal credit card list
    }

    /**
     * isCompany picks the target list and adapter, and the card mode read: 8 for company cards, 0
     * for personal cards; only the "creditcard" type is read.
     * If the stored id matches no card, selectedPayCardBean keeps its earlier value.
     */
    private void setCreditCardList(boolean isCompany) {
        ArrayList<String> filterCardTypes = new ArrayList<>();
        filterCardTypes.add("creditcard");
        PayDB db = new PayDB(this);
        db.open();
        // Each call opens and closes its own database connection and rereads the cards for the
        // chosen mode.
        ArrayList<PayCardBean> al = db.getCreditCardListByTypes(filterCardTypes, isCompany ? 8 : 0);
        db.close();
        String selectedCardId = this.getSharedPreferences("BankSetting", MODE_PRIVATE).getString("selected_reimburse_card_Id", "");
        // Mark the stored card as selected if it is in the list
        if (al!=null && al.size()>0) {
            for (PayCardBean pcb : al) {
                if (pcb.getId().equals(selectedCardId)) {
                    setSelectedPayCard(pcb);
                    break;
                }
            }
        }
        if (isCompany) {
            // A new adapter replaces the old one on each call, and the stored id is passed along
            // with it.
            companyCardAdapter = new PayCardAdapter(app, this, al, selectedCardId);
            listCompanyCard.setAdapter(companyCardAdapter);
            setListViewHeight(listCompanyCard, companyCardAdapter);
        } else {
            personCardAdapter = new PayCardAdapter(app, this, al, selectedCardId);
            listPersonCard.setAdapter(personCardAdapter);
            setListViewHeight(listPersonCard, personCardAdapter);
        }
    }

    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = new OnTaskCompleted<ArrayList<PaySigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> result) {
            JDialog.cancelLoading();
            // Only a null or empty signing list acts here. A non-empty list just closes the
            // loading dialog.
            if (result == null || (result != null && result.size() == 0)) {
                // The condition holds only when the cached URL is non-null and non-empty. The
                // alert can then offer that page at once. Otherwise the URL is fetched, and its
                // handler caches it and shows the same alert.
                if (app.getMemberProfile().getReimburseUrl() != null && (app.getMemberProfile().getReimburseUrl() == null || app.getMemberProfile().getReimburseUrl().length() != 0)) {// Please check signing bill assign
                    showReimburseErrorAlert();
                } else {
                    getPaymentRedirection();
                }

            }
        }
    };

    /**
     * from is the first Request argument; the second is always "".
     */
    private void getSigningListV3(String from) {
        JDialog.showLoading(this);
        SigningListGetV3 task = new SigningListGetV3(app, getSigningListHandler);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.new Request(from, ""));
    }

    /**
     * Without fine or coarse location permission this returns and address stays null, so the call
     * buttons fall back to their own lookup. Coordinates come from the device location, or when
     * none is known from "default_latitude"/"default_longitude" in the "PickTeam" preferences, or
     * LocationUtil.getDefaultLatLng() when unset.
     */
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The fallback coordinates are read before the asynchronous call so the success callback
        // can use them when no last location exists.
        final String latitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString(
                "default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
        final String longitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString(
                "default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));

        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                LatLng latlng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                ReverseGeocoding task = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        if (response != null) {
                            // A null response leaves address unchanged, so the call buttons keep
                            // doing their own lookups.
                            address = response.getAddress();
                        }
                    }
                }, app.getMapApiSetting().getType());

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latlng);
            }
        });
    }

    /**
     * Variant for the call buttons. It forwards isPrePay and must close the loading dialog the
     * button opened on every exit path.
     */
    private void getCurrentLocation(final boolean isPrePay) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // No callback will run on this path, so the button's loading dialog is closed here.
            JDialog.cancelLoading();
            return;
        }

        final String latitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString(
                "default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
        final String longitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString(
                "default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));

        // The failure listener and the success callback both close the dialog. Geocoding then runs
        // with no dialog shown, and a null response places no call and shows nothing.
        locationClient.getLastLocation().addOnFailureListener(this, e -> JDialog.cancelLoading()).addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                JDialog.cancelLoading();
                LatLng latlng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                ReverseGeocoding task = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        if (response != null) {
                            // This address is passed straight to the call and not stored in the
                            // address field, so a later tap looks it up again.
                            toCallTaxi(ReimburseActivity.this, response.getAddress(), isPrePay, 8, "");
                        }
                    }
                }, app.getMapApiSetting().getType());

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latlng);
            }
        });
    }

    private void showReimburseErrorAlert() {
        // Callbacks can arrive after the screen is gone; the dialog is shown only while it is
        // alive.
        if (!isDestroy())
            JDialog.showDialog(this, app.getString(R.string.note),
                    app.getString(R.string.reimburse_signing_bill_none_info), -1,
                    new Object[]{app.getString(R.string.reimburse_signing_bill_none_info_detail),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The first button opens the cached reimbursement page when
                                    // one exists, then dismisses. The "understand" button only
                                    // dismisses.
                                    if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0)
                                        MWebView.open(ReimburseActivity.this, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                                    dialog.dismiss();
                                }
                            }, app.getString(R.string.understand),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }});
    }

    private final OnTaskCompleted<String> getPaymentRedirectionHandler = new OnTaskCompleted<String>() {
        @Override
        public void onTaskCompleted(String body) {
            JDialog.cancelLoading();
            // Only a non-empty body is cached and followed by the alert. Otherwise just the
            // loading dialog closes.
            if (body != null && body.length() > 0) {
                app.getMemberProfile().setReimburseUrl(body);
                showReimburseErrorAlert();
            }
        }
    };

    private void getPaymentRedirection() {
        // Skipped once the screen is destroyed, because this runs from the signing-list callback.
        if (!isDestroy()) {
            JDialog.showLoading(this);
            GetPaymentRedirection task = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.new Request(8));
        }
    }

    /**
     * Sizes the list to the sum of its row heights, measured with unconstrained specs, so every
     * card shows without the list scrolling.
     */
    private void setListViewHeight(ListView myListView, PayCardAdapter paycardAdapter) {
        myListView.setAdapter(paycardAdapter);
        int totalHeight = 0;
        for (int i = 0; i < paycardAdapter.getCount(); i++) {
            View view = paycardAdapter.getView(i, null, myListView);
            view.measure(0, 0);
            // The compound assignment narrows the double sum back to int at each step. With rows
            // of 100 px and density 3.0, each row adds 102.5, and the total goes 102, 204, 306.
            totalHeight += view.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1.0;
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Only the existing layout params object is changed; no new params are set on the view.
        params.height = totalHeight;
    }

    /**
     * Called by setCreditCardList when the stored id matches a card.
     */
    public void setSelectedPayCard (PayCardBean selectedPayCardBean) {
        this.selectedPayCardBean = selectedPayCardBean;
    }
}
