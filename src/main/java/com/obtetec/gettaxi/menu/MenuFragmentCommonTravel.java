/*
 * Shows the signed-in member's local travel history with read-only records removed, and opens a
 * detail activity for a tapped entry. init runs both in onCreateView and on every onResume, so the
 * list is rebuilt from HistoryDb each time the fragment returns to the foreground; guests are sent
 * to the login-later flow instead. A tap forwards the History item plus csid and csd from the
 * fragment arguments. When the detail screen returns RESULT_OK, the host activity also finishes
 * with RESULT_OK.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.TravelHistoryAdapter;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuFragmentCommonTravel extends BaseFragment {

    /**
     * Request code used when starting MenuTravelDetail and checked again in onActivityResult.
     */
    private static final int REQUEST_MENU_TRAVEL_DETAIL = 90;


    private View root;
    private ClickableRecyclerView recyclerHistory;

    /**
     * Set in onCreateView before the first init call, which reads the member profile from it.
     */
    private TaxiApp app;
    private TravelHistoryAdapter travelHistoryAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code closes the host activity; any other result is
        // ignored.
        if (requestCode == REQUEST_MENU_TRAVEL_DETAIL && resultCode == Activity.RESULT_OK) {
            this.getActivity().setResult(Activity.RESULT_OK);
            this.getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.history_list, container, false);
        app = (TaxiApp) this.getActivity().getApplicationContext();
        findView();
        setListener();
        init();
        return root;
    }

    private void findView(){
        recyclerHistory = root.findViewById(R.id.recycler_history);
    }


    /**
     * request parameter:csid, csd
     */
    private void setListener() {
        recyclerHistory.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position, int idx) {
                Intent intent = new Intent(getActivity(), MenuTravelDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("history", travelHistoryAdapter.getItem(position));
                // csid and csd are copied only when arguments exist, and default to empty strings
                // when a key is absent.
                if(getArguments() != null) {
                    bundle.putString("csid", getArguments().getString("csid", ""));
                    bundle.putString("csd", getArguments().getString("csd", ""));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_MENU_TRAVEL_DETAIL);
            }
        });
    }

    private void init() {
        // When running under that one package name, the item click listener is removed, so rows do
        // not open details.
        if ("com.obtetec.callcar".equals(requireContext().getPackageName())) {
            recyclerHistory.setOnItemClickListener(null);
        }

        if(app.getMemberProfile().isGuest()){
            UiHelper.loginLaterAct(getActivity(), false);
        } else {
            // The database is opened only for the read and is closed before filtering starts.
            HistoryDb historyDb = new HistoryDb(getActivity());
            historyDb.open();
            // 從DB取得歷史紀錄
            ArrayList<History> histories = historyDb.getAll(app);
            historyDb.close();
            // 移除唯讀紀錄
            Iterator<History> hitr = histories.iterator();
            // Iterator.remove deletes entries while iterating, which avoids a
            // ConcurrentModificationException on the list.
            while (hitr.hasNext()) {
                History h = hitr.next();
                if (h.getReadOnly() == 1) {
                    hitr.remove();
                }
            }
            // 準備adapter
            travelHistoryAdapter = new TravelHistoryAdapter(activity, histories);
            recyclerHistory.setAdapter(travelHistoryAdapter);
        }
    }
}
