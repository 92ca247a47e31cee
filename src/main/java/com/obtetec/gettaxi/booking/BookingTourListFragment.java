/*
 * Shows the tours of one group in a clickable recycler, and a tap opens a
 * BookingTourDetailFragment with that tour and the booking settings. The tour list, route and
 * settings come from the arguments written by newInstance. When the route is positive, init opens
 * the matching tour's detail at once and sets the stored route back to 0 so it happens only once.
 * The adapter is rebuilt from the list on every onResume.
 */
package com.obtetec.gettaxi.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.adapter.BookingTourAdapter;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

public class BookingTourListFragment extends BaseFragment {

    private BookingTourAdapter bookingTourAdapter;
    private ArrayList<BookingTour.TourTravel> tourTravelList = new ArrayList<>();
    private ClickableRecyclerView recyclerViewTourList;
    private TaxiApp app;
    private BookingSetting bookingSetting;
    private BookingTour.TourTravel selectTourTravel;
    private View root;
    private int route;

    public BookingTourListFragment() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the adapter is built here, it is rebuilt from tourTravelList each time the page
        // resumes, not only when the view is created.
        initAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_tour_list, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        recyclerViewTourList = root.findViewById(R.id.recycler_tour_list);
    }

    private void setListener() {
        recyclerViewTourList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int resId) {
                // The tapped position is resolved through the adapter, so the detail page gets the
                // tour that is shown at that row.
                BookingTour.TourTravel tourTravel = bookingTourAdapter.getItem(position);
                BookingTourDetailFragment fragment = new BookingTourDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tourTravel", tourTravel);
                bundle.putSerializable("bookingSetting",bookingSetting);
                fragment.setArguments(bundle);
                startFragmentWithAnimation(fragment, "bookingTourDetailFragment", FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        recyclerViewTourList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at the start, so its body runs only after the first
                // layout pass.
                recyclerViewTourList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = recyclerViewTourList.getHeight();
            }
        });
    }

    private void init() {
        Bundle bundle = getArguments();
        app = (TaxiApp) this.requireContext().getApplicationContext();
        tourTravelList = (ArrayList<BookingTour.TourTravel>) bundle.getSerializable("tourTravelList");
        route = bundle.getInt("route");
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        // getArguments returns the fragment's own bundle, so writing 0 there means that a later
        // init with the same arguments does not open the detail page again.
        if (route > 0) {
            bundle.putInt("route", 0);
            selectTourTravel();
        }
    }

    private void initAdapter() {
        if (tourTravelList != null) {
            bookingTourAdapter = new BookingTourAdapter(activity, tourTravelList);
            recyclerViewTourList.setAdapter(bookingTourAdapter);
            // The recycler gets full width and a wrap-content height, so its height follows the
            // number of rows.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            recyclerViewTourList.setLayoutParams(layoutParams);
        }
    }

    public static BookingTourListFragment newInstance(ArrayList<BookingTour.TourTravel> tourTravelList, int route, BookingSetting bookingSetting) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tourTravelList", tourTravelList);
        bundle.putSerializable("bookingSetting", bookingSetting);
        bundle.putInt("route", route);
        BookingTourListFragment fragment = new BookingTourListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Opens the detail page of the tour whose serial number matches the requested route.
    private void selectTourTravel() {
        // The first tour whose serial number equals the route wins; if none matches,
        // selectTourTravel stays null and nothing opens.
        for (BookingTour.TourTravel tourTravel : tourTravelList) {
            if (tourTravel.getSn() == route) {
                selectTourTravel = tourTravel;
                break;
            }
        }

        if (selectTourTravel != null) {
            BookingTourDetailFragment fragment = new BookingTourDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("tourTravel", selectTourTravel);
            bundle.putSerializable("bookingSetting", bookingSetting);
            fragment.setArguments(bundle);
            startFragmentWithAnimation(fragment, "bookingTourDetailFragment", FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
    }
}
