/*
 * Shows one photo, fetched from the "imgUrl" argument, in a pinch-zoom image view; the back button
 * closes the screen.
 */
package com.obtetec.gettaxi.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PinchImageView;

public class BookingPhoto extends BaseFragment {

    private View root;
    private MtaxiButton btnBack;
    private PinchImageView imgBookingPhoto;
    private String imgUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragmemt_booking_photo, container, false);

        findView();
        setListener();
        init();

        return root;
    }

    private void findView(){
        btnBack = (MtaxiButton) root.findViewById(R.id.btn_back);
        imgBookingPhoto = (PinchImageView) root.findViewById(R.id.img_booking_photo);
    }

    private void setListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(){
        Bundle mBundle = getArguments();
        // Assumes arguments were supplied; a missing key gives null, and then nothing is loaded.
        imgUrl = mBundle.getString("imgUrl");
        setBookingImage();
    }

    private void setBookingImage() {
        // The load is skipped when the URL is null or empty, or when the host activity reports it
        // is destroyed. Glide is tied to this fragment's lifecycle.
        if(imgUrl != null && imgUrl.length() > 0 && !activity.isDestroy()) {
            Glide.with(this).load(imgUrl).into(imgBookingPhoto);
        }
    }
}
