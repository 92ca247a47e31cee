/*
 * Lists places near a coordinate and returns the one the user picks to the calling activity. init
 * fetches nearby results in the background and fills the list through NearbyAdapter. A tap on an
 * item resolves that place's URL into an Address and finishes with it as a result.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Nearby extends ModuleActivity {
    private MtaxiButton btnBack;
    private ListView listNearby;
    /**
     * Null until the nearby lookup succeeds; the item listener relies on it being set, which only
     * happens once the list has rows to tap.
     */
    private NearbyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);

        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        listNearby = findViewById(R.id.list_nearby);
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
                // A single-thread executor is used for this one task. Calling shutdown right after
                // submitting lets the queued task still run but accepts no further work, so the
                // thread ends once the task finishes.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
                    @Override
                    public void onTaskCompleted(Address address) {
                        if (address != null) {
                            Intent intent = new Intent();
                            Bundle data = new Bundle();
                            // The caller reads the picked place from the "address" extra of the
                            // RESULT_OK intent.
                            data.putSerializable("address", address);
                            intent.putExtras(data);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            // On a failed lookup the activity stays open so the user can pick
                            // another place.
                            JDialog.showDialog(Nearby.this, app.getString(R.string.note), app.getString(R.string.no_resp), -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }});
                        }
                    }
                }).executeOnExecutor(executor, nearbyResult.getNextUrl());
                executor.shutdown();
            }
        });
    }

    private void init() {
        Intent intent = getIntent();
        // Missing extras default to 0. A zero in either coordinate, for example (25.03, 0), makes
        // init fall back to the current or default location.
        double lat = intent.getDoubleExtra("latitude", 0), lng = intent.getDoubleExtra("longitude", 0);
        LatLng target = new LatLng(lat, lng);

        if (target.latitude == 0 || target.longitude == 0) {
            // 取得預設座標
            target = LocationUtil.getCurrentLatLngOrDefault(this);
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetNearby(app, new OnTaskCompleted<ArrayList<NearbyResult>>() {
            @Override
            public void onTaskCompleted(ArrayList<NearbyResult> result) {
                JDialog.cancelLoading();

                // A null result only dismisses the loading dialog and leaves the list without an
                // adapter.
                if (result == null) {
                    return;
                }

                adapter = new NearbyAdapter(Nearby.this, result);
                listNearby.setAdapter(adapter);
            }
        }).executeOnExecutor(executor, target);
        executor.shutdown();
        // The loading dialog is shown after submission; the callback dismisses it.
        JDialog.showLoading(this);
    }
}
