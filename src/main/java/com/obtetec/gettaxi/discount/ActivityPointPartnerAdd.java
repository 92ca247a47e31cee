/*
 * Lists a partner's point packages and sends the chosen one to a payment confirmation screen, then
 * offers a follow-up dialog once payment succeeds. onCreate restores any saved selection, binds
 * views and listeners, then init reads the partner id, starts a background fetch and builds the
 * adapter over an empty list. When the fetch completes, the handler fills the adapter, makes the
 * first item the default selection and enables the pay button. The pay button forwards the
 * selected item, bank list and fixed mode to the confirm screen for a result, and an OK result
 * shows a dialog quoting the item's points.
 */
package com.obtetec.gettaxi.discount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.PartnerSalesItemAdapter;
import com.obtetec.gettaxi.asynctask.GetPartnerSalesItem;
import com.obtetec.gettaxi.data.PartnerSalesItem;
import com.obtetec.gettaxi.mPoint.ActivityPointAddConfirm;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityPointPartnerAdd extends MtaxiActivity {

    private MtaxiButton btnBack;
    private TextView textMsg;
    private MtaxiButton btnPay, btnRecord;
    private ClickableRecyclerView recyclerSaleItem;
    private PartnerSalesItemAdapter partnerSalesItemAdapter;

    /**
     * Both start at 0. selectedIndex takes the int default, so the adapter first marks position 0;
     * the request code tags the confirm-screen launch so onActivityResult can recognise its
     * result.
     */
    private int selectedIndex, REQUEST_THIRD_PAY_CONFIRM = 0;
    private String pid, mode;
    /**
     * The item the pay button will use. It survives recreation through the saved state, and null
     * means pay does nothing.
     */
    private PartnerSalesItem.SaleItems selectedSaleItem;
    /**
     * Starts empty so the adapter can be built before data arrives; the handler later replaces
     * this reference with the fetched list.
     */
    private ArrayList<PartnerSalesItem.SaleItems> saleItemList = new ArrayList<>();
    /**
     * Stays null until a successful fetch and is passed to the confirm screen unchanged.
     */
    private ArrayList<PartnerSalesItem.BankAllowed> bankAllowedList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored so onActivityResult can still read the item's points if the activity was
        // recreated while the confirm screen was open.
        if (savedInstanceState != null) {
            selectedSaleItem = (PartnerSalesItem.SaleItems) savedInstanceState.getSerializable("selectedSaleItem");
        }
        setContentView(R.layout.activity_point_partner_add);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedSaleItem", selectedSaleItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the launch made in toPayConfirm shows the dialog, and that launch
        // happens only with a non-null selectedSaleItem.
        if (requestCode == REQUEST_THIRD_PAY_CONFIRM && resultCode == RESULT_OK) {
            // "@points" is replaced by the paid item's point count; for example, an item worth 100
            // points puts "100" into the message.
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.point_partner_add_point_alert_msg)
                            .replace("@points", String.valueOf(selectedSaleItem.getPoints())),
                    -1,
                    app.getString(R.string.point_partner_add_point_continue),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    app.getString(R.string.prepay_signing_record),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The second button opens the records screen on its record tab, as
                            // btnRecord does, and this activity stays on the back stack.
                            Intent i = new Intent(ActivityPointPartnerAdd.this, DiscountMainRecordActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
                            i.putExtras(b);
                            startActivity(i);
                        }
                    });
        }
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        textMsg = findViewById(R.id.text_msg);
        btnPay = findViewById(R.id.btn_pay);
        btnRecord = findViewById(R.id.btn_record);
        recyclerSaleItem = findViewById(R.id.recyclerView_sale_item);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are routed to the login flow instead of paying.
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(ActivityPointPartnerAdd.this, false);
                    return;
                }
                if (selectedSaleItem != null) toPayConfirm();
            }
        });

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityPointPartnerAdd.this, DiscountMainRecordActivity.class);
                Bundle b = new Bundle();
                b.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
                i.putExtras(b);
                startActivity(i);
            }
        });

        recyclerSaleItem.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position, int id) {
                // A tap updates the index, the adapter highlight and the item used by the pay
                // button together, so all three stay consistent.
                selectedIndex = position;
                partnerSalesItemAdapter.setSelectIndex(selectedIndex);
                selectedSaleItem = partnerSalesItemAdapter.getItem(position);
            }
        });

    }

    private void init() {
        if (app.getMemberProfile().isGuest()) {
            UiHelper.loginLaterAct(this, false);
            return;
        }
        // This requires extras containing "pid"; if the intent has no extras, getExtras() returns
        // null and this line throws.
        pid = getIntent().getExtras().getString("pid");
        // This only starts the fetch; the adapter built just after is the one the completion
        // handler clears and refills.
        getPartnerSalesItem(pid);
        // A fixed mode value handed to the confirm screen.
        mode = "5";
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with the empty list and selectedIndex; fetched items arrive later
        // through clear and addAll.
        partnerSalesItemAdapter = new PartnerSalesItemAdapter(this, saleItemList, selectedIndex);
        recyclerSaleItem.setAdapter(partnerSalesItemAdapter);
    }

    private void toPayConfirm() {
        Intent i = new Intent(this, ActivityPointAddConfirm.class);
        Bundle b = new Bundle();
        b.putString("mode", mode);
        b.putString("company_id", app.getPhone());
        // The price is sent as the string form of the item's amount.
        b.putString("price", String.valueOf(selectedSaleItem.getAmount()));
        b.putString("pid", pid);
        b.putSerializable("selectedSaleItem", selectedSaleItem);
        b.putSerializable("bankAllowedList", bankAllowedList);
        i.putExtras(b);
        startActivityForResult(i, REQUEST_THIRD_PAY_CONFIRM);
    }

    private void getPartnerSalesItem(String pid) {
        // Shows the loading indicator, which the completion handler dismisses.
        JDialog.showLoading(this);
        GetPartnerSalesItem getPartnerSalesItem = new GetPartnerSalesItem(app, getPartnerSalesHandler);
        // A new single-thread executor is made for each request. shutdown() still lets the queued
        // task run, and the thread ends once the task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        getPartnerSalesItem.executeOnExecutor(executor, getPartnerSalesItem.new Request(pid));
        executor.shutdown();
    }

    private final OnTaskCompleted<PartnerSalesItem> getPartnerSalesHandler = new OnTaskCompleted<PartnerSalesItem>() {
        @Override
        public void onTaskCompleted(PartnerSalesItem result) {
            // The loading indicator is dismissed whatever the outcome.
            JDialog.cancelLoading();
            if (result != null) {
                // Success needs code 200 and at least one item. The first item then becomes the
                // default selection and the pay button is enabled.
                if (result.getStateCode() == 200
                        && result.getSaleItems() != null
                        && result.getSaleItems().size() > 0) {
                    textMsg.setText(result.getTitle());
                    bankAllowedList = result.getBankAllowedList();
                    saleItemList = result.getSaleItems();
                    selectedSaleItem = saleItemList.get(0);
                    partnerSalesItemAdapter.clear();
                    partnerSalesItemAdapter.addAll(saleItemList);
                    btnPay.setAlpha(1);
                    btnPay.setEnabled(true);
                } else if (result.getStateCode() == 400 && result.getTitle().length() > 0) {
                    textMsg.setText(result.getTitle());
                    selectedSaleItem = null;
                    btnPay.setAlpha((float) 0.3);
                    btnPay.setEnabled(false);
                }
            }
        }
    };
}
