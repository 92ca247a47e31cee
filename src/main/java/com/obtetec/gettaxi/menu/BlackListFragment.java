/*
 * Shows either the trip history or the blacklisted-driver list in one recycler view, depending on
 * the "isBlackList" boolean argument. onCreateView binds the view and the click listener, then
 * runs init, which reads the flag, loads the matching list and only then builds the adapter.
 * onResume loads the same list again. History comes at once from the local HistoryDb with
 * read-only entries removed. The black list is fetched by a background task and pushed into the
 * adapter when the task completes.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BlackListDriverAdapter;
import com.obtetec.gettaxi.asynctask.GetBlackListDriver;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlackListFragment extends BaseFragment {
    /**
     * Holds the last history load; initBlackDriverAdapter builds the adapter over this list, which
     * is why init loads before it creates the adapter.
     */
    private ArrayList<History> blackList = new ArrayList<>();
    private ClickableRecyclerView clickableRecyclerView;
    /**
     * Set by init from the arguments; a missing bundle or key gives false, which means history
     * mode.
     */
    private boolean isBlackList;
    private View root;
    private BlackListDriverAdapter blackListDriverAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the list is loaded again on every resume, including
        // right after init's first load.
        if (isBlackList) {
            getBlackList();
        } else {
            getHistoryList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_black_list, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        clickableRecyclerView = root.findViewById(R.id.recyclerView_blacklist);
    }

    private void setListener() {
        clickableRecyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                getParentFragment();
            }
        });
    }

    private void init() {
        Bundle bundle = getArguments();
        isBlackList = bundle != null && bundle.containsKey("isBlackList") && bundle.getBoolean("isBlackList");
        if (isBlackList) {
            getBlackList();
        } else {
            getHistoryList();
        }
        // In history mode the adapter is still null during init's first getHistoryList, so the
        // freshly loaded blackList reaches it through this constructor instead of through setList.
        initBlackDriverAdapter();
    }

    public void getHistoryList() {
        // Clearing first stops a reload from stacking its rows onto the previous ones.
        if (blackListDriverAdapter != null) {
            blackListDriverAdapter.clear();
        }
        HistoryDb historyDb = new HistoryDb(activity);
        historyDb.open();
        blackList = historyDb.getAll(app);
        historyDb.close();
        // 移除唯讀的紀錄
        for (Iterator<History> iterator = blackList.iterator(); iterator.hasNext();) {
            History history = iterator.next();
            if (history != null) {
                // Removing through the iterator avoids a ConcurrentModificationException; null
                // entries are kept. Example: records flagged 0, 1, 0 leave two rows.
                if (history.getReadOnly() == 1) {
                    iterator.remove();
                }
            }
        }
        // 帶入blackDriverAdapter
        if (blackListDriverAdapter != null) {
            blackListDriverAdapter.setList(blackList);
        }
    }

    public void getBlackList() {
        if (blackListDriverAdapter != null) {
            blackListDriverAdapter.clear();
        }
        // A new single-thread executor runs just this task; calling shutdown right after queuing
        // lets the thread end once the task finishes, without cancelling it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetBlackListDriver(app, new OnTaskCompleted<ArrayList<History>>() {
            @Override
            public void onTaskCompleted(ArrayList<History> result) {
                // A null or empty result leaves the adapter as it was cleared above, so the list
                // shows no rows.
                if (result != null && result.size() > 0) {
                    if (blackListDriverAdapter != null) {
                        blackListDriverAdapter.setList(result);
                    }
                }
            }
        }).executeOnExecutor(executor);
        executor.shutdown();
    }

    private void initBlackDriverAdapter() {
        blackListDriverAdapter = new BlackListDriverAdapter(app, activity, this, blackList, isBlackList);
        clickableRecyclerView.setAdapter(blackListDriverAdapter);
    }

}
