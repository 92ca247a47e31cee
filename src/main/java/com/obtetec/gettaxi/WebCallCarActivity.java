/*
 * Lets the user choose a pickup and drop-off address and then start a taxi call, a prepaid call or
 * a booking. onCreate binds views and listeners, then starts a background fetch of the web-call
 * config. It also seeds the two-slot point list from intent extras, or from the app's scheme data
 * when the intent has none. Tapping an address field opens the autocomplete screen for that slot;
 * its result comes back through onActivityResult into setAddress. The call buttons stay inactive
 * until the config list is stored on the app, and the later booking button fetches booking
 * settings before opening the booking screen.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.asynctask.GetWebCallAppConfig;
import com.obtetec.gettaxi.bean.WebCallCarConfig;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebCallCarActivity extends BaseActivity {

    /**
     * The only request code used here; onActivityResult ignores any other code.
     */
    private static final int REQUEST_AUTOCOMPLETE = 0;

    private MtaxiButton btnBack;
    private EditText editOrigin, editDestination;
    private LinearLayout
            btnCallTaxi, btnCallPrePayTaxi, btnBookingWithin30, btnBookingAfter30;

    /**
     * Stays null when no extras or scheme data arrive. toAutoComplete then opens nothing and the
     * call buttons pass null along.
     */
    private ArrayList<Address> point; // (0)origin & (1)destination

    /**
     * Records which slot the pending autocomplete result should fill, because onActivityResult
     * gets the address but not the slot.
     */
    private int target; // (0)origin or (1)destination

    private OnTaskCompleted<ArrayList<WebCallCarConfig>> getWebCallAppConfigHandler = new OnTaskCompleted<ArrayList<WebCallCarConfig>>() {
        @Override
        public void onTaskCompleted(ArrayList<WebCallCarConfig> result) {
            // The loading dialog is dismissed whether or not the fetch succeeded. Only a non-null
            // result is stored, which is what unlocks the two call buttons.
            JDialog.cancelLoading();
            if (result != null) {
                app.setWebCallCarConfigList(result);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_AUTOCOMPLETE && resultCode == RESULT_OK && intent != null) {
            Address add = (Address) intent.getSerializableExtra("address");
            setAddress(add, target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_call_car);

        findView();
        setListener();
        init();
    }

    private void findView () {
        this.btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        this.editOrigin = (EditText) findViewById(R.id.edit_origin);
        this.editDestination = (EditText) findViewById(R.id.edit_destination);
        this.btnCallTaxi = (LinearLayout) findViewById(R.id.btn_call_taxi);
        this.btnCallPrePayTaxi = (LinearLayout) findViewById(R.id.btn_call_prepay_taxi);
        this.btnBookingWithin30 = (LinearLayout) findViewById(R.id.btn_booking_within_30);
        this.btnBookingAfter30 = (LinearLayout) findViewById(R.id.btn_booking_after_30);
    }

    private void setListener () {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the config has loaded, or after it failed, do nothing. The prepaid
                // button differs only by passing true.
                if (app.getWebCallCarConfigList() != null) {
                    toCallTaxi(point, false);
                }
            }
        });
        this.btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getWebCallCarConfigList() != null) {
                    toCallTaxi(point, true);
                }
            }
        });
        this.btnBookingWithin30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only shows a notice dialog and starts no booking.
                JDialog.showDialog(WebCallCarActivity.this, app.getString(R.string.note), app.getString(R.string.web_call_car_booking_within_30_msg), -1, new Object[]{
                        app.getString(R.string.understand),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                });
            }
        });
        this.btnBookingAfter30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getMemberProfile().isGuest()) { // 如果仍是訪客狀態, 則導至'登入不順頁'
                    UiHelper.loginLaterAct(WebCallCarActivity.this, false);
                    return;
                }
                // The task is built with its callback first and started with a request further
                // down.
                GetBookingSetting task = new GetBookingSetting(app, new OnTaskCompleted<ArrayList<BookingSetting>>() {
                    @Override
                    public void onTaskCompleted(ArrayList<BookingSetting> result) {
                        if (result != null) {
                            // Picks the tab of the first setting whose type is "General",
                            // defaulting to tab 0. With types [Airport, General] the tab is 1.
                            int tabPosition = 0;
                            for (int i = 0; i < result.size(); i++) {
                                if ("General".equals(result.get(i).getTypes())) {
                                    tabPosition = i;
                                    break;
                                }
                            }
                            Intent intentNext = new Intent(WebCallCarActivity.this, BookingMainActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("tabPosition", tabPosition);
                            extras.putSerializable("bookingSettings", result);
                            extras.putSerializable("point", point);
                            intentNext.putExtras(extras);
                            startActivity(intentNext);
                        } else {
                            // A null result means the fetch failed. The profile's error text is
                            // shown only when it is non-empty; otherwise nothing happens.
                            if (app.getMemberProfile().getBookingSettingErrMsg() != null
                                    && app.getMemberProfile().getBookingSettingErrMsg().length() > 0) {
                                JDialog.showDialog(WebCallCarActivity.this,
                                        app.getString(R.string.note),
                                        app.getMemberProfile().getBookingSettingErrMsg(),
                                        -1,
                                        new Object[]{
                                                app.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                        });
                            }
                        }
                    }
                });

                String appType = app.getString(R.string.appTypeNew);
                ExecutorService pool = Executors.newSingleThreadExecutor();
                task.executeOnExecutor(pool, task.new Request(
                        appType,
                        "Android",
                        app.getPhone()
                ));
                // shutdown lets the submitted task finish and refuses new ones, so the one-shot
                // pool ends after this request. getWebCallAppConfig uses the same pattern.
                pool.shutdown();
            }
        });
        this.editOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target = 0;
                toAutoComplete(target);
            }
        });
        this.editDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target = 1;
                toAutoComplete(target);
            }
        });
    }

    private void init () {
        getWebCallAppConfig();

        // Extras from the launching intent take priority over the scheme data held by the app.
        Bundle intentPull = getIntent().getExtras();
        if (intentPull == null) {
            intentPull = app.getSchemeData();// from scheme
        }
        if (intentPull != null) {
            this.point = new ArrayList<>();
            Address origin = (Address) intentPull.getSerializable("origin_address");
            if (origin != null) {
                this.point.add(0, origin);
                editOrigin.setText(origin.getDisplay());
            }
            Address destination = (Address) intentPull.getSerializable("destination_address");
            if (destination != null) {
                // A destination without an origin gets a null placeholder at slot 0, giving [null,
                // destination], so the destination stays at index 1.
                if (this.point.isEmpty()) {
                    this.point.add(null);
                }
                this.point.add(1, destination);
                editDestination.setText(destination.getDisplay());
            }

            // The two keys are removed from the bundle once they have been read.
            intentPull.remove("origin_address");
            intentPull.remove("destination_address");

            Address originOnly = (Address) intentPull.getSerializable("origin_address_only");
            if (originOnly != null) {
                // A null placeholder left at slot 0 is replaced rather than shifted. [null, dest]
                // becomes [originOnly, dest].
                if (!this.point.isEmpty() && this.point.get(0) == null) {
                    this.point.remove(0);
                }
                this.point.add(0, originOnly);
                // "Only" addresses are fixed: the field is dimmed and disabled, so it opens no
                // autocomplete.
                editOrigin.setAlpha(0.5f);
                editOrigin.setEnabled(false);
                editOrigin.setText(originOnly.getDisplay());
            }
            Address destinationOnly = (Address) intentPull.getSerializable("destination_address_only");
            if (destinationOnly != null) {
                if (this.point.isEmpty()) {
                    this.point.add(null);
                }
                this.point.add(1, destinationOnly);
                editDestination.setAlpha(0.5f);
                editDestination.setEnabled(false);
                editDestination.setText(destinationOnly.getDisplay());
            }
        }
    }

    private void getWebCallAppConfig() {
        JDialog.showLoading(this);
        GetWebCallAppConfig t = new GetWebCallAppConfig(app, getWebCallAppConfigHandler);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        t.executeOnExecutor(pool);
        pool.shutdown();
    }

    private void toAutoComplete(int target) {
        // The slot must already exist. With only an origin the list has size 1, so tapping the
        // destination (target 1) opens nothing.
        if (this.point != null && target < this.point.size()) {
            hideKeyboard();
            Intent intentAutoComplete = new Intent(this, AutocompleteAddress.class);
            Bundle extras = new Bundle();
            extras.putSerializable("address", this.point.get(target));
            extras.putInt("target", target);
            extras.putString("title", app.getString(R.string.address_edit_title));
            intentAutoComplete.putExtras(extras);
            startActivityForResult(intentAutoComplete, REQUEST_AUTOCOMPLETE);
        }
    }

    private void setAddress(Address add, int target) {
        // set replaces an existing slot. toAutoComplete checked the size before launching, so the
        // index exists here. A null address clears the slot and its text.
        this.point.set(target, (add != null ? add : null));
        if (target == 0) {
            editOrigin.setText(add != null ? add.getDisplay() : "");
        } else {
            editDestination.setText(add != null ? add.getDisplay() : "");
        }
        hideKeyboard();
    }

}
