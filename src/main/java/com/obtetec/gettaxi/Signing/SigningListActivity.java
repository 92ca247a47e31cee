/*
 * Shows the user's signing cards in two tabs, usable and used, and passes a chosen card's result
 * back to the caller. init reads the optional "signing" and "isEbqrRedeem" extras, builds the two
 * tabs and starts GetSigningByPhone on a single-thread executor. The pager is filled only after
 * that task delivers a non-null list of lists: index 0 becomes the unused list and index 1 the
 * used list. The unused fragment's callback copies its bundle into a RESULT_OK Intent and finishes
 * this activity.
 */
package com.obtetec.gettaxi.Signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetSigningByPhone;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.QRSigningItem;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
    記帳卡Activity
 */
public class SigningListActivity extends DispatchActivity {

    private MtaxiButton btnBack;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ArrayList<QRSigningItem> unusedList, usedList;
    /**
     * This card comes from the caller and is handed to the unused fragment, which highlights it
     * and scrolls to the entry with the same number.
     */
    private PaySigningBean signing;
    /**
     * This stays false unless the launch extras contain the key, and it decides the unused
     * fragment's mode.
     */
    private boolean isEbqrRedeem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_list);

        findView();
        setListener();
        init();

    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        // Both keys are optional; when one is missing, signing stays null or isEbqrRedeem stays
        // false.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("signing"))
            signing = (PaySigningBean) bundle.getSerializable("signing");
        if (bundle.containsKey("isEbqrRedeem"))
            isEbqrRedeem = bundle.getBoolean("isEbqrRedeem", false);

        // The tabs are built before any data arrives, and the pager gets its adapter later in the
        // task callback.
        setTabLayout();
        getSigningByPhone();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_signing);
    }

    /*
        設定Tab
     */
    public void setTabLayout() {
        // Clearing first means each call to setTabLayout leaves exactly two tabs, usable at
        // position 0 and used at position 1.
        tabLayout.removeAllTabs();
        TabLayout.Tab tabEnable = tabLayout.newTab().setText(app.getString(R.string.menu_pay_setting_signing_enable));
        tabLayout.addTab(tabEnable);
        TabLayout.Tab tabUsed = tabLayout.newTab().setText(app.getString(R.string.menu_pay_setting_signing_used));
        tabLayout.addTab(tabUsed);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map directly to pager items, so tab 0 shows the unused fragment
                // and tab 1 shows the used one.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 設定可用和已用列表Fragment
     */
    private void setViewPager() {
        SigningUnusedFragment signingUnusedFragment = new SigningUnusedFragment();
        Bundle enableBundle = new Bundle();
        enableBundle.putSerializable("unusedList", unusedList);
        enableBundle.putSerializable("signing", signing);
        enableBundle.putBoolean("isEbqrRedeem", isEbqrRedeem);

        signingUnusedFragment.setArguments(enableBundle);
        signingUnusedFragment.setCallback(new SigningUnusedFragment.Callback() {
            @Override
            public void callback(Bundle bundle) {
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        SigningUsedFragment signingUsedFragment = new SigningUsedFragment();
        Bundle usedBundle = new Bundle();
        usedBundle.putSerializable("usedList", usedList);
        signingUsedFragment.setArguments(usedBundle);

        // Swiping is disabled, so pages change only through the tab listener.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // Both fragments are built once in setViewPager and returned as those same
                // instances; with a fixed count of 2, only positions 0 and 1 are requested.
                if (position == 0)
                    return signingUnusedFragment;
                else if (position == 1)
                    return signingUsedFragment;
                else
                    return null;
            }

        });
    }

    /**
     * 取得可用和已用列表
     */
    private void getSigningByPhone() {
        // The result is a list of lists. For example, a result holding one inner list yields that
        // list as unusedList and null as usedList.
        GetSigningByPhone getSigningByPhone = new GetSigningByPhone(app, new OnTaskCompleted<ArrayList<ArrayList<QRSigningItem>>>() {
            @Override
            public void onTaskCompleted(ArrayList<ArrayList<QRSigningItem>> data) {
                // A null result leaves the pager without an adapter, so neither page is shown.
                if (data != null) {
                    unusedList = data.size() > 0 ? data.get(0) : null;
                    usedList = data.size() > 1 ? data.get(1) : null;

                    setViewPager();
                }
            }
        });
        // A new executor is made per call, and shutdown right after submitting lets the single
        // task finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        getSigningByPhone.executeOnExecutor(executor);
        executor.shutdown();
    }
}
