/*
 * Hosts the booking screen as two pages that can't be swiped: the in-progress list at position 0
 * and the history list at position 1, switched only by the tab bar. Both child fragments are
 * created once with this fragment and receive its arguments, and the isBookingHistory argument
 * picks the starting tab. The back button runs an optional callback before closing, and the
 * refresh button reloads only the in-progress page.
 */
package com.obtetec.gettaxi.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public class BookingStateList extends BaseFragment implements TabLayout.OnTabSelectedListener{

    /**
     * Static flag that is true from onResume until onPause, readable without an instance of this
     * fragment.
     */
    public static boolean icStateActive = false;
    /**
     * Created with this fragment and returned by the pager adapter, so the refresh button reaches
     * the same instance the pager shows.
     */
    private BookingStateProcessing bookingStateProcessing = new BookingStateProcessing();
    private BookingStateHistory bookingStateHistory = new BookingStateHistory();
    private View root;
    private MtaxiButton btnBack, btnRefresh;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private int bookingId;
    private boolean isBookingHistory;
    private CallBackData callBackData;

    @Override
    public void onResume() {
        super.onResume();
        icStateActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        icStateActive = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_state_main, container, false);

        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        btnBack = (MtaxiButton) root.findViewById(R.id.btn_back);
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        viewPager = (ViewPager2) root.findViewById(R.id.viewPager);
        btnRefresh = (MtaxiButton) root.findViewById(R.id.btn_refresh);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; when set through setCallBackData it runs before
                // finish().
                if (callBackData != null){
                    callBackData.callBackData();
                }
                finish();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stays null until the in-progress page has built its view, so
                // clearing is skipped then; the two reload calls start nothing unless that page is
                // visible.
                if (bookingStateProcessing.bookingProcessingAdapter != null){
                    bookingStateProcessing.bookingProcessingAdapter.clear();
                }
                bookingStateProcessing.getBookingAirportList();
                bookingStateProcessing.getBookingState();
            }
        });
    }

    private void init(){
        tabLayout.addOnTabSelectedListener(this);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bookingId")){
            bookingId = bundle.getInt("bookingId");
        }
        if (bundle != null && bundle.containsKey("isBookingHistory")){
            isBookingHistory = bundle.getBoolean("isBookingHistory", false);
        }

        // Turns off swiping so pages change only through onTabSelected.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new FragmentStateAdapter(activity) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                switch (position){
                    case 0:
                        if (bundle != null){
                            // Reads bookingId again from the same bundle and hands the bundle to
                            // the in-progress page, which uses it to scroll to that booking.
                            bookingId = bundle.getInt("bookingId");
                            bookingStateProcessing.setArguments(bundle);
                        }
                        return bookingStateProcessing;
                    case 1:
                        // The history page gets the same bundle, even when it is null.
                        bookingStateHistory.setArguments(bundle);
                        return bookingStateHistory;
                }
                return null;
            }
        });
        // Picks tab 1 when isBookingHistory is true, otherwise tab 0, and the selection moves the
        // pager through onTabSelected; getTabAt needs the layout to define a tab at that index.
        tabLayout.getTabAt(isBookingHistory ? 1 : 0).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public interface CallBackData{
        void callBackData();
    }

    /**
     * Must be set before the back button is pressed for the callback to run; a later call replaces
     * the earlier callback.
     */
    public void setCallBackData(CallBackData callBackData){
        this.callBackData = callBackData;
    }
}
