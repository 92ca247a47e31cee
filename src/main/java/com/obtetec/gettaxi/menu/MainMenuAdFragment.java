/*
 * Shows the "benefit" advertisement list and turns taps into in-app actions. onViewCreated
 * resolves the TaxiApp, binds the list and its click handler, then calls getMainPage. getMainPage
 * either reuses the ad list cached in the app's ad settings or fetches it on a shared background
 * executor using the stored default coordinates, caching the result before showing it. An optional
 * OnLoadingListener is told when loading starts and, on the fetch path, when it ends.
 */
package com.obtetec.gettaxi.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.adapter.MainMenuAdAdapter;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainMenuAdFragment extends BaseFragment {
    /**
     * Static, so every instance shares one worker thread and ad requests from different fragments
     * run one after another.
     */
    private static final ExecutorService AD_EXECUTOR = Executors.newSingleThreadExecutor();
    private View root;
    private MainMenuAdAdapter adAdapter;
    private TaxiApp app;
    private ClickableRecyclerView listAd;
    /**
     * Must be set through setLoadingListener before the view is created, because getMainPage sends
     * onLoading from onViewCreated.
     */
    private OnLoadingListener loadingListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_main_menu_ad, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = (TaxiApp) requireContext().getApplicationContext();
        findView();
        setListener();
        init();
    }

    private void findView() {
        listAd = root.findViewById(R.id.list_ad);
    }

    private void setListener() {
        listAd.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                try {
                    // Any exception here, for example when the host activity is not an
                    // MtaxiActivity or no adapter has been set yet, is swallowed and the tap does
                    // nothing.
                    AdvertisementDatas advertisementData = adAdapter.getItem(position);
                    ((MtaxiActivity) activity).setPageIdAction(activity, advertisementData.getActionType(), advertisementData.getActionTarget(), advertisementData.getName());
                    ((MtaxiActivity) activity).sendAdEvent(advertisementData.getName(), "Benefit", "Click");
                } catch (Exception e) {
                }
            }
        });
    }

    private void init() {
        // 廣告資訊
        getMainPage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void getMainPage() {
        if (loadingListener != null) {
            loadingListener.onLoading();
        }
        if (activity == null) {
            return;
        }
        // Empty stored coordinates are replaced with LocationUtil's default location when the
        // request is built below.
        String localLat = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String localLng = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");

        // Because the cache lives on the app, the request runs only while no benefit list is
        // stored; later fragments reuse the stored list.
        if (app.getAdSettings().getAdBenefit() == null) {
            GetAdvertisementData getAd = new GetAdvertisementData(app, activity, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
                @Override
                public void onTaskCompleted(ArrayList<AdvertisementDatas> result) {

                    if (loadingListener != null) {
                        loadingListener.onFinish();
                    }
                    // Only a non-empty result is cached, so a failed or empty fetch leaves the
                    // cache null and the next visit requests again.
                    if (result != null && result.size() > 0) {
                        // 計程車福利廣告
                        app.getAdSettings().setAdBenefit(result);
                        setListAd(app.getAdSettings().getAdBenefit());
                    }
                }
            });
            getAd.executeOnExecutor(AD_EXECUTOR, getAd.new Request("benefit", localLat.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().latitude) : localLat, localLng.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().longitude) : localLng, ""));
        } else {
            setListAd(app.getAdSettings().getAdBenefit());
        }
    }

    private void setListAd(ArrayList<AdvertisementDatas> result) {
        // The callback can arrive after the fragment is detached; isAdded guards requireContext,
        // which would throw then. Each call creates a fresh adapter.
        if (activity != null && (result.size() > 0) && isAdded()) {
            adAdapter = new MainMenuAdAdapter(app, requireContext());
            listAd.setAdapter(adAdapter);
            adAdapter.setList(result);
        }
    }

    /**
     * onLoading is sent at the start of every getMainPage call, but onFinish only from the fetch
     * callback.
     */
    interface OnLoadingListener {
        void onLoading();
        void onFinish();
    }

    public void setLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
