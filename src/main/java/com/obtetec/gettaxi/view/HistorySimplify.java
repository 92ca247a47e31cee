package com.obtetec.gettaxi.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.adapter.HistorySimplifyRecyclerAdapter;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.databinding.ViewHistorySimplifyBinding;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.Triple;

import java.util.ArrayList;

/**
 * Fragment listing the recent addresses (view_history_simplify). A tap on one goes to the
 * OnHistoryClickListener with the address triple and its position.
 */
public class HistorySimplify extends BaseFragment {
    private HistorySimplifyRecyclerAdapter adapter;
    private OnHistoryClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ClickableRecyclerView listHistory = ViewHistorySimplifyBinding.inflate(inflater, container, false).getRoot();
        listHistory.setLayoutManager(new LinearLayoutManager(activity));
        // Location history is preferred; the plain address history is the fallback when it is
        // null or empty, as on the address pages.
        ArrayList<Triple<Address, String, String>> history = History.filterHistoryLocationList(activity, app);
        if (history == null || history.size() <= 0)
            history = History.filterHistoryAddr(activity, app);
        adapter = new HistorySimplifyRecyclerAdapter(activity, history, app);
        listHistory.setAdapter(adapter);
        listHistory.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                if (listener != null)
                    listener.onClick(adapter.getItem(position), position);
            }
        });
        return listHistory;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryClickListener {
        void onClick(Triple<Address, String, String> history, int position);
    }
}
