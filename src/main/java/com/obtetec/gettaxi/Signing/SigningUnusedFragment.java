/*
 * Lists the usable signing cards, opens a chosen card in the editor and, in ebqr-redeem mode,
 * places a taxi call with it. init reads the list, any preselected card and the mode from the
 * arguments, fills the adapter and scrolls to a starting row. Tapping a card fetches the full
 * signing list through SigningListGetV3; the first entry whose company id matches the tapped item
 * becomes selectedSign, is trimmed to that item's task and is opened in EditSigning with request
 * code 3. onActivityResult then either forwards the editor's extras to the host callback or, in
 * redeem mode, keeps the returned card and nego message. The call buttons read the last location,
 * reverse geocode it and start CallCarActivity through toCallTaxi.
 */
package com.obtetec.gettaxi.Signing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.SigningSelectAdapter;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.QRSigningItem;
import com.obtetec.gettaxi.bean.SigningTask;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.Iterator;

/*
    可用記帳卡列表和下單
 */
public class SigningUnusedFragment extends BaseFragment {

    private ClickableRecyclerView listSigning;
    private ConstraintLayout layoutCallTaxi, layoutSigning;
    private LinearLayout btnCallTaxi, btnCallPrePayTaxi;
    private ArrayList<QRSigningItem> unusedList;
    private SigningSelectAdapter signingSelectAdapter;
    private PaySigningBean selectedSign;
    /**
     * This holds the last tapped QRSigningItem; its PpId, PpeComId and TaskId drive the matching
     * in getSigningListHandler.
     */
    private QRSigningItem selectedSigningId;
    /**
     * The host sets this, and it is only called outside redeem mode when the editor returns.
     */
    private Callback callback;
    private FusedLocationProviderClient locationClient;
    private boolean isEbqrRedeem;
    /**
     * This is set only from an editor result in redeem mode, and it is sent back to the editor and
     * stored in dispatchInfo when calling a taxi.
     */
    private PpeNegoMsgBean negoMsgBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches toEditSign, and an editor that returns no Intent is ignored.
        if (requestCode == 3 && data != null) {
            // Outside redeem mode the whole editor bundle goes to the host; SigningListActivity,
            // for example, returns it as its own result and finishes.
            if(!isEbqrRedeem)
                callback.callback(data.getExtras());
            else {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("signing"))
                    selectedSign = (PaySigningBean) bundle.getSerializable("signing");
                if (bundle.containsKey("nego")) {
                    // A null "nego" value keeps whatever negoMsgBean was already held.
                    if (bundle.getSerializable("nego") != null)
                        negoMsgBean = (PpeNegoMsgBean) bundle.getSerializable("nego");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signing, container, false);

        findView(view);
        setListener();
        init();
        return super.onCreateView(view);
    }

    private void findView(View view) {
        listSigning = view.findViewById(R.id.recycler);
        layoutCallTaxi = view.findViewById(R.id.layout_call_taxi);
        btnCallTaxi = view.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = view.findViewById(R.id.btn_call_prepay_taxi);
        layoutSigning = view.findViewById(R.id.layout_signing);
    }

    private void setListener() {
        listSigning.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int id, int row) {
                // The adapter marks the tapped card by its PpId, then the full list is fetched
                // with an empty plate number.
                selectedSigningId = signingSelectAdapter.getItem(id);
                signingSelectAdapter.setSelectedIndex(selectedSigningId.getPpId());
                getSigningListV3("");
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up until getCurrentLocation dismisses it on missing
                // permission, location failure or location success.
                JDialog.showLoading(activity);
                getCurrentLocation(false);
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDialog.showLoading(activity);
                getCurrentLocation(true);
            }
        });
    }

    private void init() {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        // The list height depends on the final sizes of both layouts, so it is set after the first
        // layout pass.
        layoutCallTaxi.getViewTreeObserver().addOnGlobalLayoutListener(layoutToUsableGlobalFocusChangeListener);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("unusedList")) {
            unusedList = (ArrayList<QRSigningItem>) bundle.getSerializable("unusedList");
            if (bundle.containsKey("signing"))
                selectedSign = (PaySigningBean) bundle.getSerializable("signing");
            isEbqrRedeem = bundle.getBoolean("isEbqrRedeem");

            // With no preselected card, an empty number is passed, so the adapter gets no signing
            // number to match.
            signingSelectAdapter = new SigningSelectAdapter(activity, unusedList, selectedSign != null ? selectedSign.getSigningNo() : "");

            listSigning.setAdapter(signingSelectAdapter);
            // The call-taxi buttons are shown only in redeem mode.
            layoutCallTaxi.setVisibility(isEbqrRedeem ? View.VISIBLE : View.GONE);
            if (unusedList != null && unusedList.size() > 0) {
                if(isEbqrRedeem){
                    // ebqr不看selectedSign，直接捲到最底
                    listSigning.scrollToPosition(unusedList.size() - 1);
                }else {
                    if (selectedSign != null) {
                        for (int i = 0; i < unusedList.size(); i++) {
                            // The scroll goes to the first card whose PpId equals the preselected
                            // signing number; if none matches, the list does not scroll.
                            if (unusedList.get(i).getPpId().equals(selectedSign.getSigningNo())) {
                                listSigning.scrollToPosition(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /*
        列表Data
     */
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = new OnTaskCompleted<ArrayList<PaySigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> data) {
            // A null or empty list leaves the selection unchanged and opens no editor.
            if (data != null && data.size() > 0) {
                for (PaySigningBean signing : data) {
                    // Entries are matched by company id, and the bean's signing number is replaced
                    // with the clicked item's PpId. The loop stops at the first match, which is
                    // selected and opens the editor.
                    if (signing.getCompanyId().equals(selectedSigningId.getPpeComId())) {
                        signing.setSigningNo(selectedSigningId.getPpId());
                        selectedSign = signing;
                        // A TaskId of 0 keeps every task; otherwise other tasks are removed in
                        // place, so tasks 5, 7 and 9 with TaskId 7 leave only 7.
                        if(selectedSigningId.getTaskId() != 0) {
                            if(selectedSign.getTask() != null && selectedSign.getTask().size() > 0) {
                                Iterator<SigningTask> iterator = selectedSign.getTask().iterator();
                                while(iterator.hasNext()) {
                                    SigningTask signingTask = iterator.next();
                                    if(signingTask.getTaskId() != selectedSigningId.getTaskId()) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                        // The first remaining task becomes the signing task; with no tasks,
                        // setSigningTask is not called.
                        if(selectedSign.getTask() != null && selectedSign.getTask().size() > 0)
                            selectedSign.setSigningTask(selectedSign.getTask(0));
                        toEditSign();
                        break;
                    }
                }
            }
        }
    };

    private void getSigningListV3(String plateNo) {
        SigningListGetV3 task = new SigningListGetV3(app, getSigningListHandler);
        // Request is an inner class, so it is created through the task instance; both the plate
        // number and the second value are empty here.
        SigningListGetV3.Request request = task.new Request(plateNo, "");
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void setCallback(Callback cb) {
        this.callback = cb;
    }

    private void getCurrentLocation(boolean isPrePay) {
        // If neither fine nor coarse location is granted, the dialog is dismissed and nothing
        // further happens; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            JDialog.cancelLoading();
            return;
        }
        // These saved PickTeam values, or the setting coordinates, are the fallback point sent to
        // reverse geocoding when no location is returned below.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));

        locationClient.getLastLocation().addOnFailureListener(activity, e -> JDialog.cancelLoading()).addOnSuccessListener(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                JDialog.cancelLoading();
                // A null last location falls back to the saved or setting coordinates, which are
                // parsed from their stored strings.
                LatLng latLng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response data) {
                        // Only a non-null geocoding result finishes and dispatches, always with
                        // payment type 9 and the current selectedSign.
                        if (data != null) {
                            finish();
                            toCallTaxi(activity, data.getAddress(), isPrePay, 9, selectedSign);
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLng);
            }
        });
    }

    /**
     * This picks a fleet and a condition, then starts CallCarActivity. For example, with no
     * pack-gacha business, isPrePay false and payment type 9, it gives "pack-taxi" and
     * "coupon_F70_drvPay_Super". With a pack-gacha business and isPrePay true, it gives
     * "pack-gacha" and "fix0_auto_cond".
     */
    public void toCallTaxi(BaseActivity act, Address address, boolean isPrePay, int paymentType, PaySigningBean selectedSigning) {
        String fleetId, condition;
        boolean isGacha = false;
        // Any single business with fleet id "pack-gacha" is enough to make isGacha true, whatever
        // the other entries are.
        if (app.getDispatchSettings() != null && app.getDispatchSettings().getBusiness() != null && app.getDispatchSettings().getBusiness().size() > 0) {
            for (Business business : app.getDispatchSettings().getBusiness()) {
                if (business.getBfleetId().equals("pack-gacha")) {
                    isGacha = true;
                    break;
                }
            }
        }
        if (isGacha)
            fleetId = "pack-gacha";
        else
            fleetId = isPrePay ? "pack-fix0" : "pack-taxi";
        if (isGacha) {
            condition = isPrePay ? "fix0_auto_cond" : "coupon_autocond";
        } else {
            if (isPrePay) {
                condition = "fix0_y0_comfort_nometer_thentaxi";
            } else {
                // Only payment types 7 and 4 choose the company-pay condition; every other type,
                // including 9, gets the other condition.
                condition = paymentType == 7 || paymentType == 4 ? "coupon_B_compPay_Mtaxi" : "coupon_F70_drvPay_Super";
            }
        }
        // The nego message is placed on the shared static dispatchInfo before the call screen
        // starts, and it may be null.
        DispatchActivity.dispatchInfo.setNego(negoMsgBean);
        Intent intent = new Intent(act, CallCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentAddress", address);
        bundle.putString("business", fleetId);
        bundle.putString("condition", condition);
        bundle.putInt("pay", paymentType);
        bundle.putString("desc", "ebillqr");
        bundle.putSerializable("paySigningBean", selectedSigning);
        intent.putExtras(bundle);
        // When scheme data is present, the same keys and values are written into it and stored
        // back, so the Intent and the scheme data agree.
        if (app.getSchemeData() != null) {
            Bundle oBundle = app.getSchemeData();
            oBundle.putSerializable("currentAddress", address);
            oBundle.putString("business", isGacha ? "pack-gacha" : isPrePay ? "pack-fix0" : "pack-taxi");
            oBundle.putString("condition", condition);
            oBundle.putInt("pay", paymentType);
            oBundle.putString("desc", "ebillqr");
            oBundle.putSerializable("paySigningBean", selectedSigning);
            app.setSchemeData(oBundle);
        }
        startActivity(intent);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutToUsableGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself after running, so the height is set only once, after the
            // first layout.
            setRecyclerViewHeight();
            layoutCallTaxi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void setRecyclerViewHeight() {
        ViewGroup.LayoutParams layoutParams = listSigning.getLayoutParams();
        // The list gets the space left below the call-taxi area; for example, 1200 minus 200 gives
        // a list height of 1000.
        layoutParams.height = layoutSigning.getHeight() - layoutCallTaxi.getHeight();
        listSigning.setLayoutParams(layoutParams);
    }

    private void toEditSign() {
        Intent intent = new Intent(activity, EditSigning.class);
        Bundle bundle = new Bundle();
        // The editor opens in QR-signing mode with carpool_mode 0, and its result returns to
        // onActivityResult under code 3.
        bundle.putSerializable("isQRSigning", true);
        bundle.putSerializable("signing", selectedSign);
        bundle.putSerializable("nego", negoMsgBean);
        bundle.putInt("carpool_mode", 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * The host implements this to receive the editor's result bundle outside redeem mode.
     */
    public interface Callback {
        void callback(Bundle bundle);
    }
}
