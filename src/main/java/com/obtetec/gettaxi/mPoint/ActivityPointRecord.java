/*
 * Shows a balance and a paged history list for one of two record kinds, chosen by the "mode"
 * intent extra. With "0" it loads a member point balance and records; with "2" it loads a prepay
 * balance and records for the company of the PaySigningBean passed as "signing". onCreate binds
 * views, attaches listeners and then runs init, which reads the extras, starts a background
 * location lookup and fires async tasks. Their OnTaskCompleted handlers fill the balance text and
 * append rows to the PointRecordAdapter. Scrolling down to the end of the list requests more
 * records; in mode "2" the sn field carries the paging cursor from each response into the next
 * request. The two call-taxi buttons pass the reverse-geocoded address to toCallTaxi, geocoding on
 * demand when the startup lookup has not produced one yet.
 */
package com.obtetec.gettaxi.mPoint;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.PointRecordAdapter;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetMPointRecord;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.GetPrePayRecordP2;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PrePayBalance;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.discount.DiscountRecordFragment;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ActivityPointRecord extends DispatchActivity {
    private TextView textBalance;
    private TextView textTitle;
    private MtaxiButton btnBack;
    private ClickableRecyclerView recyclerView;
    private PointRecordAdapter pointRecordAdapter;
    private MtaxiButton btnAdd;
    /**
     * Backing list handed to the adapter in initRecordAdapter; rows are added and cleared through
     * the adapter, not through this list.
     */
    private ArrayList<PointRecord> pointRecordList = new ArrayList<>();
    private TextView textPointNoneRecord;
    /**
     * Read from the "mode" extra in init and switched on by the scroll listener, both call-taxi
     * buttons and the geocoding callback. Only "0" and "2" trigger loading; any other value keeps
     * gpsType at 5.
     */
    private String mode;
    /**
     * Taken from the "isAddLocked" extra; when true, showBtnAddLock disables and hides the add
     * button.
     */
    private Boolean isAddLocked = false;
    private PaySigningBean selectedSigning;
    /**
     * Paging cursor for prepay records. An empty string marks the first page, so the handler
     * clears the adapter before appending. A response sn of "0" marks the end of the records and
     * is never stored here.
     */
    private String sn;
    public static String discount_record_type_notActive = "notActive";

    private LinearLayout layoutRecord, btnCallTaxi, btnCallPrePayTaxi;
    private LinearLayout layoutTab;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TextView textRecentRecord, textUnimplementedMsg;
    private ConstraintLayout layoutCallTaxi;
    private FusedLocationProviderClient locationClient;
    /**
     * Filled asynchronously by the no-argument getCurrentLocation and null until a geocoding
     * response arrives. The call-taxi buttons check it to decide whether to geocode on demand.
     */
    private Address address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setListener and init, because both dereference the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_record);
        findView();
        setListener();
        init();
    }


    private void findView() {
        textBalance = findViewById(R.id.text_balance);
        textTitle = findViewById(R.id.title);
        btnBack = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recyclerView);
        btnAdd = findViewById(R.id.btn_mpoint_add);
        textPointNoneRecord = findViewById(R.id.text_point_none_record);
        layoutRecord = findViewById(R.id.layout_record);

        layoutTab = findViewById(R.id.layout_tab);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        textRecentRecord = findViewById(R.id.text_recent_record);
        textUnimplementedMsg = findViewById(R.id.text_unimplemented_msg);
        layoutCallTaxi = findViewById(R.id.layout_call_taxi);
        btnCallTaxi = findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = findViewById(R.id.btn_call_prepay_taxi);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with an empty intent, so the caller only learns that the
                // screen was closed normally.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once nothing is left below, so isMax is true
                // only at the bottom. Requiring dy > 0 restricts loading to downward scrolls. For
                // example, a fling that reaches the last row gives dy = 40 and isMax = true, so
                // the next page is requested.
                boolean isMax = !recyclerView.canScrollVertically(1);
                if (dy > 0 && isMax) {
                    switch (mode) {
                        case "0":
                            getMPointRecord();
                            break;
                        case "2":
                            getPrePayRecord();
                            break;
                    }
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button only closes the screen, without setting a result.
                finish();
            }
        });
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    // gpsType defaults to 5; only mode "2" changes it to 4, and the same choice is
                    // repeated in the other button and in the geocoding callback.
                    int gpsType = 5;
                    switch (mode) {
                        case "0":
                            break;
                        case "2":
                            gpsType = 4;
                            break;
                    }
                    toCallTaxi(ActivityPointRecord.this, address, false, gpsType, "");
                } else {
                    // With no cached address, the loading dialog stays up while the one-shot
                    // lookup runs. That lookup cancels the dialog and calls toCallTaxi itself once
                    // geocoding returns.
                    JDialog.showLoading(ActivityPointRecord.this);
                    getCurrentLocation(false);
                }
            }
        });
        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    int gpsType = 5;
                    switch (mode) {
                        case "0":
                            break;
                        case "2":
                            gpsType = 4;
                            break;
                    }
                    // Same flow as the call-taxi button, except that isPrePay is true here and in
                    // the fallback lookup.
                    toCallTaxi(ActivityPointRecord.this, address, true, gpsType, "");
                } else {
                    JDialog.showLoading(ActivityPointRecord.this);
                    getCurrentLocation(true);
                }
            }
        });
    }

    private void init() {
        // The location client must exist before either getCurrentLocation overload runs, since
        // both call getLastLocation on it.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Registered before the guest check, so the list height is adjusted after layout even when
        // the guest path returns early.
        layoutCallTaxi.getViewTreeObserver().addOnGlobalLayoutListener(layoutCallTaxiGlobalFocusChangeListener);

        if (app.getMemberProfile().isGuest()) {
            // Guests are sent to the login prompt, and no balance, records or location are
            // requested.
            UiHelper.loginLaterAct(this, false);
            return;
        }
        if ("173".equals(app.getString(R.string.appTypeNew))) {
            textBalance.setTextColor(getResources().getColor(R.color.text_btn));
        }

        // Resets the stored record cursor to empty, so the first mode "0" request sends an empty
        // sn.
        app.getMemberProfile().setmPointRecSn("");
        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        isAddLocked = intent.getBooleanExtra("isAddLocked", false);

        // This overload only caches the address for later button taps; it never starts a call.
        getCurrentLocation();
        // The adapter must exist before any record handler runs, because the handlers call
        // getItemCount, clear and add on it.
        initRecordAdapter();
        showBtnAddLock();
        if (mode != null) {
            switch (mode) {
                case "0":
                    layoutCallTaxi.setVisibility(View.VISIBLE);
                    textTitle.setText(app.getString(R.string.mpoint_record_title));
                    getMPointBalance();
                    getMPointRecord();
                    break;
                case "2":
                    layoutCallTaxi.setVisibility(View.VISIBLE);
                    textTitle.setText(app.getString(R.string.prepay_signing_record_title));
                    // Both prepay requests need the signing's company id. Without a "signing"
                    // extra, neither is sent and the screen keeps its initial texts.
                    selectedSigning = (PaySigningBean) intent.getSerializableExtra("signing");
                    // Starting from an empty cursor makes the first successful record response
                    // clear the adapter.
                    sn = "";
                    if (selectedSigning != null) {
                        getPrePayBalance();
                        getPrePayRecord();
                    }
                    break;
            }
        }

    }

    private void initTab(boolean isSelectTab1) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            DiscountRecordFragment discountRecordFragment = new DiscountRecordFragment();
            DiscountRecordFragment discountRecordNoActiveFragment = new DiscountRecordFragment();
            Bundle bundle = new Bundle();

            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return discountRecordFragment;
                    case 1:
                        bundle.putString("type", discount_record_type_notActive);
                        discountRecordNoActiveFragment.setArguments(bundle);
                        return discountRecordNoActiveFragment;
                    default:
                        return null;
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        int index = isSelectTab1 ? 0 : 1;
        tabLayout.getTabAt(index).select();
    }

    private void initRecordAdapter() {
        pointRecordAdapter = new PointRecordAdapter(this, pointRecordList);
        recyclerView.setAdapter(pointRecordAdapter);
    }

    /**
     * Keeps the enabled state and visibility of the add button in step with isAddLocked.
     */
    private void showBtnAddLock() {
        if (isAddLocked) {
            btnAdd.setEnabled(false);
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setEnabled(true);
            btnAdd.setVisibility(View.VISIBLE);
        }
    }

    private void getMPointBalance() {
        // The loading dialog shown here is dismissed by getMPointBalanceHandler when the task
        // completes. Each call creates a fresh single-thread executor.
        JDialog.showLoading(this);
        new GetMPointBalance(app, getMPointBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private OnTaskCompleted<MPointBalance> getMPointBalanceHandler = new OnTaskCompleted<MPointBalance>() {
        @Override
        public void onTaskCompleted(MPointBalance balance) {
            JDialog.cancelLoading();
            if (balance != null) {
                // A non-empty error message replaces the balance with a dialog. Otherwise the
                // balance fills the "@point" placeholder; a balance of 120, for example, replaces
                // "@point" with "120".
                if (balance.getErrMsg().length() > 0) {
                    showInvalidDialog(balance.getErrMsg());
                } else {
                    textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(balance.getBalance())));
                }
            }
        }
    };

    private void getMPointRecord() {
        GetMPointRecord event = new GetMPointRecord(app, getMPointRecordHandler);
        // The request carries the phone, the platform "android", the app type, the version name
        // and the stored record cursor from the member profile.
        event.executeOnExecutor(Executors.newSingleThreadExecutor(), event.new Request(app.getPhone(),
                "android", app.getString(R.string.appTypeNew), app.getVersionName(), app.getMemberProfile().getmPointRecSn()));
    }

    private OnTaskCompleted<ArrayList<PointRecord>> getMPointRecordHandler = new OnTaskCompleted<ArrayList<PointRecord>>() {
        @Override
        public void onTaskCompleted(ArrayList<PointRecord> recordList) {
            // If rows are already shown and the response is empty, the user has reached the
            // bottom, and a toast says so unless the activity is closing. An empty first page
            // skips this check and leaves the "no record" text visible.
            if (pointRecordAdapter.getItemCount() > 0 && (recordList == null || recordList.size() == 0) && !isFinishing() && !isDestroy()) {
                Toast.makeText(ActivityPointRecord.this, app.getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a non-empty list hides the "no record" text and appends rows, so a null
            // response changes nothing.
            if (recordList != null && recordList.size() > 0) {
                textPointNoneRecord.setVisibility(View.GONE);
                addRecordList(recordList);
            }
        }
    };

    private void getPrePayBalance() {
        JDialog.showLoading(this);
        // The loading dialog is dismissed by getPrePayBalanceP2Handler, whether or not the
        // response succeeds.
        GetPrePayBalanceP2 event = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        event.executeOnExecutor(Executors.newSingleThreadExecutor(), event.new Request(selectedSigning.getCompanyId()));
    }

    private OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 prePayBalance) {
            JDialog.cancelLoading();
            // A null or unsuccessful response only closes the loading dialog; the balance text
            // stays as it was.
            if (prePayBalance != null && prePayBalance.isSuccess()) {
                textPointNoneRecord.setVisibility(View.GONE);
                textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(prePayBalance.getBalance())));
                if (mode.equals("5")) {
                    textUnimplementedMsg.setVisibility(View.VISIBLE);
                    textUnimplementedMsg.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(prePayBalance.getPendingBalance())));
                }
                // A zero balance is still displayed, and a dialog then points out that nothing is
                // left.
                if (prePayBalance.getBalance() == 0) {
                    showInvalidDialog(app.getString(R.string.discount_record_none_balance));
                }
            }
        }
    };

    private OnTaskCompleted<PrePayBalance> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalance>() {
        @Override
        public void onTaskCompleted(PrePayBalance prePayBalance) {
            if (prePayBalance != null && prePayBalance.isSuccess()) {
                textPointNoneRecord.setVisibility(View.GONE);
                textBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(prePayBalance.getBalance())));
                if (mode.equals("5")) {
                    textUnimplementedMsg.setVisibility(View.VISIBLE);
                    textUnimplementedMsg.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(prePayBalance.getUnalidated_opts())));
                }
                if (prePayBalance.getBalance() == 0) {
                    showInvalidDialog(app.getString(R.string.discount_record_none_balance));
                }
            }
            JDialog.cancelLoading();
        }
    };

    private void getPrePayRecord() {
        GetPrePayRecordP2 event = new GetPrePayRecordP2(app, getPrePayRecordP2Handler);
        // The cursor is sent as a string; an empty sn asks for the first page, and the third
        // request field is always empty here.
        event.executeOnExecutor(Executors.newSingleThreadExecutor(), event.new Request(selectedSigning.getCompanyId(), String.valueOf(sn), ""));
    }

    private OnTaskCompleted<GetPrePayRecordP2.Response> getPrePayRecordP2Handler = new OnTaskCompleted<GetPrePayRecordP2.Response>() {
        @Override
        public void onTaskCompleted(GetPrePayRecordP2.Response response) {
            if (response != null) {
                // Any non-null response hides the "no record" text, including a failed one.
                textPointNoneRecord.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    // An empty cursor means this is the first page, so leftover rows are cleared
                    // before the new ones are appended.
                    if (sn.length() == 0) {
                        pointRecordAdapter.clear();
                    }
                    // An sn of "0" means no more records. The adapter and sn stay unchanged, so
                    // another bottom scroll repeats the same request and shows the toast again.
                    if (!response.getSn().equals("0")) {
                        addRecordList(response.getList());
                        // Storing the returned sn makes the next bottom-scroll request continue
                        // after the rows just added.
                        sn = response.getSn();
                    } else {
                        if (isFinishing() || isDestroy()) {
                            return;
                        }
                        Toast.makeText(ActivityPointRecord.this, app.getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed response shows the server message in a dialog with a single dismiss
                    // button.
                    JDialog.showDialog(ActivityPointRecord.this, app.getString(R.string.note), response.getMsg(), -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }});
                }
            }
        }
    };

    private void addRecordList(ArrayList<PointRecord> recordList) {
        // Appends the rows one at a time in response order, through the adapter.
        for (int i = 0; i < recordList.size(); i++) {
            pointRecordAdapter.add(recordList.get(i));
        }
    }

    /**
     * Shared by the balance handlers to show a message with a single OK button that only dismisses
     * the dialog.
     */
    private void showInvalidDialog(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }});
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutCallTaxiGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs after the first layout pass, when both layouts have real heights. The listener
            // then removes itself, so setHeight runs only once.
            setHeight();
            layoutCallTaxi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void setHeight() {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The list gets the space left above the call-taxi bar. For example, a 1600 px record area
        // and a 300 px bar give the list a height of 1300 px. If the bar is gone at the time, its
        // height counts as 0.
        layoutParams.height = layoutRecord.getHeight() - layoutCallTaxi.getHeight();
        recyclerView.setLayoutParams(layoutParams);
    }

    private void getCurrentLocation() {
        // Without fine or coarse location permission the lookup is skipped silently, and address
        // stays null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The geocoded point is the last known location; when there is none it comes from the
        // "PickTeam" preferences, falling back to LocationUtil's default.
        String default_latitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).
                getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
        String default_longitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).
                getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));

        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location success) {
                LatLng latLng = success != null ? LocationUtil.locationToLatLng(success) : new LatLng(
                        Double.valueOf(default_latitude),
                        Double.valueOf(default_longitude));

                // Only a non-null geocoding response is stored; otherwise address keeps its
                // previous value.
                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        if (response != null) {
                            address = response.getAddress();
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });
    }

    /**
     * Unlike the startup lookup, this overload falls back to LocationUtil's setting location
     * rather than its default. It also cancels the loading dialog on every exit path and calls
     * toCallTaxi directly instead of caching the address.
     */
    private void getCurrentLocation(boolean isPrePay) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The dialog shown by the button must be closed here, because no callback will run to
            // close it.
            JDialog.cancelLoading();
            return;
        }
        String latitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).
                getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
        String longitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).
                getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));
        // Both the failure listener and the success listener cancel the loading dialog, so it
        // closes however getLastLocation ends.
        locationClient.getLastLocation().addOnFailureListener(this, e -> JDialog.cancelLoading()).addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                JDialog.cancelLoading();
                LatLng latLng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(
                        Double.valueOf(latitude),
                        Double.valueOf(longitude));

                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        // A null geocoding response ends the flow with no call and no message; the
                        // loading dialog is already closed at this point.
                        if (response != null) {
                            int gpsType = 5;
                            switch (mode) {
                                case "0":
                                    break;
                                case "2":
                                    gpsType = 4;
                                    break;
                            }
                            // The geocoded address is passed straight through and not stored in
                            // address, so a later tap geocodes again unless the startup lookup has
                            // filled the field by then.
                            toCallTaxi(ActivityPointRecord.this, response.getAddress(), isPrePay, gpsType, "");
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });
    }


}
