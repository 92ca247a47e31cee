/*
 * Shows the signing screen as two swipeable pages, with usable signings first and used ones
 * second, under a tab row. findView builds the pager, links the tabs to it and then replaces those
 * tabs with two titled ones, so pages and tabs match by index.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.ViewPagerFragmentAdapter;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.ArrayList;
import java.util.List;

public class MenuSigning extends ModuleActivity {
    private MtaxiButton btnBack;
    private ViewPager mViewPager;
    private TabLayout sTablayout;
    private List<String> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_signing);
        findView();
        setListener();
        init();
    }

    private void init() {

    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        sTablayout = (TabLayout) findViewById(R.id.tab_signing);
        // The adapter must be set before setupWithViewPager so the tab row has pages to follow.
        setViewPager();
        sTablayout.setupWithViewPager(mViewPager);
        setTabLayout();
    }

    public void setTabLayout() {
        // Drops the tabs that setupWithViewPager created, so only the labelled tabs added below
        // remain, one per page.
        sTablayout.removeAllTabs();
        tabs.add(app.getString(R.string.menu_pay_setting_signing_enable));
        tabs.add(app.getString(R.string.menu_pay_setting_signing_used));

        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = sTablayout.newTab().setText(tabs.get(i));
            sTablayout.addTab(tab);
        }
    }

    private void setViewPager() {
        // List order sets page order: index 0 is MenuSigningUsable and index 1 is MenuSigningUsed,
        // matching the order of the tab labels.
        MenuSigningUsable signingUsableFragment = new MenuSigningUsable();
        MenuSigningUsed signingUsedFragment = new MenuSigningUsed();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(signingUsableFragment);
        fragments.add(signingUsedFragment);

        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
    }


    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
