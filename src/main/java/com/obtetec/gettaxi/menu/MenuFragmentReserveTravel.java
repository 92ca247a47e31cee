/*
 * Lazily loaded fragment that marks itself prepared in onCreateView and then calls lazyLoad. It
 * returns the child field as its view and provides empty lazyLoad and onClick hooks.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtetec.gettaxi.LazyFragment;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayCouponBean;

import java.util.ArrayList;

public class MenuFragmentReserveTravel extends LazyFragment {

    private TaxiApp app;
    private View child;
    private ListView coupon_res_list;
    /**
     * Set to true in onCreateView just before lazyLoad is called, so the load step can tell that
     * the view stage has run.
     */
    private boolean isPrepared;
    private ArrayList<PayCouponBean> list;
    private String LOG_TAG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(LOG_TAG,"Travel2");
        app = (TaxiApp) getActivity().getApplicationContext();
        isPrepared = true;
        lazyLoad();

        return child;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }
}
