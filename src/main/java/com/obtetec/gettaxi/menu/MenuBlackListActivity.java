/*
 * Hosts two swipeable pages, trip history and driver blacklist, under a matching pair of tabs.
 * onCreate binds the views and wires tab and pager listeners so each follows the other. It then
 * builds the two tabs and a ViewPager2 adapter that hands out two pre-built BlackListFragment
 * instances, which differ only in their "isBlackList" argument.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.ArrayList;
import java.util.List;

public class MenuBlackListActivity extends BaseActivity {
    private MtaxiButton btnBack;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private List<String> tabList = new ArrayList<>();
    /**
     * Both lists stay empty here; they are only placed in the fragments' argument bundles under
     * the "blackList" key.
     */
    private ArrayList<History> historyList = new ArrayList<>();
    private ArrayList<History> blackList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_black_list);
        findView();
        setListener();
        init();
    }

    private void init() {
        // 設定tab
        setTabLayout();
        // 設定view pager
        initViewPager();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 設定tab切換監聽
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This listener syncs tab to pager. The page change callback below syncs pager to
                // tab.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 設定頁面切換監聽
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The two listeners cannot loop: setCurrentItem on the current page changes
                // nothing, and selecting the tab that is already selected fires onTabReselected
                // rather than onTabSelected. getTabAt returns null for a position with no tab, so
                // the tab count must match the page count.
                tabLayout.getTabAt(position).select();
            }
        });
    }

    public void setTabLayout() {
        // 清空tabLayout
        tabLayout.removeAllTabs();
        // 初始化tab
        tabList.add(app.getString(R.string.menu_main_page_history_title));
        // Tab order must match the pager: index 0 is history and index 1 is blacklist, as in
        // createFragment.
        tabList.add(app.getString(R.string.menu_blacklist_tab));
        // 增加tab
        for (int i = 0; i < tabList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabList.get(i));
            tabLayout.addTab(tab);
        }
        // 預設選取第一个
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();
    }

    private void initViewPager() {
        BlackListFragment historyListFragment = new BlackListFragment();
        BlackListFragment blackListFragment = new BlackListFragment();
        // A limit of 1 keeps the neighbouring page created, so with two pages both fragments stay
        // alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Must equal the number of tabs added in setTabLayout.
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // Returns the instance built in initViewPager rather than a new one. Each case
                // sets its arguments just before returning it, so that fragment's init sees the
                // right flag. Any other position returns null.
                Fragment fragment = null;
                Bundle data = new Bundle();
                switch (position) {
                    case 0:
                        data.putBoolean("isBlackList", false);
                        data.putSerializable("blackList", historyList);
                        historyListFragment.setArguments(data);
                        fragment = historyListFragment;
                        break;
                    case 1:
                        data.putBoolean("isBlackList", true);
                        data.putSerializable("blackList", blackList);
                        blackListFragment.setArguments(data);
                        fragment = blackListFragment;
                        break;
                }
                return fragment;
            }
        });
    }

}
