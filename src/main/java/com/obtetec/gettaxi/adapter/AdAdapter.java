/*
 * Binds a list of advertisements into RecyclerView items that show an image, a video, or both at
 * once, sized from the screen metrics and the mode string ("dispatch", "popup" or "have_car").
 * onBindViewHolder picks the branch from format and secondFormat. setVideoView plays through the
 * app's HTTP proxy cache and, once prepared, sizes the video, applies the mute state, starts a
 * countdown and resumes at a saved position. The items share state: the last bound holder, the
 * have-car size flags, the mute flag, the saved playback position and one countdown timer. A size
 * change saves the position, and notifyDataSetChanged then rebinds so that onPrepared can read it
 * back.
 */
package com.obtetec.gettaxi.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.danikula.videocache.HttpProxyCacheServer;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PlayerVideoView;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class AdAdapter extends ArrayListRecyclerAdapter<AdvertisementDatas, AdAdapter.ViewHolder>{
    private TaxiApp app;
    /**
     * Milliseconds to seek to on the next prepare. Zero means play from the start; it is set by a
     * resize tap (+1000) or by setHaveCarOriginalSize (+800), and cleared after the seek.
     */
    private int currentPlayPosition;
    /**
     * mode picks the sizes and layout; type picks the audio bar background and whether
     * setVideosPause and setVideosStart act.
     */
    private String mode, type;

    /**
     * Flipped together with isHaveCarOriginalSize only by the resize tap, and read by callers
     * through isEnableHaveCarChangeSize.
     */
    private boolean enableHaveCarChangeSize = true;

    /**
     * 預設顯示大圖在有車的模式
     */
    private boolean isHaveCarOriginalSize = true;

    /**
     * The holder bound most recently; pause, start and setHaveCarOriginalSize act only on this
     * one.
     */
    private ViewHolder viewHolder;
    private BaseActivity activity;
    /**
     * Starts true, so videos begin silent until the mute icon or setMute changes it.
     */
    private boolean isMute = true;
    /**
     * Field initializers run after super(activity, list), so this relies on the inherited context
     * already being set by the superclass constructor.
     */
    private AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private boolean isGuide = false;
    /**
     * At most one timer is kept; starting a new one cancels the previous.
     */
    private CountDownTimer countDownTimer;

    /**
     * 影片原始高度
     */
    private int haveCarOriginalSize;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * isGuide makes the skip button visible on image items.
     */
    public AdAdapter(TaxiApp app, BaseActivity activity, ArrayList<AdvertisementDatas> list, String mode, String type, boolean isGuide){
        super(activity, list);
        this.app = app;
        this.mode = mode;
        this.type = type;
        this.activity = activity;
        this.isGuide = isGuide;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if(list != null){
            this.viewHolder = viewHolder;
            AdvertisementDatas advertisementData = getItem(position);
            // Screen metrics are read on each bind, and the cast needs the context to be an
            // Activity.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // An empty secondFormat means a single ad: "video" or "image" picks one view, and any
            // other format sets neither. Otherwise both views are shown with isDouble true.
            if (advertisementData.getSecondFormat().length() == 0){
                if (advertisementData.getFormat().equals("video")){
                    setVideoView(viewHolder ,advertisementData, dm, false, position);
                } else if (advertisementData.getFormat().equals("image")) {
                    setImageView(viewHolder, advertisementData, dm, false);
                }
            } else {
                setVideoView(viewHolder ,advertisementData, dm, true, position);
                setImageView(viewHolder, advertisementData, dm, true);
            }
        }
        // Each bind replaces the listener, so a tap uses the holder that was bound last.
        viewHolder.imgResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the playback position plus 1000 ms; at 12,000 ms it stores 13,000, which
                // onPrepared seeks to after the rebind. Both flags flip together, and
                // notifyDataSetChanged recomputes every size.
                currentPlayPosition = viewHolder.videoView.getCurrentPosition() + 1000;
                if (isHaveCarOriginalSize){
                    isHaveCarOriginalSize = false;
                    enableHaveCarChangeSize = false;
                } else {
                    isHaveCarOriginalSize = true;
                    enableHaveCarChangeSize = true;
                }
                notifyDataSetChanged();
            }
        });

        // The close button shows only in popup mode; close and skip both finish the activity.
        viewHolder.btnClose.setVisibility(mode.equals("popup") ? View.VISIBLE : View.GONE);
        viewHolder.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        viewHolder.btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 設定靜態廣告圖片的相關資訊
     * @param viewHolder
     * @param advertisementData
     * @param dm
     * @param isDouble
     */
    private void setImageView(ViewHolder viewHolder, AdvertisementDatas advertisementData, DisplayMetrics dm, boolean isDouble){
        ViewGroup.LayoutParams params = viewHolder.imgAd.getLayoutParams();
        // Image width is always the full screen width; height changes only in have_car mode.
        params.width = dm.widthPixels;
        if (mode.equals("have_car")){
            // 有車模式下直接設定高度
            int h = dm.heightPixels > 0 ? (int) (dm.heightPixels * 0.23) : 450;
            params.height = dm.heightPixels > 0 && !isHaveCarOriginalSize ? h / 2 : h;
            // The resize icon appears only in the small size, as the way back to the large one.
            viewHolder.imgResize.setVisibility(isHaveCarOriginalSize ? View.GONE : View.VISIBLE);
        }
        viewHolder.imgAd.setLayoutParams(params);
        viewHolder.imgAd.setVisibility(View.VISIBLE);
        // The video and audio bar stay visible beside the image only in double mode.
        viewHolder.videoView.setVisibility(isDouble ? View.VISIBLE : View.GONE);
        viewHolder.layoutAudio.setVisibility(isDouble ? View.VISIBLE : View.GONE);
        // Items named "defaultHaveCarMap" load their url directly. Others go through a GlideUrl
        // carrying the app's User-Agent header, using url for image format, else the second URL.
        if (advertisementData.name.equals("defaultHaveCarMap")){
            Glide.with(context).load(advertisementData.url).into(viewHolder.imgAd);
        } else {
            try {
                GlideUrl glideUrl = new GlideUrl(advertisementData.getFormat().equals("image") ? advertisementData.getUrl() : advertisementData.getSecondUrl(), new LazyHeaders.Builder()
                        .addHeader("User-Agent", TaxiApp.getUserAgent())
                        .build());
                Glide.with(context).load(glideUrl).into(viewHolder.imgAd);
            } catch (Exception e){
                Glide.with(context).clear(viewHolder.imgAd);
                viewHolder.imgAd.setImageDrawable(null);
            }
        }

        if (isGuide){
            viewHolder.btnSkip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 設定影片的相關設定
     * @param viewHolder
     * @param advertisementData
     * @param dm
     * @param isDouble
     */
    private void setVideoView(ViewHolder viewHolder, AdvertisementDatas advertisementData, DisplayMetrics dm, boolean isDouble, final int position){
        ViewGroup.LayoutParams params = viewHolder.videoView.getLayoutParams();
        params.width = dm.widthPixels;
        // For a 2000 px screen: dispatch gets 800; popup gets 600 in double mode, else 1000;
        // have_car gets 460, or 230 when small. Any other mode keeps the layout's own height.
        switch (mode){
            case "dispatch":
                // 調度模式
                params.height = (int) (dm.heightPixels * 0.4);
                haveCarOriginalSize = params.height;
                break;
            case "popup":
                // 彈跳廣告
                params.height = (int) (dm.heightPixels * (isDouble ? 0.3 : 0.5));
                break;
            case "have_car":
                // 有車模式，可以看大圖或小圖
                params.height = isHaveCarOriginalSize ? (int) (dm.heightPixels * 0.23) : (int) (dm.heightPixels * 0.23) / 2;
                haveCarOriginalSize = params.height;
                viewHolder.imgResize.setVisibility(isHaveCarOriginalSize ? View.GONE : View.VISIBLE);
                break;
        }
        viewHolder.videoView.setLayoutParams(params);

        // The video path is the proxy's URL for the source, so playback goes through the app's
        // local cache server.
        final HttpProxyCacheServer proxy = app.getProxy();
        viewHolder.videoView.setVisibility(View.VISIBLE);
        viewHolder.imgAd.setVisibility(isDouble ? View.VISIBLE : View.GONE);
        viewHolder.imgMute.setVisibility(View.VISIBLE);
        // The audio bar is hidden while the have-car view is in its small size.
        viewHolder.layoutAudio.setVisibility(isHaveCarOriginalSize ? View.VISIBLE :  View.GONE);

        if (type.equals("carComing") || type.equals("onCar")){
            viewHolder.layoutAudio.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        try {
            // Video format plays url; otherwise this is a double item whose image is primary, so
            // the second URL is played.
            viewHolder.videoView.setVideoPath(proxy.getProxyUrl(advertisementData.getFormat().equals("video") ? advertisementData.getUrl() : advertisementData.getSecondUrl()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Asks the view not to take audio focus when playback starts; focus is requested
                // only when the mute icon unmutes.
                viewHolder.videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // Steps run in order: scale, lay out, apply mute, start the timer, then
                        // seek before start so playback resumes at the saved point.
                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        // have_car and dispatch size the video by aspect ratio; other modes put
                        // the audio bar 20 px below the top of layout_ad and the video 20 px below
                        // the bar.
                        if (mode.equals("have_car") || mode.equals("dispatch")){
                            setVideoSize(mp, viewHolder);
                        } else {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(viewHolder.constraintLayout);
                            constraintSet.connect(R.id.layout_audio,ConstraintSet.TOP, R.id.layout_ad, ConstraintSet.TOP, 20);
                            constraintSet.connect(R.id.layout_video_view,ConstraintSet.TOP, R.id.layout_audio, ConstraintSet.BOTTOM, 20);
                            constraintSet.applyTo(viewHolder.constraintLayout);
                        }
                        setImgMute(mp, viewHolder);
                        setCountDownTimer(mp, viewHolder, advertisementData, position);
                        // The saved position is used once and then cleared, so later prepares
                        // start from the beginning.
                        if (currentPlayPosition != 0){
                            viewHolder.videoView.seekTo(currentPlayPosition);
                            currentPlayPosition = 0;
                        }
                        viewHolder.videoView.start();
                    } catch (Exception e){
                    }
                }
            });
        } catch (Exception e){
        }
    }

    private void setCountDownTimer(MediaPlayer mediaPlayer, final ViewHolder viewHolder, final AdvertisementDatas advertisementData, int position){
        // This value is in milliseconds: the player duration for video,
        // otherwise showSeconds × 1000 (5 gives 5000). Zero or less starts no timer.
        final int durationMillis = advertisementData.getFormat().equals("video") && mediaPlayer != null ? mediaPlayer.getDuration() : advertisementData.getShowSeconds() * 1000;
        if (durationMillis > 0){
            // Cancelling first keeps an older countdown from running alongside the new one.
            if (countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Ticks every 1000 ms; for image items the ticks change nothing.
            countDownTimer = new CountDownTimer(durationMillis, 1000) {
                @Override
                public void onTick(long l) {
                    if (advertisementData.getFormat().equals("video")){
                        // Remaining whole seconds, truncated: duration 30,000 at position 12,400
                        // gives 17,600 / 1000 = 17. That number replaces "@second" in the
                        // countdown string.
                        int s = (durationMillis - viewHolder.videoView.getCurrentPosition()) / 1000;
                        viewHolder.textMute.setText(context.getString(R.string.video_countdown).replace("@second", String.valueOf(s)));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                }
            }.start();
        }
    }

    /**
     * 設定影片是否靜音
     * @param mediaPlayer
     * @param viewHolder
     */
    private void setImgMute(final MediaPlayer mediaPlayer, final ViewHolder viewHolder){
        // The small have-car size always starts muted, whatever isMute holds.
        if (isMute || !isHaveCarOriginalSize){
            mediaPlayer.setVolume(0, 0);
            viewHolder.imgMute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_mute));
        } else {
            mediaPlayer.setVolume(1, 1);
            viewHolder.imgMute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
        }
        viewHolder.imgMute.setOnClickListener(new View.OnClickListener() {
            // Each new listener starts from the state applied just above, so the first tap flips
            // what the user hears now.
            private boolean isAudible = !isMute && isHaveCarOriginalSize;
            @Override
            public void onClick(View v) {
                // The tap toggles the volume from what is audible now and sets isMute to match.
                // Unmuting asks for transient audio focus, and muting abandons it.
                if (isAudible){
                    mediaPlayer.setVolume(0, 0);
                    viewHolder.imgMute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_mute));
                    // isMute is shared, so the next bind of any item keeps this choice.
                    isMute = true;
                    isAudible = false;
                    audioManager.abandonAudioFocus(null);
                } else {
                    mediaPlayer.setVolume(1, 1);
                    viewHolder.imgMute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
                    isMute = false;
                    isAudible = true;
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
        });
    }

    /**
     * 自定義影片比例
     * @param mp
     * @param viewHolder
     */
    private void setVideoSize(MediaPlayer mp, final ViewHolder viewHolder){
        // Runs when the player reports the video size, and scales the width so the height equals
        // haveCarOriginalSize with the aspect ratio kept. A 1920×1080 video with a target of 460
        // gives (int)(1920 × 460 / 1080) = 817.
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int h) {
                ViewGroup.LayoutParams params = viewHolder.videoView.getLayoutParams();
                viewHolder.videoView.setLayoutParams(params);
                double w = (int) (width * ((double) haveCarOriginalSize / h));
                viewHolder.videoView.setVideoSize((int) w, haveCarOriginalSize);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(viewHolder.constraintLayout);
                // In have_car mode the audio bar is pinned 15 px from the video's top and 10 px
                // from its left; dispatch only resizes.
                if (mode.equals("have_car")){
                    constraintSet.connect(R.id.layout_audio,ConstraintSet.TOP, R.id.layout_video, ConstraintSet.TOP, 15);
                    constraintSet.connect(R.id.layout_audio,ConstraintSet.LEFT, R.id.layout_video, ConstraintSet.LEFT, 10);
                    constraintSet.applyTo(viewHolder.constraintLayout);
                }
            }
        });
    }

    /**
     * 廣告視窗關閉畫面要暫停所有影片播放
     */
    public void setVideosPause() {
        // Only "map" type acts, and only on the holder bound last.
        if (type.equals("map")){
            if (viewHolder != null && viewHolder.videoView != null){
                viewHolder.videoView.pause();
            }
        }
    }

    /**
     * 廣告視窗開啟畫面要打開所有影片
     */
    public void setVideosStart(){
        if (type.equals("map")){
            if (viewHolder != null && viewHolder.videoView != null){
                viewHolder.videoView.start();
            }
        }
    }

    /**
     * Changes no current volume; the new value is applied on the next prepare through setImgMute.
     */
    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isEnableHaveCarChangeSize() {
        return enableHaveCarChangeSize;
    }

    public void setHaveCarOriginalSize(boolean haveCarOriginalSize) {
        // Does nothing until some item has been bound. It saves the playback position plus 800 ms
        // and rebinds, and leaves enableHaveCarChangeSize unchanged.
        if (viewHolder != null){
            this.isHaveCarOriginalSize = haveCarOriginalSize;
            currentPlayPosition = viewHolder.videoView.getCurrentPosition() + 800;
            notifyDataSetChanged();
        }
    }

    public boolean isHaveCarOriginalSize() {
        return isHaveCarOriginalSize;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgAd, imgMute, imgResize;
        private TextView textMute;
        private PlayerVideoView videoView;
        private LinearLayout layoutAudio;
        private ConstraintLayout constraintLayout;
        private MtaxiButton btnClose, btnSkip;

        ViewHolder(View viewParent){
            super(viewParent);
            imgAd = (ImageView) viewParent.findViewById(R.id.img_ad);
            imgMute = (ImageView) viewParent.findViewById(R.id.img_mute);
            imgResize = (ImageView) viewParent.findViewById(R.id.img_resize);
            textMute = (TextView) viewParent.findViewById(R.id.text_mute);
            videoView = (PlayerVideoView) viewParent.findViewById(R.id.video_view_ad);
            layoutAudio = (LinearLayout) viewParent.findViewById(R.id.layout_audio);
            // The root constraint layout is the view with id layout_video, which the ConstraintSet
            // edits above target.
            constraintLayout = (ConstraintLayout) viewParent.findViewById(R.id.layout_video);
            btnClose = (MtaxiButton) viewParent.findViewById(R.id.btn_close);
            btnSkip = (MtaxiButton) viewParent.findViewById(R.id.btn_skip);
        }
    }
}
