/*
 * Fragment version of the nearby-place picker. It lists places around a position and passes the
 * chosen Address to a registered CallBackData. Arguments, when present, give the position;
 * otherwise the current or default location is used. Both lookups, the nearby list and the address
 * of a tapped place, run on AsyncTask.THREAD_POOL_EXECUTOR. Their callbacks update the list or
 * report back.
 */
package com.obtetec.gettaxi;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.adapter.NearbyAdapter;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetNearby;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment {

    private View root;
    private MtaxiButton btnBack;
    private ListView listNearby;
    private NearbyAdapter adapter;
    /**
     * Kept in a field so that the latest address lookup task stays referenced.
     */
    private GetAddressFromPlaceIdUrl getAddressFromPlaceId;
    /**
     * Must be set through setCallBackData before the user picks a place, because a successful
     * lookup calls it directly.
     */
    private CallBackData callBackData;
    private LatLng position;

    /**
     * Empty public constructor, as the Android framework needs in order to re-create a fragment.
     */
    public NearbyFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_nearby, container, false);

        findView();
        setListener();
        init();

        return root;
    }

    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        listNearby = root.findViewById(R.id.list_nearby);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                NearbyResult nearbyResult = adapter.getItem(index);
                getAddressFromPlaceId = new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
                    @Override
                    public void onTaskCompleted(Address address) {
                        if (address != null) {
                            // The address is handed to the registered callback before the fragment
                            // finishes.
                            callBackData.callBackData(address);

                            finish();
                        } else {
                            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.no_resp), -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }});
                        }
                    }
                });
                getAddressFromPlaceId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nearbyResult.getNextUrl());
            }
        });
    }

    private void init() {

        Bundle data = getArguments();

        if(data != null) {
            // With arguments present, the coordinates are used as given. A missing key reads as
            // 0.0, and unlike Nearby there is no fallback for zero values.
            double lat = data.getDouble("latitude"), lng = data.getDouble("longitude");
            position = new LatLng(lat, lng);
        }
        else {
            position = LocationUtil.getCurrentLatLngOrDefault(activity);
        }

        new GetNearby(app, new OnTaskCompleted<ArrayList<NearbyResult>>() {
            @Override
            public void onTaskCompleted(ArrayList<NearbyResult> result) {
                // The loading dialog is dismissed whether or not results arrived; a null result
                // leaves the list empty.
                JDialog.cancelLoading();

                if (result == null) {
                    return;
                }

                adapter = new NearbyAdapter(activity, result);
                listNearby.setAdapter(adapter);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
        JDialog.showLoading(activity);
    }

    /**
     * Geocodes a free-text address by asking Geocoder for up to 3 matches and using only the
     * first. The method returns null when there is no match, and also when the lookup throws
     * IOException, because result is still null at that point.
     */
    public LatLng getLocationFromAddress(Activity activity, String strAddress) {
        LatLng result = null;

        Geocoder coder = new Geocoder(activity);
        List<android.location.Address> address;

        try {
            address = coder.getFromLocationName(strAddress, 3);
            if (address == null || address.isEmpty()) {
                return null;
            }
            android.location.Address location = address.get(0);
            result = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return result;
    }

    public void setCallBackData(CallBackData callBackData)
    {
        this.callBackData = callBackData;
    }

    /**
     * Receives the Address that the user chose from the list.
     */
    public interface CallBackData
    {
        void callBackData(Address address);
    }

}
