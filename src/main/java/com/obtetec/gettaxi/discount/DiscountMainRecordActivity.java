/*
 * Shows discount records in three tabs (usable, not yet active, record) backed by a swipe-disabled
 * ViewPager2 whose page follows the selected tab. Intent extras choose the starting tab through
 * "type", or, with a non-empty "did", start a redeem request. When that request completes, its
 * handler selects a tab from "targetID" and shows the server's message. Guests get a registration
 * prompt instead of the request. setSelect lets other code switch tabs.
 */
package com.obtetec.gettaxi.discount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.RedeemDiscountBillP2;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscountMainRecordActivity extends BaseActivity {


    public static String DISCOUNT_TYPE_TICKET = "DISCOUNT_TYPE_TICKET",
            DISCOUNT_TYPE_DISCOUNT = "DISCOUNT_TYPE_DISCOUNT";

    /**
     * Tab indices that double as tab and page positions, so they are passed straight to getTabAt;
     * they must match the order in createFragment.
     */
    public static int
            DISCOUNT_RECORD_TAB_USABLE_POINT = 0,
            DISCOUNT_RECORD_TAB_NO_ACTIVE = 1,
            DISCOUNT_RECORD_TAB_RECORD = 2;

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private MtaxiButton btnBack;
    /**
     * An empty string when the extra is absent; it is passed to every page fragment.
     */
    private String selectedTicketId;
    /**
     * The tab to open when no targetID is given; it defaults to the usable tab.
     */
    private int type;
    /**
     * did names the bill to redeem and targetID the tab to show afterwards. Both stay null when
     * the extras lack "did".
     */
    private String did, targetID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disount_main_record);
        findView();
        setListener();
        init();
    }


    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        selectedTicketId = getIntent().hasExtra("selectedTicketId") ? getIntent().getStringExtra("selectedTicketId") : "";
        type = getIntent().getIntExtra("type", DISCOUNT_RECORD_TAB_USABLE_POINT);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("did")) {
                did = b.getString("did");
                // A missing targetID becomes "" here, so later checks only need to test its
                // length.
                targetID =  b.getString("targetID") != null ? b.getString("targetID") : "";
                // Only a non-empty did starts the redeem request.
                if (did != null && did.length() > 0) openDiscountBill();
            }
        }
        // Tabs are set up after the request has been started; with a non-empty targetID, the
        // initial tab choice is left to the redeem handler.
        initTab();
    }

    private void initTab() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swiping is disabled below, so tab selection is the only way the page changes and
                // the tabs and pages stay in step.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // The count must match the cases in createFragment and the number of tabs.
                return 3;
            }

            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        // All three pages get the same ticket id and targetID; only the usable
                        // page gets true for the fifth argument.
                        return DiscountRecordFragment.newInstance(DISCOUNT_RECORD_TAB_USABLE_POINT, false, selectedTicketId, false, true, targetID, "");
                    case 1:
                        return DiscountRecordFragment.newInstance(DISCOUNT_RECORD_TAB_NO_ACTIVE, false, selectedTicketId, false, false, targetID, "");
                    case 2:
                        return DiscountRecordFragment.newInstance(DISCOUNT_RECORD_TAB_RECORD, false, selectedTicketId, false, false, targetID, "");
                    default:
                        return null;
                }
            }
        });

        // type picks the tab only when there is no targetID. For example, type 2 selects the
        // record tab, and any value other than 0 or 1 also falls to the record tab.
        if (targetID == null || ( targetID != null && targetID.length() == 0) ) {
            if (type == DISCOUNT_RECORD_TAB_USABLE_POINT)
                tabLayout.getTabAt(DISCOUNT_RECORD_TAB_USABLE_POINT).select();
            else if (type == DISCOUNT_RECORD_TAB_NO_ACTIVE)
                tabLayout.getTabAt(DISCOUNT_RECORD_TAB_NO_ACTIVE).select();
            else
                tabLayout.getTabAt(DISCOUNT_RECORD_TAB_RECORD).select();
        }

    }

    private void openDiscountBill() {

        // For guests, the first listener clears the stored login and logs out with true, and the
        // second dismisses and opens MainActivity.
        if (app.getMemberProfile().isGuest()) {
            JDialog.showDialog(DiscountMainRecordActivity.this,
                    app.getString(R.string.discount_redeem),
                    app.getString(R.string.discount_redeem_guest_msg),
                    app.getString(R.string.to_registered),
                    app.getString(R.string.later_registered),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the "loginJson" entry from the preferences file of the same
                            // name before logging out.
                            if (getSharedPreferences("loginJson", Activity.MODE_PRIVATE).contains("loginJson"))
                                getSharedPreferences("loginJson", Activity.MODE_PRIVATE).edit().remove("loginJson").apply();
                            UiHelper.logout(DiscountMainRecordActivity.this, true);
                        }
                    },
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent i = new Intent(DiscountMainRecordActivity.this, MainActivity.class);
                            startActivity(i);
                        }
                    }, -1);
        } else {
            JDialog.showLoading(this);
            RedeemDiscountBillP2 redeemDiscountBillP2 = new RedeemDiscountBillP2(app, openDiscountBillP2Handler);
            // Uses the same one-off single-thread executor pattern as elsewhere: shut down
            // straight after submitting, so it ends once the task finishes.
            ExecutorService redeemExecutor = Executors.newSingleThreadExecutor();
            redeemDiscountBillP2.executeOnExecutor(redeemExecutor, redeemDiscountBillP2.new Request(did));
            redeemExecutor.shutdown();
        }


    }

    private OnTaskCompleted<RedeemDiscountBillP2.RedeemDiscountResult> openDiscountBillP2Handler = new OnTaskCompleted<RedeemDiscountBillP2.RedeemDiscountResult>() {
        @Override
        public void onTaskCompleted(RedeemDiscountBillP2.RedeemDiscountResult result) {
            JDialog.cancelLoading();
            if (result != null) {
                // Known targetID values map to tabs; for example, "pending_ticket_expand" selects
                // tab 1. An unknown non-empty value selects no tab, and an empty one selects the
                // record tab.
                if (targetID != null && targetID.length() > 0) {
                    switch (targetID) {
                        case "usable":
                            tabLayout.getTabAt(0).select();
                            break;
                        case "pending_ticket_expand": case "pending_discount_expand":
                            tabLayout.getTabAt(1).select();
                            break;
                        case "record_ticket_expand": case "record_discount_expand":
                            tabLayout.getTabAt(2).select();
                            break;
                    }
                } else {
                    tabLayout.getTabAt(2).select();
                }


                // "Ok" shows the server message with an info button, and "Error" with a non-empty
                // message shows it as a note. Any other status shows no dialog, though a tab has
                // already been selected.
                if (result.getStatusCode().equals("Ok")) {
                    JDialog.showDialog(DiscountMainRecordActivity.this,
                            app.getString(R.string.discount_redeem),
                            result.getStatusMessage(),
                            -1,
                            app.getString(R.string.mpoint_third_pay_check_info),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else if (result.getStatusCode().equals("Error") && result.getStatusMessage().length() > 0) {
                    JDialog.showDialog(DiscountMainRecordActivity.this,
                            app.getString(R.string.note),
                            result.getStatusMessage(),
                            -1,
                            app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                }
            }
        }

    };

    /**
     * The position should be 0 to 2; getTabAt returns null outside that range, and select() would
     * then throw.
     */
    public void setSelect(int position) {
        tabLayout.getTabAt(position).select();
    }
}
