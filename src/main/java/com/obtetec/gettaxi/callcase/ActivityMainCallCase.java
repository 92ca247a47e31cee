package com.obtetec.gettaxi.callcase;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.databinding.ActivityMainCallCaseBinding;

/**
 * Call-case (parcel delivery) home, opened by ActivityCallCaseLogin after a successful login with
 * the login state in extra "callCaseLoginState". Three tabs: the call-case form (CallCaseFragment,
 * saved with the complete button shown under it), the order history and the bill search.
 */
public class ActivityMainCallCase extends BaseActivity {

    private static final int TAB_CALL_CASE = 0;
    private static final int TAB_HISTORY_RECORD = 1;
    private static final int TAB_SEARCH_BILL = 2;
    private static final int[] TAB_TITLES = {R.string.call_case_tab_call_case,
            R.string.call_case_tab_history_record, R.string.call_case_tab_search_bill};

    private ActivityMainCallCaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainCallCaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnComplete.setOnClickListener(v -> {
            hideKeyboard();
            // The form page may have been restored by the pager, so it is looked up, not kept.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CallCaseFragment)
                    ((CallCaseFragment) fragment).doCallCase();
            }
        });

        // Pages change only through the tabs.
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return TAB_TITLES.length;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case TAB_HISTORY_RECORD:
                        return new CallCaseHistoryRecordFragment();
                    case TAB_SEARCH_BILL:
                        return new CallCaseSearchBillFragment();
                    default:
                        CallCaseFragment fragment = new CallCaseFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("callCaseLoginState", getIntent().getSerializableExtra("callCaseLoginState"));
                        fragment.setArguments(bundle);
                        return fragment;
                }
            }
        });
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                hideKeyboard();
                binding.layoutComplete.setVisibility(position == TAB_CALL_CASE ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows the order history; the page reloads its list whenever it comes to the front.
     */
    public void toHistoryRecord() {
        binding.viewPager.setCurrentItem(TAB_HISTORY_RECORD);
    }
}
