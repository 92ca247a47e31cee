/*
 * Shows welfare entries from the app's pay settings, sorted by distance from an address, and
 * returns the tapped entry to PaySelectActivity as "selectedWelfare". The list is built only when
 * the isDispatchCallCar argument is true. A tap returns at once unless an offset is selected or
 * welfare is locked. In those two cases a dialog decides what is returned: a plain welfare result
 * with the offset cleared, or the welfare with an isConditionToVip or isConditionToNoDiscount
 * flag.
 */
package com.obtetec.gettaxi.pay.select;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.WelfareAdapter;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;

public class PaySelectWelfareFragment extends BaseFragment {

    private WelfareAdapter welfareAdapter;
    /**
     * Starts as the argument value and only supplies the id the adapter receives; a tap replaces
     * it before it is returned.
     */
    private Welfare selectedWelfare;
    /**
     * Reference point for the distance sort; falls back to LocationUtil.getDefaultAddr() when the
     * argument is missing or null.
     */
    private Address address;
    /**
     * Filled by checkWelfare from pay settings; it stays null while settings hold no welfare
     * entries, and then no adapter is created.
     */
    private ArrayList<Welfare> welfareList;
    private boolean isLockWelfare, isDispatchCallCar;

    // view
    private View root;
    private ClickableRecyclerView listWelfare;


    public PaySelectWelfareFragment() {
        // Required empty public constructor
        isDispatchCallCar = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Arguments are kept in the bundle so they survive fragment recreation; address and
     * selectedWelfare may be null.
     */
    public static PaySelectWelfareFragment newInstance(Address address, Welfare selectedWelfare, boolean isLockWelfare, boolean isDispatchCallCar) {
        PaySelectWelfareFragment fragment = new PaySelectWelfareFragment();
        Bundle args = new Bundle();
        args.putSerializable("address", address);
        args.putSerializable("selectedWelfare", selectedWelfare);
        args.putBoolean("isLockWelfare", isLockWelfare);
        args.putBoolean("isDispatchCallCar", isDispatchCallCar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_pay_select_welfare, container, false);

        findView();
        setListener();
        init();

        return root;
    }

    private void findView() {
        listWelfare = root.findViewById(R.id.recycler_welfare);
    }

    private void setListener() {
        listWelfare.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position, int id) {
                // While an offset is selected, the first dialog button returns this welfare with
                // selectedOffset set to null. The second switches to the person tab and returns
                // nothing.
                if (((PaySelectActivity) activity).getSelectedOffset() != null) {
                    JDialog.showDialog(activity, app.getString(R.string.note),
                                       app.getString(R.string.slide_call_offset_not_support_paymethod),
                                       -1,
                                       new Object[]{
                                               app.getString(R.string.slide_call_offset_select_none), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // The position indexes welfareList directly; this
                                               // matches the shown rows because the adapter was
                                               // built from the same sorted list.
                                               selectedWelfare = welfareList.get(position);

                                               Intent intent = activity.getIntent();
                                               Bundle bundle = new Bundle();
                                               bundle.putSerializable("selectedWelfare", selectedWelfare);

                                               bundle.putSerializable("selectedOffset", null);
                                               intent.putExtras(bundle);
                                               activity.setResult(Activity.RESULT_OK, intent);
                                               finish();
                                           }
                                       }

                                       ,
                                               app.getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               ((PaySelectActivity) activity).setTabPerson();
                                           }
                                       }
                                               }
                                       );
                } else {
                    selectedWelfare = welfareList.get(position);

                    // With welfare locked, the user must choose between two results. Both carry
                    // the same welfare but set a different boolean flag for the caller.
                    if (isLockWelfare) {
                        JDialog.showDialog(activity, app.getString(R.string.note),
                                           app.getString(R.string.welfare_condition_disable),
                                           -1,
                                           new Object[]{app.getString(R.string.welfare_condition_disable_p9),
                                                   new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           Intent intent = activity.getIntent();
                                                           Bundle bundle = new Bundle();
                                                           bundle.putSerializable("selectedWelfare", selectedWelfare);
                                                           bundle.putBoolean("isConditionToVip", true);
                                                           intent.putExtras(bundle);
                                                           activity.setResult(Activity.RESULT_OK, intent);
                                                           finish();
                                                       }
                                                   },
                                                   app.getString(R.string.welfare_condition_disable_0_),
                                                   new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           Intent intent = activity.getIntent();
                                                           Bundle bundle = new Bundle();
                                                           bundle.putSerializable("selectedWelfare", selectedWelfare);
                                                           bundle.putBoolean("isConditionToNoDiscount", true);
                                                           intent.putExtras(bundle);
                                                           activity.setResult(Activity.RESULT_OK, intent);
                                                           finish();
                                                       }
                                                   }}
                        );
                    } else {

                        Intent intent = activity.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectedWelfare", selectedWelfare);
                        intent.putExtras(bundle);
                        activity.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
    }

    private void init() {
        Bundle bundle = getArguments();

        isLockWelfare = false;
        if (bundle.containsKey("isLockWelfare")) {
            isLockWelfare = bundle.getBoolean("isLockWelfare", false);
        }
        selectedWelfare = (Welfare) bundle.getSerializable("selectedWelfare");
        // Defaults to false, so without this argument the welfare list is never built.
        isDispatchCallCar = bundle.getBoolean("isDispatchCallCar", false);

        if (bundle.containsKey("address") && bundle.getSerializable("address") != null) {
            address = (Address) bundle.getSerializable("address");
        } else {
            address = LocationUtil.getDefaultAddr();
        }

        // Without a dispatch call the recycler gets no adapter and shows nothing.
        if (isDispatchCallCar) {
            setWelfareList();
        }
    }

    /**
     * When the settings list is null or empty, it returns the current welfareList unchanged, which
     * is null on the first call. Otherwise it takes the settings list and sorts it by distance
     * from address.
     */
    private ArrayList<Welfare> checkWelfare() {
        if (app.getPaySettings().getWelfareList()
                == null || app.getPaySettings().getWelfareList().size() <= 0) {
            return welfareList;
        } else {
            welfareList = app.getPaySettings().getWelfareList();
        }

        // nearest to the address first
        Collections.sort(welfareList, (a, b) -> {
            // distanceBetween writes the distance in metres to index 0; the larger array also
            // receives the bearings. Distances are recomputed on every comparison.
            float[] distanceA = new float[3];
            Location.distanceBetween(address.getLocation().latitude, address.getLocation().longitude,
                                     a.getLocation().latitude, a.getLocation().longitude, distanceA);
            float[] distanceB = new float[3];
            Location.distanceBetween(address.getLocation().latitude, address.getLocation().longitude,
                                     b.getLocation().latitude, b.getLocation().longitude, distanceB);
            // Ascending order, so an entry 300 m away comes before one 1.2 km away.
            return Float.valueOf(distanceA[0]).compareTo(distanceB[0]);
        });

        return welfareList;
    }

    private void setWelfareList() {
        welfareList = checkWelfare();

        if (welfareList == null)
            return;


        // The adapter gets the selected welfare's id, or an empty string when none was passed in.
        welfareAdapter = new WelfareAdapter(app, activity, welfareList, (selectedWelfare != null ? selectedWelfare.getId() : ""));
        listWelfare.setAdapter(welfareAdapter);
    }
}
