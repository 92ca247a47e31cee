/*
 * Lets the user pick a past sender or recipient. Two history lists are fetched in parallel, each
 * turned from orders into addresses and shown on its own pager page, and a tap sends the chosen
 * row back. The activity owns one address adapter per tab and the pager pages only attach to them,
 * so a fetch can fill an adapter before or after its page is built. Both requests use the account
 * extras, and each answer closes the shared loading dialog.
 */
package com.obtetec.gettaxi.callcase;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayoutMediator;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetCallCaseOrder;
import com.obtetec.gettaxi.callcase.adapter.CallCaseAddressAdapter;
import com.obtetec.gettaxi.callcase.data.CallCaseAddress;
import com.obtetec.gettaxi.callcase.data.CallCaseOrder;
import com.obtetec.gettaxi.databinding.ActivityCallCaseAddressHistoryBinding;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks a sender or recipient for CallCaseFragment from the account's past senders (tab 0) and
 * recipients (tab 1). Extras: "callCaseAddressId" (the row shown chosen on tab "tabIndex"),
 * "userAccount", "userPassword", "userExtension", "callCaseTab" ("Pickup" or "Delivery").
 * A tap returns RESULT_OK with "selectCallCaseAddress" and the tab it came from in "tabIndex".
 */
public class ActivityCallCaseAddressHistory extends BaseActivity {

    /**
     * Tab indices are also the positions in TAB_TITLES, addressAdapters and the pager, and the
     * value sent back in "tabIndex".
     */
    private static final int TAB_PICKUP = 0;
    private static final int TAB_DELIVERY = 1;
    private static final int[] TAB_TITLES = {R.string.call_case_tab_pickup_history, R.string.call_case_tab_delivery_history};

    private ActivityCallCaseAddressHistoryBinding binding;
    /**
     * One adapter per tab, created in onCreate before the pager so that onBindViewHolder and the
     * fetch callbacks can index it by tab.
     */
    private final CallCaseAddressAdapter[] addressAdapters = new CallCaseAddressAdapter[TAB_TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCallCaseAddressHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        int tabIndex = intent.getIntExtra("tabIndex", TAB_PICKUP);
        binding.title.setText("Pickup".equals(intent.getStringExtra("callCaseTab")) ?
                R.string.call_case_pickup_title : R.string.call_case_delivery_title);
        binding.btnBack.setOnClickListener(v -> finish());

        for (int i = 0; i < addressAdapters.length; i++)
            addressAdapters[i] = new CallCaseAddressAdapter(this, new ArrayList<>());
        // Ids are row positions, so only the tab the current choice came from is marked.
        if (tabIndex >= 0 && tabIndex < addressAdapters.length)
            addressAdapters[tabIndex].setCallCaseAddressId(intent.getStringExtra("callCaseAddressId"));

        // Each pager page is a bare ClickableRecyclerView. The page count equals the adapter
        // count, so pages 0 and 1 map straight to the pickup and delivery lists.
        binding.viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ClickableRecyclerView recyclerView = new ClickableRecyclerView(ActivityCallCaseAddressHistory.this);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                recyclerView.setLayoutManager(new LinearLayoutManager(ActivityCallCaseAddressHistory.this));
                return new RecyclerView.ViewHolder(recyclerView) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ClickableRecyclerView recyclerView = (ClickableRecyclerView) holder.itemView;
                recyclerView.setAdapter(addressAdapters[position]);
                // position is captured at each bind, so a tap on row 2 of page 1 returns item 2 of
                // the delivery adapter with tabIndex 1.
                recyclerView.setOnItemClickListener((view, row, id) -> {
                    Intent data = new Intent();
                    data.putExtra("selectCallCaseAddress", addressAdapters[position].getItem(row));
                    data.putExtra("tabIndex", position);
                    setResult(RESULT_OK, data);
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return addressAdapters.length;
            }
        });
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
        // Shows the page of the current choice at once, without a scroll animation.
        binding.viewPager.setCurrentItem(tabIndex, false);

        // One loading dialog covers both requests, and each callback calls cancelLoading.
        JDialog.showLoading(this);
        getHistory(TAB_PICKUP, "pickup");
        getHistory(TAB_DELIVERY, "delivery");
    }

    /**
     * Fetches one history list ("pickup" or "delivery") for the account in the intent extras and
     * fills the adapter of the given tab.
     */
    private void getHistory(int tab, String type) {
        GetCallCaseOrder task = new GetCallCaseOrder(new OnTaskCompleted<ArrayList<CallCaseOrder>>() {
            @Override
            public void onTaskCompleted(ArrayList<CallCaseOrder> responses) {
                JDialog.cancelLoading();
                // An answer that arrives after the activity is gone is dropped, so no dialog or
                // list update touches a dead screen.
                if (isDestroy())
                    return;
                // null means no usable answer, and the tab keeps its current list, which starts
                // empty.
                if (responses == null) {
                    JDialog.showNoResponseDialog(ActivityCallCaseAddressHistory.this);
                    return;
                }
                ArrayList<CallCaseAddress> list = new ArrayList<>();
                // The loop index becomes each address id, so ids are "0", "1", … in server order,
                // matching how the marked row is found.
                for (int i = 0; i < responses.size(); i++)
                    list.add(toCallCaseAddress(tab, responses.get(i), i));
                addressAdapters[tab].setList(list);
            }
        });
        // A new single-thread executor per request lets the two fetches run side by side. Calling
        // shutdown right after submitting still lets the queued task finish, and then the thread
        // ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor, task.new Request(
                getIntent().getStringExtra("userAccount"),
                getIntent().getStringExtra("userPassword"),
                getIntent().getStringExtra("userExtension"),
                type));
        executor.shutdown();
    }

    /**
     * A past sender is the sending side of a past order, a past recipient its receiving side.
     */
    private static CallCaseAddress toCallCaseAddress(int tab, CallCaseOrder order, int position) {
        // The id is the row position as text; for example, position 3 gives "3". It identifies a
        // row only within one fetched list.
        String id = String.valueOf(position);
        // Pickup rows take the order's pickup fields and any other tab takes the deliver fields,
        // in the CallCaseAddress order: company, contact, address, phone, extension, cell phone.
        if (tab == TAB_PICKUP)
            return new CallCaseAddress(id, order.getPickupCompany(), order.getPickupContact(),
                    order.getPickupAddress(), order.getPickupPhone(), order.getPickupExtension(),
                    order.getPickupCellPhone());
        return new CallCaseAddress(id, order.getDeliverCompany(), order.getDeliverContact(),
                order.getDeliverAddress(), order.getDeliverPhone(), order.getDeliverExtension(),
                order.getDeliverCellPhone());
    }
}
