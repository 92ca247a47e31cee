/*
 * Hosts the booking screen, with one tab and one pager page for each booking setting passed in the
 * launching intent. onCreate looks up the views, wires the header buttons and then calls init,
 * which reads the extras, builds the tabs and either builds the pager at once or first loads an
 * estimate by fare id. Tab selection drives the pager; the pager listener methods do nothing.
 * Fragments call back into the activity (setTourCustom, selectAirportPickup, setBookingRemind) to
 * switch tabs or change the values used when pages are built. Pages are created from the
 * activity's fields each time the adapter rebuilds them.
 */
package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetBookingEstimateByFareId;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuOther;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingMainActivity extends MtaxiActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    /**
     * Addresses passed to every BookingFragment; init replaces it with an empty list when the
     * extra is missing.
     */
    private ArrayList<Address> point = new ArrayList<>();
    /**
     * One pager page per entry, and the source of the tab list; init assumes the extra is present
     * because it calls size() on it.
     */
    private ArrayList<BookingSetting> bookingSettings = new ArrayList<>();
    /**
     * bookingRemind is passed into new BookingFragments and picks the starting tab; airportRemind
     * is filled only by selectAirportPickup and is what getBookingRemind returns.
     */
    private BookingRemind bookingRemind, airportRemind;
    private String msgCallcar, airportTerminal, type, promoCode;
    private boolean isBookOnly, isToList, isTourCustom;
    /**
     * tabPosition is the tab to open on, from the intent unless a bookingRemind type match
     * overrides it in setViewPager.
     */
    private int addBookingTime, tabPosition, route;
    private PayMethod selectedPaymethod;
    private MtaxiButton btnOpenCoupon, btnBack, btnPersonal, btnPay, btnOther;

    /**
     * Rebuilt by every setViewPager call; setTourCustom needs it to exist already.
     */
    private FragmentStatePagerAdapter statePagerAdapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empties the bundle right after the superclass has filled it, so nothing it wrote reaches
        // a recreated activity.
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_main);
        findView();
        setListener();
        // Order matters: init uses the views found by findView and selects tabs, and the listeners
        // set in setListener do not depend on init.
        init();
    }

    private void findView() {
        btnPersonal = findViewById(R.id.btn_personal);
        btnOpenCoupon = findViewById(R.id.btn_open_coupon);
        btnPay = findViewById(R.id.btn_pay);
        btnOther = findViewById(R.id.btn_other);
        btnBack = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is returned even though the user only backs out.
                setResult(RESULT_OK);
                finish();
            }
        });

        btnOpenCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The menu page is opened with this flag so it can go straight to coupons.
                bundle.putBoolean("isToOpenCoupon", true);
                changePage(Page.PAGE_MENU, bundle, null);
            }
        });

        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookingMainActivity.this, MenuOther.class);
                startActivity(intent);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(Page.PAGE_MPAY, null, null);
            }
        });

        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookingMainActivity.this, MenuMainPage.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        // When the appTypeNew string equals "173", the back button gets the white arrow icon. The
        // same check picks green over red for the tab colors further down.
        if ("173".equals(app.getString(R.string.appTypeNew)))
            btnBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left_white, 0, 0, 0);
        // Assumes the activity was started with extras; a null bundle would throw on the next
        // line.
        Bundle bundle = getIntent().getExtras();

        // type is set only for the value "bookingstatelist" and stays null otherwise.
        if (bundle.containsKey("type") && bundle.getString("type").equals("bookingstatelist"))
            setType(bundle.getString("type"));

        if ((point = (ArrayList<Address>) bundle.getSerializable("point")) == null)
            point = new ArrayList<>(2);
        msgCallcar = bundle.getString("msg_callcar", "");
        bookingSettings = (ArrayList<BookingSetting>) bundle.getSerializable("bookingSettings");
        bookingRemind = (BookingRemind) bundle.getSerializable("bookingRemind");
        // Removes the remind from this local bundle after it has been read into the field.
        bundle.remove("bookingRemind");
        airportTerminal = bundle.getString("airportTerminal", "");
        isBookOnly = bundle.getBoolean("isBookOnly", false);
        addBookingTime = bundle.getInt("addBookingTime", 0);
        // Defaults to 0, the first tab, when the extra is absent.
        tabPosition = bundle.getInt("tabPosition");
        isToList = bundle.containsKey("isToList") ? bundle.getBoolean("isToList") : false;
        isTourCustom = bundle.getBoolean("isTourCustom", false);
        selectedPaymethod = (PayMethod) bundle.getSerializable("selectedPaymethod");
        route = bundle.containsKey("route") ? bundle.getInt("route") : 0;
        promoCode = bundle.containsKey("promoCode") ? bundle.getString("promoCode") : "";

        // Clears tabs so that calling init again does not duplicate them.
        if (tabLayout.getTabCount() > 0)
            tabLayout.removeAllTabs();

        // Each setting yields at most one tab, because the six locals are reset to null on each
        // pass and only one branch can assign. The first matching substring wins: a name
        // containing both the first and the third substring becomes a pickup tab. A name matching
        // none adds no tab, while the pager still gets a page for it.
        for (int i = 0; i < bookingSettings.size(); i++) {
            LayoutInflater layoutInflater;
            TextView tabView;
            TabLayout.Tab airportPickupTab, airportSeeOffTab, tourTab, tourListTab, generalTab, deliveryTab;

            layoutInflater = LayoutInflater.from(BookingMainActivity.this);
            airportPickupTab = airportSeeOffTab = tourTab = tourListTab = generalTab = deliveryTab = null;

            tabView = (TextView) layoutInflater.inflate(R.layout.tab_booking, null);

            if (bookingSettings.get(i).getName().contains("接機")) {
                // In the "en" locale the label comes from the string resource; otherwise the
                // setting's own name is shown.
                tabView.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.map_main_form_booking_airport_pickup) : bookingSettings.get(i).getName());
                tabView.setTextSize(13f);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_pickup, 0, 0);

                // The tag is the resource string, which setTabSelected, setTabUnSelected and
                // isBookingTour compare against to pick icons and detect the tour tab.
                airportPickupTab = tabLayout.newTab().setCustomView(tabView).setTag(app.getString(R.string.map_main_form_booking_airport_pickup));
            } else if (bookingSettings.get(i).getName().contains("送機")) {
                tabView.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.map_main_form_booking_airport_seeoff) : bookingSettings.get(i).getName());
                tabView.setTextSize(13f);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_seeoff, 0, 0);

                airportSeeOffTab = tabLayout.newTab().setCustomView(tabView).setTag(app.getString(R.string.map_main_form_booking_airport_seeoff));
            } else if (bookingSettings.get(i).getName().contains("預約")) {
                tabView.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.map_main_form_booking_general) : bookingSettings.get(i).getName());
                tabView.setTextSize(13f);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_general, 0, 0);

                generalTab = tabLayout.newTab().setCustomView(tabView).setTag(app.getString(R.string.map_main_form_booking_general));
            } else if (bookingSettings.get(i).getName().contains("包車")) {
                tabView.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.map_main_form_booking_tour) : bookingSettings.get(i).getName());
                tabView.setTextSize(13f);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour, 0, 0);

                tourTab = tabLayout.newTab().setCustomView(tabView).setTag(app.getString(R.string.map_main_form_booking_tour));
            } else if (bookingSettings.get(i).getName().contains("旅遊")) {
                tabView.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.map_main_form_booking_tour_list) : bookingSettings.get(i).getName());
                tabView.setTextSize(13f);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour_list, 0, 0);

                tourListTab = tabLayout.newTab().setCustomView(tabView).setTag(app.getString(R.string.map_main_form_booking_tour_list));
            } else if (bookingSettings.get(i).getName().contains("快送")) {
                tabView.setText(app.getLocaleStr().equals("en") ? app.getString(R.string.map_main_form_booking_delivery) : bookingSettings.get(i).getName());
                tabView.setTextSize(13f);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_delivery, 0, 0);

                deliveryTab = tabLayout.newTab().setCustomView(tabView).setTag(app.getString(R.string.map_main_form_booking_delivery));
            }

            // Only the one non-null tab is appended, so tab order follows bookingSettings order.
            if (airportPickupTab != null)
                tabLayout.addTab(airportPickupTab);
            if (airportSeeOffTab != null)
                tabLayout.addTab(airportSeeOffTab);
            if (tourTab != null)
                tabLayout.addTab(tourTab);
            if (tourListTab != null)
                tabLayout.addTab(tourListTab);
            if (generalTab != null)
                tabLayout.addTab(generalTab);
            if (deliveryTab != null)
                tabLayout.addTab(deliveryTab);
        }

        tabLayout.setSelectedTabIndicatorColor("173".equals(app.getString(R.string.appTypeNew)) ?
                getResources().getColor(R.color.green) : getResources().getColor(R.color.btn_invite_red));
        // Listeners are added after the tabs. The first tab is auto-selected when it is added, so
        // that selection fires no callback and gets no styling here.
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        // Keeps every page alive, so switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(bookingSettings.size());
        viewPager.setPagingEnabled(false);

        String fareId = bundle.getString("fareId", "");
        // With a fare id, the pager is built only after the estimate request returns. The loading
        // dialog stays up until then.
        if (fareId != null && fareId.length() > 0) {
            JDialog.showLoading(this);
            getBookingEstimateByFareId(fareId);
        } else {
            setViewPager();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index maps directly to the page index, which holds only while every setting produced
        // a tab.
        viewPager.setCurrentItem(tab.getPosition());
        setTabSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the hint color and the unfocused icon.
        setTabUnSelected(tab);
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }

    /**
     * Uses the same color rule as the indicator, then swaps in the "_focus" icon matching the
     * tab's tag. Tabs without a custom view or tag are left unchanged.
     */
    private void setTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.tab);
            tabView.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ?
                    getResources().getColor(R.color.green) : getResources().getColor(R.color.btn_invite_red));
            if (tab.getTag() != null) {
                if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_airport_pickup)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_pickup_focus, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_airport_seeoff)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_seeoff_focus, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_general)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_general_focus, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_tour)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour_focus, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_tour_list)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour_list_focus, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_delivery)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_delivery_focus, 0, 0);
            }
        }
    }

    /**
     * Mirror of setTabSelected: hint color and the plain icon for the tag.
     */
    private void setTabUnSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.tab);
            tabView.setTextColor(getResources().getColor(R.color.edit_hint));
            if (tab.getTag() != null) {
                if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_airport_pickup)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_pickup, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_airport_seeoff)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_seeoff, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_general)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_general, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_tour)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_tour_list)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour_list, 0, 0);
                else if (tab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_delivery)))
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_delivery, 0, 0);
            }
        }
    }

    private void getBookingEstimateByFareId(String fareId) {
        // In the callback the loading dialog is closed and the pager is built whatever the result.
        // A null estimate stops there, and a non-empty message is shown in a dialog. Otherwise the
        // estimate's remind is stored, the pager is rebuilt so the tab matching its type is
        // selected, and BookingEstimateFragment is opened with the estimate.
        GetBookingEstimateByFareId task = new GetBookingEstimateByFareId(new OnTaskCompleted<BookingEstimate>() {
            @Override
            public void onTaskCompleted(BookingEstimate bookingEstimate) {
                JDialog.cancelLoading();
                setViewPager();
                if (bookingEstimate != null) {
                    if (bookingEstimate.getMsg() != null && bookingEstimate.getMsg().length() > 0) {
                        JDialog.showDialog(BookingMainActivity.this, app.getString(R.string.note), bookingEstimate.getMsg(),
                                -1, app.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    } else {
                        bookingRemind = bookingEstimate.getBookingRemind();
                        setViewPager();

                        BookingEstimateFragment fragment = new BookingEstimateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bookingEstimate", bookingEstimate);
                        fragment.setArguments(bundle);
                        startFragment(fragment, "bookingEstimateFragment", true);
                    }
                }
            }
        });
        // A fresh single-thread executor runs the one request. shutdown() lets the
        // already-submitted task finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(
                executor,
                task.new Request(fareId)
        );
        executor.shutdown();
    }

    /**
     * Marks the tour as custom and then calls notifyDataSetChanged. Because getItemPosition
     * returns POSITION_NONE, every page is recreated. It then selects the fourth tab, so it needs
     * at least four tabs or getTabAt returns null.
     */
    public void setTourCustom() {
        isTourCustom = true;
        statePagerAdapter.notifyDataSetChanged();
        tabLayout.getTabAt(3).select();
    }

    /**
     * Stores the pickup details in airportRemind for later retrieval through getBookingRemind,
     * then switches to the first tab.
     */
    public void selectAirportPickup(Calendar datetime, ArrayList<Address> address, PayMethod selectedPaymethod,
                                    String passengers, String baggage) {
        airportRemind = new BookingRemind();

        airportRemind.setDate(datetime);
        airportRemind.setPoint(address);
        // passengers and baggage must be decimal integer strings; anything else throws
        // NumberFormatException.
        airportRemind.setPassengers(Integer.valueOf(passengers));
        airportRemind.setBaggage(Integer.valueOf(baggage));
        airportRemind.setSelectedPaymethod(selectedPaymethod);
        tabLayout.getTabAt(0).select();
    }

    /**
     * Returns true only when the selected tab's tag equals the tour tab string. When nothing is
     * selected, getTabAt(-1) returns null and the result is false.
     */
    public boolean isBookingTour() {
        TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        boolean isTour = false;

        if (selectedTab != null) {
            // Relies on every tab having a tag, which holds for all tabs built in init.
            if (selectedTab.getTag().toString().equals(app.getString(R.string.map_main_form_booking_tour)))
                isTour = true;
        }

        return isTour;
    }

    private void setViewPager() {
        // A new adapter on every call, so repeated calls rebuild all pages from the current field
        // values.
        statePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public BaseFragment getItem(int position) {
                // Page index 4 always gets a BookingTourGroupFragment, whatever that setting is;
                // every other index gets a BookingFragment.
                if (position == 4)
                    return BookingTourGroupFragment.newInstance(route, bookingSettings.get(position), promoCode);
                else
                    return BookingFragment.newInstance((point != null) ? point : null, bookingSettings.get(position),
                            isToList, msgCallcar, isBookOnly, addBookingTime, bookingRemind, airportTerminal, selectedPaymethod, promoCode);
            }

            @Override
            public int getCount() {
                return bookingSettings.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged discard and recreate every page.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(statePagerAdapter);

        // The first setting whose types equal the remind's type decides the tab. For example, with
        // setting types [A, B, C] and remind type B, tabPosition becomes 1. With no match, the
        // intent's tabPosition is kept.
        if (bookingRemind != null) {
            for (int i = 0; i < bookingSettings.size(); i++) {
                BookingSetting setting = bookingSettings.get(i);
                if (bookingRemind.getType().equals(setting.getTypes())) {
                    tabPosition = i;
                    break;
                }
            }
        }

        // If tabPosition is not below the tab count, neither the tab nor the pager is moved.
        if (tabPosition < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
            if (tab != null && tab.getCustomView() != null) {
                // select() fires onTabSelected only when the tab is not already selected. The
                // first tab is already selected from when it was added, so the explicit color and
                // setTabSelected calls style it anyway.
                tab.select();
                TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.tab);
                tabView.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ?
                        getResources().getColor(R.color.green) : getResources().getColor(R.color.btn_invite_red));
                setTabSelected(tab);
            }
            // Moves the pager even if the tab had no custom view.
            viewPager.setCurrentItem(tabPosition);
        }
    }

    public BookingRemind getBookingRemind() {
        // Returns airportRemind from selectAirportPickup, not the value stored by
        // setBookingRemind.
        return airportRemind;
    }

    public void setBookingRemind(BookingRemind bookingRemind) {
        // Only affects pages and tab choice the next time setViewPager runs; existing fragments
        // keep their old value.
        this.bookingRemind = bookingRemind;
    }
}
