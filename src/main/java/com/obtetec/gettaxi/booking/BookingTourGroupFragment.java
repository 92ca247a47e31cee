/*
 * Lists the booking tours by group: one tab per group above a ViewPager2 that holds one
 * BookingTourListFragment per group. The tour data comes from the cache held by the application
 * object, or else from a GetBookingTourList task whose handler fills the bookingTour field, builds
 * the tabs and pages, and shows the action buttons. Tabs drive the pager, since swiping is
 * disabled, and the tab listener restyles tabs as they are selected or unselected. When no data
 * arrives and the activity is in tour mode, the activity is switched to the custom tour screen.
 */
package com.obtetec.gettaxi.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetBookingTourList;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingTourGroupFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private View root;
    private TabLayout tabTourGroup;
    private ViewPager2 viewPager2;
    private BookingTour bookingTour;
    private String promoCode;
    private int route;
    private TaxiApp app;
    private BookingSetting bookingSetting;
    private MtaxiButton btnCheckState;
    private MtaxiButton btnCustom;
    private LinearLayout layoutAction;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything the superclass just saved, so a recreated
        // fragment starts from its arguments alone and loads the tours again.
        outState.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible with nothing loaded and the activity is in tour mode, the
        // activity switches to the custom tour screen.
        if (isVisibleToUser && bookingTour == null && activity != null && ((BookingMainActivity)activity).isBookingTour())
            ((BookingMainActivity)activity).setTourCustom();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_tour_group, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        tabTourGroup = root.findViewById(R.id.tab_tour_group);
        viewPager2 = root.findViewById(R.id.viewPager);
        btnCheckState = root.findViewById(R.id.btn_checkState);
        btnCustom = root.findViewById(R.id.btn_custom);
        layoutAction = root.findViewById(R.id.layout_action);
    }

    private void setListener() {
        btnCheckState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingStateList fragment = new BookingStateList();
                Bundle bundle = new Bundle();
                // A booking id of -1 is passed to the state list page.
                bundle.putInt("bookingId", -1);
                fragment.setArguments(bundle);

                startFragment(fragment, "bookingState");
            }
        });
        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BookingMainActivity)activity).setTourCustom();
            }
        });
    }

    private void init() {
        Bundle bundle = getArguments();
        app = (TaxiApp) this.requireContext().getApplicationContext();

        route = bundle.getInt("route");
        promoCode = bundle.getString("promoCode");
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        // isAdded is true once the fragment is attached, and the null check keeps an already
        // loaded list from being fetched again.
        if(isAdded() && bookingTour == null) getBookingTourList();
    }

    private void getBookingTourList() {
        if (app.getBookingTour() == null) {
            GetBookingTourList task = new GetBookingTourList(app, getBookingTourListHandler);
            // The task runs on its own single-thread executor; shutdown lets that one queued task
            // finish but accepts no new work, so the thread ends afterwards.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            task.executeOnExecutor(executor, task.new Request(app.getString(R.string.appTypeNew), promoCode));
            executor.shutdown();
        } else {
            bookingTour = app.getBookingTour();
            // On the cached path, an empty group list builds no tabs and leaves the action buttons
            // hidden.
            if (bookingTour.getTourTravelList() != null && bookingTour.getTourTravelList().size() > 0) {
                setTourTab();
                initViewPager();
                layoutAction.setVisibility(View.VISIBLE);
            }
        }
    }

    private OnTaskCompleted<BookingTour> getBookingTourListHandler = new OnTaskCompleted<BookingTour>() {
        @Override
        public void onTaskCompleted(BookingTour booking) {
            // isAdded guards against a result that arrives after the fragment has left its
            // activity. Here a non-null but empty list still goes on to build tabs, unlike the
            // cached path, which needs at least one group.
            if (isAdded() && booking != null && booking.getTourTravelList() != null) {
                bookingTour = booking;
                setTourTab();
                initViewPager();
                layoutAction.setVisibility(View.VISIBLE);
            } else {
                if (((BookingMainActivity)activity).isBookingTour())
                    ((BookingMainActivity)activity).setTourCustom();
            }
        }
    };

    private void setTourTab() {
        // removeAllTabs clears tabs from an earlier call, so groups are not listed twice.
        tabTourGroup.addOnTabSelectedListener(BookingTourGroupFragment.this);
        tabTourGroup.removeAllTabs();
        if (bookingTour != null && bookingTour.getTourTravelList() != null) {
            for (BookingTour.TourTravelList tourTravelList : bookingTour.getTourTravelList()) {
                TextView tabTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tab_booking_tour, null);
                tabTextView.setText(tourTravelList.getTourGroup());
                TabLayout.Tab tab = tabTourGroup.newTab().setCustomView(tabTextView);
                // Each tab starts in the unselected style, and the tab listener restyles whichever
                // tab becomes selected.
                setTabUnSelected(tab);
                if (tab != null)
                    tabTourGroup.addTab(tab);
            }
            if (tabTourGroup.getTabCount() > 0)
                tabTourGroup.getTabAt(0).select();
        }
    }

    /**
     * The selected style is full opacity with the red-stroke background, and text that is green
     * for app type "173" and light red otherwise.
     */
    private void setTabSelected(TabLayout.Tab tab){
        if (tab.getCustomView() != null) {
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab);
            tabTextView.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.green) : getResources().getColor(R.color.Light_Red));
            tabTextView.setBackground(getResources().getDrawable(R.drawable.background_red_stroke_round_corner_circle));
            tabTextView.setAlpha(1.0f);
        }
    }

    /**
     * The unselected style is 0.7 alpha with the comment text color and the gray-stroke
     * background.
     */
    private void setTabUnSelected(TabLayout.Tab tab){
        if (tab.getCustomView() != null) {
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab);
            tabTextView.setTextColor(getResources().getColor(R.color.text_comment));
            tabTextView.setBackground(getResources().getDrawable(R.drawable.background_gray_stroke_round_corner_circle));
            tabTextView.setAlpha(0.7f);
        }
    }

    private void initViewPager() {
        // Swiping is disabled, so pages change only through tab selection and the tab and page
        // always match.
        viewPager2.setUserInputEnabled(false);

        viewPager2.setAdapter(new FragmentStateAdapter(activity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Page positions follow the order of the group list, the same order in which the
                // tabs were added, so tab index equals page index.
                return BookingTourListFragment.newInstance(bookingTour.getTourTravelList().get(position).getTourTravel(), route, bookingSetting);
            }

            @Override
            public int getItemCount() {
                return bookingTour.getTourTravelList().size();
            }
        });

        // Select the tab of the group that contains the requested route.
        if (route > 0) {
            for (int tourListIndex = 0; tourListIndex < bookingTour.getTourTravelList().size(); tourListIndex++) {
                for (BookingTour.TourTravel tourTravel : bookingTour.getTourTravelList().get(tourListIndex).getTourTravel()) {
                    if (tourTravel.getSn() == route) {
                        tabTourGroup.getTabAt(tourListIndex).select();
                        // break leaves only the inner loop, so if the route appears in several
                        // groups the last one wins; for example, route 12 in groups 0 and 2 ends
                        // with tab 2 selected.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page with the same index as the tab, then applies the selected
        // style.
        viewPager2.setCurrentItem(tab.getPosition());
        setTabSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabUnSelected(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A route of 0 or less selects no group or tour in advance, because both this class and the
     * list page act only on route > 0.
     */
    public static BookingTourGroupFragment newInstance(int route, BookingSetting bookingSetting, String promoCode) {
        BookingTourGroupFragment fragment = new BookingTourGroupFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("bookingSetting", bookingSetting);
        bundle.putInt("route", route);
        bundle.putString("promoCode", promoCode);
        fragment.setArguments(bundle);
        return fragment;
    }
}
