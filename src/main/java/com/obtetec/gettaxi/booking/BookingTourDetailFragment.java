/*
 * Shows one tour's details, taken from the "tourTravel" and "bookingSetting" arguments, in a page
 * with an image carousel, description rows, colored note tags and prices. onCreateView runs
 * findView, setListener and init in that order, because the later steps use the view fields that
 * findView assigns. If the tour or its detail is missing, the page closes itself instead of
 * filling the views. The complete button opens a BookingTourReserve page with the tour's order
 * information, the booking settings and the tour serial number, and closes this page when that
 * reservation calls back.
 */
package com.obtetec.gettaxi.booking;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.BookingTourDescContentAdapter;
import com.obtetec.gettaxi.adapter.BookingTourImageAdapter;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.StrikeThroughSpanTextView;

public class BookingTourDetailFragment extends BaseFragment {
    private StrikeThroughSpanTextView textOriginalPrice;
    private FlexboxLayout layoutDescNote;
    private ClickableRecyclerView recyclerDescContent;
    private BookingTourDescContentAdapter descContentAdapter;
    private TextView textPrice;
    private TextView textTourHour;
    private TextView textTourGroup;
    private TextView textTour;
    private TextView textImgTourDetail;
    private BookingTourImageAdapter bookingTourImageAdapter;
    private ClickableRecyclerView recyclerTourImage;
    private MtaxiButton btnShare;
    private MtaxiButton btnBack;
    private MtaxiButton btnComplete;
    private View root;
    private TaxiApp app;
    private BookingTour.TourTravel tourTravel;
    private BookingSetting bookingSetting;

    public BookingTourDetailFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_tour_detail, container, false);
        // findView must run first, because setListener and init both dereference the view fields
        // it assigns.
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        btnShare = root.findViewById(R.id.btn_share);
        recyclerTourImage = root.findViewById(R.id.recycler_tour_img);
        textImgTourDetail = root.findViewById(R.id.text_img_tour_detail);
        textTour = root.findViewById(R.id.text_tour);
        textTourGroup = root.findViewById(R.id.text_tour_group);
        textTourHour = root.findViewById(R.id.text_tour_hour);
        textPrice = root.findViewById(R.id.text_price);
        btnComplete = root.findViewById(R.id.btn_complete);
        recyclerDescContent = root.findViewById(R.id.recycler_desc_content);
        layoutDescNote = root.findViewById(R.id.layout_desc_note);
        textOriginalPrice = root.findViewById(R.id.text_original_price);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reservation page gets the order information and settings as serializable
                // extras, and the serial number as a string under "tourSn".
                BookingTourReserve bookingTourReserve = new BookingTourReserve();

                Bundle bundle = new Bundle();
                bundle.putSerializable("tourOrderInformation", tourTravel.getTourOrderInformation());
                bundle.putSerializable("bookingSetting", bookingSetting);
                bundle.putString("tourSn", String.valueOf(tourTravel.getSn()));

                bookingTourReserve.setArguments(bundle);
                startFragment(bookingTourReserve, "bookingTourReserve");

                // The callback is set on the same instance that was just started, so when the
                // reservation reports back this detail page finishes too and the user does not
                // land on it again.
                bookingTourReserve.setCallBackData(new BookingStateList.CallBackData() {
                    @Override
                    public void callBackData() {
                        finish();
                    }
                });
            }
        });
    }

    private void init() {
        app = (TaxiApp) TaxiApp.getAppContext();

        Bundle bundle = getArguments();
        tourTravel = (BookingTour.TourTravel) bundle.getSerializable("tourTravel");
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        // setDetail and addDescNote read the tour itself and initAdapter reads its detail, so both
        // must be present; otherwise the page closes and no view is filled.
        if (tourTravel != null && tourTravel.getTourDetail() != null) {
            setDetail();
            addDescNote();
            initAdapter();
        } else {
            finish();
        }
    }

    private void initAdapter() {
        // Each list is optional, and a null list leaves its recycler without an adapter.
        if (tourTravel.getTourDetail().getDescContentList() != null) {
            descContentAdapter = new BookingTourDescContentAdapter(activity, tourTravel.getTourDetail().getDescContentList());
            recyclerDescContent.setAdapter(descContentAdapter);
        }
        if (tourTravel.getTourDetail().getImageList() != null) {
            bookingTourImageAdapter = new BookingTourImageAdapter(app, activity, tourTravel.getTourDetail().getImageList());
            recyclerTourImage.setAdapter(bookingTourImageAdapter);
            // The indicator decoration draws the page dots, and the PagerSnapHelper makes each
            // fling stop on a single image, so the carousel behaves like a pager.
            recyclerTourImage.addItemDecoration(new CirclePagerIndicatorDecoration());
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerTourImage);
        }
    }

    /**
     * Turns each description note into a one-line TextView inside the flexbox, using the note's
     * own text, size, colors and alphas. Color.parseColor throws IllegalArgumentException when a
     * color string is in an unrecognized format.
     */
    private void addDescNote() {
        //標籤
        for (BookingTour.DescNote descNote : tourTravel.getDescNoteList()) {
            TextView textDescNote = new TextView(activity);
            textDescNote.setText(descNote.getContent());
            textDescNote.setTextColor(Color.parseColor(descNote.getContentTextColor()));
            textDescNote.setTextSize(descNote.getContentSize());

            // This alpha fades the whole view, text included, while the background alpha below
            // fades only the fill.
            textDescNote.setAlpha((float) descNote.getContentTextAlpha());
            textDescNote.setBackgroundColor(Color.parseColor(descNote.getContentBackGroundColor()));

            textDescNote.setPadding(10, 0, 10, 0);
            textDescNote.setMaxLines(1);

            Drawable mDrawable = textDescNote.getBackground();
            // The background alpha is a fraction scaled to 0–255, so 0.4 becomes (int) 102.0 =
            // 102. The drawable is the color drawable that setBackgroundColor created just above.
            mDrawable.setAlpha((int) (255 * descNote.getContentBackGroundAlpha()));
            textDescNote.setBackground(mDrawable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A right and bottom margin of 30 pixels spaces tags along a row and between wrapped
            // rows.
            params.setMargins(0, 0, 30, 30);
            textDescNote.setLayoutParams(params);

            layoutDescNote.addView(textDescNote);
        }
    }

    private void setDetail() {
        textImgTourDetail.setText(tourTravel.getTourGroup());
        // The dark gray fill at alpha 50 out of 255 (about 20 percent) gives the caption a
        // translucent strip over the images.
        textImgTourDetail.setBackgroundColor(activity.getResources().getColor(R.color.dark_gray));
        Drawable mDrawable = textImgTourDetail.getBackground();
        mDrawable.setAlpha(50);
        textImgTourDetail.setBackground(mDrawable);

        textTour.setText(tourTravel.getName());
        textTour.setTextSize(tourTravel.getNameSize());
        textTourGroup.setText(tourTravel.getTourGroup());
        // A tour hour of 3 becomes "3" followed by the hour string resource.
        String hour = String.valueOf(tourTravel.getTourHour()) + app.getString(R.string.hour);
        textTourHour.setText(hour);

        // A price containing "&" uses the struck-through format. If it splits into fewer than
        // three parts, the price is shown as it is.
        if (tourTravel.getPrice().contains("&")) {
            UiHelper.setStrikeThrough(textPrice, tourTravel.getPrice());
        } else {
            textPrice.setText(tourTravel.getPrice());
        }
        // The price is green when the app type resource is "173" and light red otherwise, the same
        // rule the group tabs use.
        textPrice.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? activity.getResources().getColor(R.color.green) : activity.getResources().getColor(R.color.Light_Red));

        // The original price is shown only when it differs from the current price; when they are
        // equal, the view keeps its layout visibility.
        if (!tourTravel.getOriginalPrice().equals(tourTravel.getPrice())) {
            textOriginalPrice.setColor(getResources().getColor(R.color.text_warning));
            textOriginalPrice.setVisibility(View.VISIBLE);
            textOriginalPrice.setText(tourTravel.getOriginalPrice());
        }
    }
}
