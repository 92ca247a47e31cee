/*
 * Shows the company-billed subset of the pay methods passed in its arguments and returns the
 * chosen one to the hosting PaySelectActivity as its result. newInstance packs the arguments.
 * onCreateView binds the views and wires the listeners. Then init reads the arguments, starts an
 * address lookup and builds the list through setCompanyList, which uses the PayMethod list when
 * present and otherwise converts the MPayMethodItem list. Picking an item with pay UI 9 first
 * opens SigningListActivity, whose answer arrives in onActivityResult; other items go straight to
 * setResult, which finishes. When nothing can be listed, the call-taxi buttons stay visible
 * instead and use the cached address, or look it up first.
 */
package com.obtetec.gettaxi.pay.select;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.SigningListActivity;
import com.obtetec.gettaxi.adapter.PaymethodAdapter;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;

public class PaySelectCompanyFragment extends BaseFragment {
    /**
     * Request code given to startActivityForResult when SigningListActivity is opened and matched
     * in onActivityResult; no other request is started here.
     */
    private final static int REQUEST_SIGNING_LIST = 0;

    private View root;
    private ConstraintLayout layoutCallTaxi;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;
    private ListView listCompany;
    private TextView textTitle;
    private TextView textPointNoneRecord;

    /**
     * Preselected pay index from the arguments, -1 when absent; it is only handed to the adapter
     * to mark the starting row.
     */
    private int selectedPaymethod;
    private ArrayList<PayMethod> payCompanyList;
    private PaymethodAdapter paymethodAdapter;

    /**
     * When true, neither builder shows the list: getPayList still filters but falls through to the
     * empty view, and get178List adds no item at all.
     */
    private boolean isLockSigning = false;
    /**
     * A null list turns the check off, so every row is selectable; otherwise a tap on a row whose
     * pay UI is not in the list is ignored.
     */
    private ArrayList<Integer> needCardEnablePayList;//需要有卡狀態才能使用的支付清單

    private FusedLocationProviderClient locationClient;
    /**
     * Filled by the lookup started in init or by a button's own lookup; while it is null, the call
     * buttons start a fresh lookup before calling.
     */
    private Address address;

    private SharedPreferences bankSetting;

    /**
     * 接收簽單清單的結果，並回傳父頁面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SIGNING_LIST) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Both extras must be present. The touch handler stored the selection in the
                // adapter before SigningListActivity launched, so the adapter's selected index is
                // what goes back. A cancelled result, a null intent or a missing extra leaves the
                // page open with no result set.
                if (intent.hasExtra("signing") && intent.hasExtra("nego")) {
                    setResult(paymethodAdapter.getSelectedPaymethod(), (PaySigningBean) intent.getSerializableExtra("signing"), (PpeNegoMsgBean) intent.getSerializableExtra("nego"));
                }
            }
        }
    }

    /**
     * The keys written here are the ones init and setCompanyList read back. A non-null "paymethod"
     * list wins over "mpaymethod", so only one of the two lists is ever shown.
     */
    public static PaySelectCompanyFragment newInstance(ArrayList<PayMethod> paymethod, ArrayList<MPayMethodItem> mPaymethod, int selectedPaymethod, boolean isLockSigning, ArrayList<Integer> needCardEnablePayList) {
        PaySelectCompanyFragment fragment = new PaySelectCompanyFragment();
        Bundle args = new Bundle();
        args.putSerializable("paymethod", paymethod);
        args.putSerializable("mpaymethod", mPaymethod);
        args.putInt("selected_paymethod", selectedPaymethod);
        args.putBoolean("isLockSigning", isLockSigning);
        args.putSerializable("needCardEnablePay", needCardEnablePayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_pay_select_company, container, false);

        // findView must run first because setListener attaches to listCompany and init fills the
        // views. The touch listener reads paymethodAdapter only when a touch happens, after init
        // has built it.
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        layoutCallTaxi = (ConstraintLayout) root.findViewById(R.id.layout_call_taxi);
        btnCallTaxi = (LinearLayout) root.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = (LinearLayout) root.findViewById(R.id.btn_call_prepay_taxi);
        listCompany = (ListView) root.findViewById(R.id.list_company_card);
        textTitle = (TextView) root.findViewById(R.id.text_title);
        textPointNoneRecord = (TextView) root.findViewById(R.id.text_point_none_record);
    }

    private void setListener() {
        // Selection happens on ACTION_DOWN through a touch listener rather than an item click
        // listener. Every path returns false, which leaves the event to the ListView so that
        // scrolling and its own press handling still work.
        listCompany.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int position = listCompany.pointToPosition((int) event.getX(), (int) event.getY());
                    if (position != AdapterView.INVALID_POSITION) {
                        final PayMethod selectedPaymethod = paymethodAdapter.getItem(position);
                        // Rows whose pay UI is missing from needCardEnablePayList are skipped
                        // outright, with no change to the selection and no dialog.
                        if (needCardEnablePayList != null && !needCardEnablePayList.contains(selectedPaymethod.getPayUi())) {
                            return false;
                        }
                        // The adapter is marked first because onActivityResult reads this
                        // selection back in the pay UI 9 case.
                        paymethodAdapter.setSelectedPay(selectedPaymethod.getIndex());
                        // With an offset selected on the host activity, a dialog comes first. The
                        // first button goes on exactly as the branch below, except that it also
                        // puts a null selectedOffset extra for SigningListActivity. The second
                        // button switches the host to its person tab and sets no result.
                        if (((PaySelectActivity) activity).getSelectedOffset() != null) {
                            JDialog.showDialog(activity,
                                    app.getString(R.string.note),
                                    app.getString(R.string.slide_call_offset_not_support_paymethod),
                                    -1,
                                    app.getString(R.string.slide_call_offset_select_none),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (selectedPaymethod.getPayUi() == 9) {//電子支付
                                                Intent intent = new Intent(activity, SigningListActivity.class);
                                                Bundle data = new Bundle();
                                                data.putSerializable("signing", null);
                                                data.putSerializable("selectedOffset", null);
                                                intent.putExtras(data);
                                                startActivityForResult(intent, REQUEST_SIGNING_LIST);
                                            } else {
                                                setResult(selectedPaymethod.getIndex(), null, null);
                                            }
                                        }
                                    },
                                    app.getString(R.string.call_car_balance_not_enough_change_paymethod),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((PaySelectActivity) activity).setTabPerson();
                                        }
                                    });
                        } else {
                            // Pay UI 9 needs a signing choice first, so the result is deferred to
                            // onActivityResult. It passes a null "signing" extra.
                            if (selectedPaymethod.getPayUi() == 9) {//電子支付
                                Intent intent = new Intent(activity, SigningListActivity.class);
                                Bundle data = new Bundle();
                                data.putSerializable("signing", null);
                                intent.putExtras(data);
                                startActivityForResult(intent, REQUEST_SIGNING_LIST);
                            } else {
                                // Pay UIs 3 and 4, the only others either builder keeps, return at
                                // once with no signing or nego data.
                                setResult(selectedPaymethod.getIndex(), null, null);
                            }
                        }
                    }
                }
                return false;
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the address cached at startup when it is ready; otherwise it shows a
                // loading dialog and calls once a fresh lookup answers. The two buttons differ
                // only in the boolean passed, false here and true on the prepay button.
                if (address != null) {
                    activity.toCallTaxi(activity, address, false, 4, "");
                } else {
                    JDialog.showLoading(activity);
                    getCurrentLocation(false);
                }
            }
        });
        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    activity.toCallTaxi(activity, address, true, 4, "");
                } else {
                    JDialog.showLoading(activity);
                    getCurrentLocation(true);
                }
            }
        });
    }

    private void init() {
        bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        Bundle args = getArguments();
        selectedPaymethod = args.getInt("selected_paymethod", -1);
        needCardEnablePayList = args.containsKey("needCardEnablePay") ? (ArrayList) args.getSerializable("needCardEnablePay") : null;
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        // The lookup starts before the list is built, and its answer only fills address, so a slow
        // or failed lookup does not hold up the list.
        getCurrentLocation();
        setCompanyList();
    }

    private void setCompanyList() {
        Bundle args = getArguments();
        // Read before either builder runs, because both of them consult isLockSigning.
        isLockSigning = args.containsKey("isLockSigning") ? args.getBoolean("isLockSigning", false) : false;
        // The PayMethod list takes priority; with neither list present, the page finishes without
        // setting a result.
        if (args.containsKey("paymethod") && (ArrayList) args.getSerializable("paymethod") != null) {
            getPayList((ArrayList) args.getSerializable("paymethod"));
        } else if (args.containsKey("mpaymethod") && (ArrayList) args.getSerializable("mpaymethod") != null) {
            get178List((ArrayList) args.getSerializable("mpaymethod"));
        } else {
            finish();
        }
    }

    private void getPayList(ArrayList<PayMethod> payList) {
        // For a null or empty list neither branch below runs, so the views keep the state the
        // layout gives them.
        if (payList != null && payList.size() > 0) {
            payCompanyList = new ArrayList<>();
            for (PayMethod pay : payList) {
                // Only pay UIs 3, 4 and 9 count as company methods here; every other entry is
                // dropped.
                switch (pay.getPayUi()) {
                    case 3:
                    case 4:
                    case 9:
                        payCompanyList.add(pay);
                        break;
                    default:
                        break;
                }
            }
            // On success the call-taxi layout is hidden. On the empty or locked path it stays
            // visible so a taxi can still be called, while the title is hidden and the no-record
            // text is shown.
            if (payCompanyList.size() > 0 && isLockSigning == false) {
                textPointNoneRecord.setVisibility(View.GONE);
                setPayAdapter(listCompany, payCompanyList);
                layoutCallTaxi.setVisibility(View.GONE);
            } else {
                textPointNoneRecord.setVisibility(View.VISIBLE);
                textTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void get178List(ArrayList<MPayMethodItem> payList) {
        if (payList != null && payList.size() > 0) {
            payCompanyList = new ArrayList<>();
            // Each kept item becomes a PayMethod whose index is its position in the original list,
            // so setResult returns that position. For example, [cash, "signing" of type 3,
            // "ebillqr" of type 6] yields index 1 with pay UI 4 and index 2 with pay UI 9.
            for (int i = 0; i < payList.size(); i++) {
                switch (payList.get(i).getmType()) {
                    case 3:
                        // Both the type and the code must match; a type 3 item with any other code
                        // is skipped.
                        if (payList.get(i).getmCode().equals("signing") && isLockSigning == false) {
                            payCompanyList.add(new PayMethod(i, payList.get(i).getmTitle(), 4, false));
                        }
                        break;
                    case 6:
                        if (payList.get(i).getmCode().equals("ebillqr") && isLockSigning == false) {
                            payCompanyList.add(new PayMethod(i, payList.get(i).getmTitle(), 9, false));
                        }
                        break;
                    default:
                        break;
                }
            }

            if (payCompanyList.size() > 0 && isLockSigning == false) {
                textPointNoneRecord.setVisibility(View.GONE);
                setPayAdapter(listCompany, payCompanyList);
                layoutCallTaxi.setVisibility(View.GONE);
            } else {
                textPointNoneRecord.setVisibility(View.VISIBLE);
                textTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setPayAdapter(ListView list, ArrayList<PayMethod> payList) {
        // Sizes the ListView tall enough to show every row without scrolling. It measures each row
        // unconstrained and adds one pixel plus half the system density per row. The compound
        // assignment truncates the double sum to int at each step. With 120 px rows at density
        // 3.0, each row adds 122.5: after one row the total is 122, after two it is 244, after
        // three it is 366.
        if (payList != null && payList.size() > 0) {
            paymethodAdapter = new PaymethodAdapter(app, activity, payList, selectedPaymethod, needCardEnablePayList);
            list.setAdapter(paymethodAdapter);
            int totalHeight = 0;
            for (int i = 0; i < paymethodAdapter.getCount(); i++) {
                View listItem = paymethodAdapter.getView(i, null, list);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + 1 + 0.5 * Resources.getSystem().getDisplayMetrics().density;
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight;
        }
    }

    /**
     * Puts the extras on the activity's own launch intent, so its existing extras go back along
     * with these; selectedWelfare is always cleared. RESULT_OK is set before finish closes the
     * page.
     */
    public void setResult(int payMethod, PaySigningBean signing, PpeNegoMsgBean nego) {
        Intent intent = activity.getIntent();
        Bundle data = new Bundle();
        data.putInt("paymethod", payMethod);
        data.putSerializable("signing", signing);
        data.putSerializable("nego", nego);
        data.putSerializable("selectedWelfare", null);
        intent.putExtras(data);
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //取得目前位置
    private void getCurrentLocation() {
        // Only caches the address. A null response leaves address unchanged, so the buttons will
        // look it up again.
        reverseGeocodeCurrentLocation(new OnTaskCompleted<ReverseGeocoding.Response>() {
            @Override
            public void onTaskCompleted(ReverseGeocoding.Response response) {
                if (response != null) {
                    address = response.getAddress();
                }
            }
        });
    }

    //取得目前位置，取得後叫車
    private void getCurrentLocation(boolean isPrePayCall) {
        reverseGeocodeCurrentLocation(new OnTaskCompleted<ReverseGeocoding.Response>() {
            @Override
            public void onTaskCompleted(ReverseGeocoding.Response response) {
                // The taxi is called only when a response arrives. The address is cached at the
                // same time, so later taps skip the lookup.
                if (response != null) {
                    address = response.getAddress();
                    activity.toCallTaxi(activity, address, isPrePayCall, 4, "");
                }
            }
        });
    }

    /**
     * Looks up the address of the device's last location, or of the saved PickTeam point without a
     * location permission or a known location, and hands the answer to done.
     */
    private void reverseGeocodeCurrentLocation(final OnTaskCompleted<ReverseGeocoding.Response> done) {
        // Either the fine or the coarse permission is enough to ask for the last known location.
        // The success listener is registered with the activity, so the Tasks API drops it if the
        // activity stops before the location arrives.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.getLastLocation()
                    .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            new ReverseGeocoding(app, done, app.getMapApiSetting().getType())
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location != null ? LocationUtil.locationToLatLng(location) : getSavedLatLng());
                        }
                    });
        } else {
            new ReverseGeocoding(app, done, app.getMapApiSetting().getType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getSavedLatLng());
        }
    }

    /**
     * The saved PickTeam coordinates, or LocationUtil's default where a key is missing. A stored
     * value that isn't numeric makes Double.valueOf throw.
     */
    private LatLng getSavedLatLng() {
        SharedPreferences prefs = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // The defaults are the string forms of LocationUtil's default coordinates, so a missing
        // key round-trips through String and Double back to that same point.
        String lat = prefs.getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
        String lng = prefs.getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));
        return new LatLng(Double.valueOf(lat), Double.valueOf(lng));
    }

}
