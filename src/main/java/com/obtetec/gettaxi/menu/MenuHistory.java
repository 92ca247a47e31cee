/*
 * Builds a two-page pager, trips then booking reminders, over fragment instances created once in
 * init, and chooses the opening page from the launch extras. onCreate runs findView, setListener
 * and init in that order, because the listener and the adapter need the views found first. The
 * back button only finishes the activity.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Ride history with two tabs: past trips and booking reminders. Extra "tabIndex" picks the tab to
 * open (an index past the last tab opens the last one, the reminders). Extra "bookingRemind" is
 * handed to the reminder list, which submits it, and opens that tab. Extras "csid" and "csd" go
 * on to the trip list.
 */
public class MenuHistory extends BaseActivity {

    /**
     * These are pager positions. getItem treats every position that is not TAB_TRAVEL as the
     * reminder page, and init clamps indexes to these two pages.
     */
    private static final int TAB_TRAVEL = 0;
    private static final int TAB_BOOKING_REMIND = 1;

    private MtaxiButton btnBack;
    private TabLayout tabTravel;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_history);
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        tabTravel = findViewById(R.id.tab_travel);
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
        // A launch without extras is treated as an empty bundle, so each lookup below falls back
        // to its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        Bundle travelArgs = new Bundle();
        // Missing ids are passed to the trip list as empty strings rather than null.
        travelArgs.putString("csid", extras.getString("csid", ""));
        travelArgs.putString("csd", extras.getString("csd", ""));
        final MenuFragmentCommonTravel travelFragment = new MenuFragmentCommonTravel();
        travelFragment.setArguments(travelArgs);

        final MenuFragmentBookingRemindList remindFragment = new MenuFragmentBookingRemindList();
        // A bookingRemind extra overrides any tabIndex. For example, tabIndex 0 together with
        // bookingRemind still ends on page 1.
        int tabIndex = extras.getInt("tabIndex", TAB_TRAVEL);
        if (extras.containsKey("bookingRemind")) {
            Bundle remindArgs = new Bundle();
            remindArgs.putSerializable("bookingRemind", extras.getSerializable("bookingRemind"));
            remindFragment.setArguments(remindArgs);
            tabIndex = TAB_BOOKING_REMIND;
        }

        final String[] titles = new String[]{
                app.getString(R.string.menu_main_page_history_title),
                app.getString(R.string.menu_history_tab_booking_remind)
        };
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; the other page is held at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The same two instances are handed out for the adapter's whole life, so the
                // arguments set above stay with them.
                return position == TAB_TRAVEL ? travelFragment : remindFragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabTravel.setupWithViewPager(viewPager);
        // The index is clamped to 0..1: tabIndex 5 opens the reminders and -2 opens the trips.
        // Passing false skips the scroll animation.
        viewPager.setCurrentItem(Math.max(0, Math.min(tabIndex, titles.length - 1)), false);
    }
}
