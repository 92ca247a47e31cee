/*
 * Builds a three-page ViewPager. init creates the fragments once and keeps them in an array, and
 * every page stays alive offscreen. The two list pages share CouponListFragment. It loads coupons
 * through GetCouponV6 when the page becomes visible and passes them to the subclass's showList.
 * The subclasses differ only in layout, used flag and adapter. A page changes pages through the
 * activity: it registers a FragmentSkipInterface and later calls skipToFragment, which hands the
 * pager to it.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.CouponDetailAdapter;
import com.obtetec.gettaxi.adapter.CouponPastDetailAdapter;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Coupon screen (Page.PAGE_COUPON) with three pages: 0 enters a coupon code
 * (MenuCouponFragmentEnter, which gets this screen's extras "coupon"/"cp"/"auto_open"), 1 lists
 * the usable coupons and 2 the used or expired ones; extra "mode" is the page it opens on. A page
 * asks to switch pages through setFragmentSkipInterface and skipToFragment.
 */
public class MenuEnterCoupon extends BaseActivity {

    /**
     * Lets a page move the pager, for example to the usable list after a coupon was opened.
     */
    public interface FragmentSkipInterface {
        /**
         * Receives the pager itself, so the implementing page picks the target page.
         */
        void gotoFragment(ViewPager childview);
    }

    private MtaxiButton btnBack, btnHelp, btnShareInfo;
    /**
     * btnShare is a plain View. Both it and btnShareInfo open the share-coupon screen.
     */
    private View btnShare;
    private TabLayout tabCoupon;
    private ViewPager viewPager;
    private FragmentSkipInterface fragmentSkipInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_enter_coupon);
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnHelp = findViewById(R.id.btn_help);
        btnShare = findViewById(R.id.btn_share);
        btnShareInfo = findViewById(R.id.btn_share_info);
        tabCoupon = findViewById(R.id.tab_coupon);
        viewPager = findViewById(R.id.viewPager);
    }

    private void setListener() {
        btnBack.setOnClickListener(v -> finish());
        btnShare.setOnClickListener(v -> UiHelper.toMenuShareCoupon(app, MenuEnterCoupon.this));
        btnShareInfo.setOnClickListener(v -> UiHelper.toMenuShareCoupon(app, MenuEnterCoupon.this));
        btnHelp.setOnClickListener(v -> {
            String faq = app.getDispatchSettings().getFaq();
            // Help does nothing when the dispatch settings carry no FAQ address.
            if (faq != null && faq.length() > 0)
                MWebView.open(MenuEnterCoupon.this, app.getString(R.string.help), faq);
        });
    }

    private void init() {
        MenuCouponFragmentEnter enterFragment = new MenuCouponFragmentEnter();
        // The enter page gets a copy of the activity's extras as its arguments. Without extras it
        // gets none.
        if (getIntent().getExtras() != null)
            enterFragment.setArguments(new Bundle(getIntent().getExtras()));
        // The pages are created here once, and getItem always returns these same instances.
        final Fragment[] fragments = new Fragment[]{enterFragment, new CouponUseFragment(), new CouponPastFragment()};
        final String[] titles = new String[]{
                app.getString(R.string.menu_coupon_tab_enter),
                app.getString(R.string.menu_coupon_check_coupon),
                app.getString(R.string.menu_coupon_tab_past)
        };
        // Visibility hints drive the pages' lazy loading.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit of length minus 1 (2 here) keeps all three pages in memory, so switching tabs
        // does not recreate them. A list page still reloads on each visibility hint.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        tabCoupon.setupWithViewPager(viewPager);
        // Extra "mode" is the page to open: 0 enters a coupon, 1 (chkcoupon) checks the member's coupons.
        viewPager.setCurrentItem(getIntent().getIntExtra("mode", 0));
    }

    public void setFragmentSkipInterface(FragmentSkipInterface fragmentSkipInterface) {
        this.fragmentSkipInterface = fragmentSkipInterface;
    }

    /**
     * With no interface registered, this call does nothing.
     */
    public void skipToFragment() {
        if (fragmentSkipInterface != null)
            fragmentSkipInterface.gotoFragment(viewPager);
    }

    /**
     * Coupon list page; it reloads from the server each time it becomes the shown page.
     */
    public abstract static class CouponListFragment extends Fragment {
        protected TaxiApp app;
        protected ClickableRecyclerView recyclerCoupon;
        /**
         * Blocks a second request while one is still running, for example when onViewCreated and a
         * visibility hint both ask to load.
         */
        private boolean isLoading;

        protected abstract int getLayout();

        /**
         * "0" asks for usable coupons, "1" for used and expired ones.
         */
        protected abstract String getUsed();

        protected abstract void showList(ArrayList<PayCouponBean> coupons);

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(getLayout(), container, false);
            // The application context is cast to TaxiApp and used for strings and for the request.
            app = (TaxiApp) requireActivity().getApplicationContext();
            recyclerCoupon = root.findViewById(R.id.recyclerView_coupon);
            recyclerCoupon.setLayoutManager(new LinearLayoutManager(getActivity()));
            return root;
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Covers a page that is already visible before its view exists. The hint came first,
            // and the load waits until now.
            if (getUserVisibleHint())
                load();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Loading needs the view. A hint that arrives before onCreateView is handled later by
            // onViewCreated.
            if (isVisibleToUser && getView() != null)
                load();
        }

        private void load() {
            if (isLoading)
                return;
            isLoading = true;
            GetCouponV6 task = new GetCouponV6(app, new OnTaskCompleted<ArrayList<PayCouponBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<PayCouponBean> coupons) {
                    // isLoading is cleared before the view check, so a later visit can load again
                    // even when this result is dropped.
                    isLoading = false;
                    // The result is dropped if the view is gone. A null list becomes an empty one,
                    // so showList never receives null.
                    if (getView() != null)
                        showList(coupons != null ? coupons : new ArrayList<>());
                }
            });
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The third request argument is this page's used flag; the other two are the same for
            // both pages.
            task.executeOnExecutor(executor, task.new Request("", "D", getUsed()));
            executor.shutdown();
        }
    }

    public static class CouponUseFragment extends CouponListFragment {
        private TextView textDesc;

        @Override
        protected int getLayout() {
            return R.layout.menu_coupon_fragment_use;
        }

        @Override
        protected String getUsed() {
            return "0";
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            // textDesc is looked up before super.onViewCreated, which may start the load whose
            // showList writes to it.
            textDesc = view.findViewById(R.id.text_desc);
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        protected void showList(ArrayList<PayCouponBean> coupons) {
            // Each usable coupon offers a call-car button.
            recyclerCoupon.setAdapter(new CouponDetailAdapter(getActivity(), coupons, true));
            // An empty list shows the no-coupon text in place of rows; a non-empty list hides it.
            textDesc.setText(coupons.size() > 0 ? "" : app.getString(R.string.menu_coupon_nocoupon));
            textDesc.setVisibility(coupons.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public static class CouponPastFragment extends CouponListFragment {
        @Override
        protected int getLayout() {
            return R.layout.menu_coupon_fragment_past;
        }

        @Override
        protected String getUsed() {
            return "1";
        }

        @Override
        protected void showList(ArrayList<PayCouponBean> coupons) {
            // The past page has no empty-list text, so an empty result shows no rows.
            recyclerCoupon.setAdapter(new CouponPastDetailAdapter(getActivity(), coupons));
        }
    }
}
