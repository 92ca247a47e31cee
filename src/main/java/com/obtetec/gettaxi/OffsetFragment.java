/*
 * Lists offsets for the pickup country and lets the rider pick one on an OffsetConfirmFragment
 * page. init needs a country code; when the origin has none, it geocodes the origin's address
 * first, and getOffsetList then loads the list and initAdapter shows it with the preselected id.
 * When the confirm page reports an update, the adapter's marked id changes and the host callback
 * runs at once. If a workId was passed, updateOffset also saves the choice to the order and, on
 * success, calls the host again and closes this page.
 */
package com.obtetec.gettaxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.gettaxi.adapter.OffsetAdapter;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.GetOffsetList;
import com.obtetec.gettaxi.asynctask.WidPayOffsetUpdate;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OffsetFragment extends BaseFragment {
    private View root;
    private MtaxiButton btnBack;
    private ClickableRecyclerView recyclerOffset;
    private OffsetAdapter offsetAdapter;
    private ArrayList<Offset> offsetList = new ArrayList<>();
    /**
     * selectedOffsetId comes from the "offset" argument (default "") and only seeds the adapter;
     * workId is null when no order was passed, and then a choice is not sent to the server.
     */
    private String selectedOffsetId, workId;
    /**
     * Last tapped offset, then replaced by the confirm page's result; updateOffset sends this
     * value.
     */
    private Offset offset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_offset, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerOffset.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position, int id) {
                offset = offsetAdapter.getItem(position);
                //call 車資/購物抵用券確認頁
                OffsetConfirmFragment bn = new OffsetConfirmFragment();
                Bundle bundle = new Bundle();
                // The confirm page opens checked when the tapped item is the one the adapter
                // currently marks.
                bundle.putBoolean("isOffsetConfirm", offset.getId().equals(offsetAdapter.getOffsetId()));
                bundle.putSerializable("offset", offset);
                bn.setArguments(bundle);
                startFragment(bn, "offsetConfirmFragment");
                // Registered right after startFragment; the confirm page only calls it from button
                // clicks, so it is in place by then.
                bn.setCallBackData(new OffsetConfirmFragment.CallBackData() {
                    @Override
                    public void callBackData(Offset offset1, boolean update, boolean finish) {
                        // Close on the confirm page passes update false, so nothing changes here.
                        if (update) {
                            offset = offset1;
                            // "" clears the adapter's mark when the rider unchecked the offset.
                            offsetAdapter.setOffsetId(offset != null ? offset.getId() : "");
                            // The host gets null both for no offset and for an offset with an
                            // empty id; setCallBackData must have been called.
                            callBackData.callBackData(offset != null && offset.getId().length() > 0 ? offset : null);
                            if (workId != null) {
                                // With an order present, the host gets a second callback once the
                                // server accepts the change.
                                updateOffset();
                            }
                        }
                    }
                });
            }
        });
    }

    private void findView() {
        recyclerOffset = root.findViewById(R.id.recycler_offset);
        btnBack = root.findViewById(R.id.btn_back);
    }

    private void init() {
        Bundle argument = getArguments();
        workId = argument.containsKey("workId") ? argument.getString("workId") : null;
        Address origin = (Address) argument.getSerializable("origin");
        selectedOffsetId = argument.getString("offset", "");
        // Direct fetch when a country code exists; otherwise the origin's address string is
        // geocoded, and if that yields no country the list is never fetched.
        if (origin.getCountry() != null && origin.getCountry().length() > 0) {
            getOffsetList(origin.getCountry());
        } else {
            new Geocoding(app, new OnTaskCompleted<Address>() {
                @Override
                public void onTaskCompleted(Address address) {
                    if (address != null && address.getCountry() != null && address.getCountry().length() > 0) {
                        getOffsetList(address.getCountry());
                    }
                }
            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{origin.getAddress()});
        }
    }

    //取得車資/購物抵用券列表
    private void getOffsetList(String countryCode) {
        GetOffsetList task = new GetOffsetList(app, new OnTaskCompleted<ArrayList<Offset>>() {
            @Override
            public void onTaskCompleted(ArrayList<Offset> offsets) {
                // A null result keeps the current list, which starts empty, so the adapter is
                // still built.
                if (offsets != null) {
                    offsetList = offsets;
                }
                initAdapter();
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                task.new Request(countryCode));
    }

    private void initAdapter() {
        offsetAdapter = new OffsetAdapter(activity, offsetList, selectedOffsetId);
        recyclerOffset.setAdapter(offsetAdapter);
    }

    //更新單子的車資/購物抵用券
    private void updateOffset() {
        JDialog.showLoading(activity);
        WidPayOffsetUpdate task = new WidPayOffsetUpdate(app, new OnTaskCompleted<Boolean>() {
            @Override
            public void onTaskCompleted(Boolean isUpdate) {
                // The loading dialog is always closed. Only a true result notifies the caller and
                // finishes the page.
                JDialog.cancelLoading();
                if (Boolean.TRUE.equals(isUpdate)) {
                    callBackData.callBackData(offset != null && offset.getId().length() > 0 ? offset : null);
                    finish();
                }
            }
        });
        // Clearing the offset sends "" for both id and name with the work id.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                task.new Request(workId, offset != null ? offset.getId() : "", offset != null ? offset.getName() : ""));
    }

    private CallBackData callBackData;

    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    public interface CallBackData {
        void callBackData(Offset offset);
    }
}
