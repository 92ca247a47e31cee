/*
 * Popup that pages through the popup ads from the app's ad settings in a ViewPager2 with a dot
 * indicator and a circular page callback. Video ads whose URL the app proxy has not cached yet are
 * left out this time. For each of them, a hidden 1 by 1 VideoView is pointed at the proxy URL so
 * the player can open it through the proxy. onPause and onStop pause the callback, and onResume
 * restarts its countdown from the current page.
 */
package com.obtetec.gettaxi;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.OnCircularPageChangeCallback;

import java.util.ArrayList;

public class AdPopupActivity extends MtaxiActivity {
    private ViewPager2 viewPager2;

    private OnCircularPageChangeCallback onCircularPageChangeCallback;
    private AdViewPagerAdapter adViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_popup);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(onCircularPageChangeCallback != null)
            onCircularPageChangeCallback.setPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(onCircularPageChangeCallback != null)
            onCircularPageChangeCallback.setPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(adViewPagerAdapter != null){

            if(adViewPagerAdapter.getItemCount() > 0){
                // The callback is set in setAdAdapter together with the adapter, so it is non-null
                // whenever the adapter is.
                onCircularPageChangeCallback.setCountDownTimer(viewPager2.getCurrentItem());
            }
        }
    }

    private void findView() {
        viewPager2 =  findViewById(R.id.viewpager_ad);
    }

    private void setListener() {

    }

    private void init(){

        // With no popup list in the settings there is nothing to show, so the screen closes.
        if(app.getAdSettings().getAdPopup() == null)
        {
            finish();
            return;
        }

        // Works on a copy, so removing uncached videos leaves the settings list unchanged.
        ArrayList<AdvertisementDatas> ads = new ArrayList<>();
        ads.addAll(app.getAdSettings().getAdPopup());

        ConstraintLayout container = findViewById(R.id.layout_ad);

        for(int i=0;i< ads.size();i++){
            AdvertisementDatas adv = ads.get(i);
            if(adv.getFormat().equals("video")){
                // Inside this branch the format is always "video", so the URL checked is getUrl().
                if(!   app.getProxy().isCached((adv.getFormat().equals("video")?adv.getUrl(): adv.getSecondUrl()))){
                    VideoView videoView = new VideoView(this);
                    videoView.setVideoPath(
                            app.getProxy().getProxyUrl((adv.getFormat().equals("video")?adv.getUrl(): adv.getSecondUrl()))
                    );

                    // The view is 1 by 1 and fully transparent, so it sits in the layout without
                    // being seen.
                    ConstraintLayout.LayoutParams lp =new  ConstraintLayout.LayoutParams(1,1);

                    videoView.setLayoutParams(lp);
                    videoView.setAlpha(0f);
                    container.addView(videoView);
                }

                if(adv.getFormat().equals("video") && !app.getProxy().isCached((adv.getFormat().equals("video")?adv.getUrl(): adv.getSecondUrl()))){ //本次不載入影片
                    // Removing shifts later items left, so i is stepped back. Example: with [A, B,
                    // C], removing B at i=1 moves C to index 1, and i-- then i++ checks index 1
                    // again.
                    ads.remove(adv);
                    i--;
                }
            }
        }

        setAdAdapter(ads);
    }


    private void setAdAdapter(ArrayList<AdvertisementDatas> list) {
        adViewPagerAdapter = new AdViewPagerAdapter(app,AdPopupActivity.this,list,"popup","","Popup");
        viewPager2.setAdapter(adViewPagerAdapter);
        viewPager2.addItemDecoration(new CirclePagerIndicatorDecoration());
        adViewPagerAdapter.setHaveCarOriginalSize(false);
        onCircularPageChangeCallback = new OnCircularPageChangeCallback(app,viewPager2, adViewPagerAdapter, "Popup", "Show");
        viewPager2.registerOnPageChangeCallback(onCircularPageChangeCallback);
    }

}
