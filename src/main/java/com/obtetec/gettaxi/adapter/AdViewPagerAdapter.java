/*
 * Binds advertisement items into a RecyclerView pager, showing each one as a video, an image, or
 * both when the item has a second format. Sizes come from the screen metrics and the mode string
 * ("popup", "have_car", "dispatch"). In have_car mode a shared expanded/collapsed flag chooses
 * between full and half height, and toggling it rebinds every item while currentPlayPosition
 * carries the playback offset across the rebind. Video plays through the app's caching proxy and
 * starts muted unless the user has unmuted and the view is expanded. One adapter-wide countdown
 * timer writes the remaining seconds, and pause/start act only on the most recently bound holder.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.HttpProxyCacheServer;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PlayerVideoView;

import java.util.ArrayList;

/**
 * 廣告
 */
public class AdViewPagerAdapter extends RecyclerView.Adapter<AdViewPagerAdapter.AdViewPagerAdapterViewHolder> {
    /**
     * Flipped together with isHaveCarOriginalSize by the resize button and read by callers through
     * isEnableHaveCarChangeSize; setHaveCarOriginalSize leaves it unchanged.
     */
    private boolean enableHaveCarChangeSize = true;
    /**
     * False draws have_car media at half of 23% of the screen height, and true draws it at the
     * full 23%. It also gates whether a video may start audible.
     */
    private boolean isHaveCarOriginalSize = false;
    /**
     * The user's mute choice, shared by all items so it survives rebinds. It starts true, so
     * videos open silent.
     */
    private boolean isMute = true;
    private TaxiApp app;
    private String mode;
    private ArrayList<AdvertisementDatas> list;
    /**
     * A single timer for the whole adapter; each newly prepared video cancels the previous one.
     */
    private CountDownTimer countDownTimer;
    private BaseActivity activity;
    /**
     * Playback offset in milliseconds saved before a rebind and consumed by the next onPrepared,
     * which seeks to it and resets it to 0. Zero means start from the beginning.
     */
    private int currentPlayPosition;
    /**
     * Video height in pixels set by setVideoView in have_car and dispatch modes, used by
     * setVideoSize as the fixed target height.
     */
    private int haveCarOriginalSize;
    /**
     * Compared against "carComing", "onCar" and "map" to choose audio-bar styling and whether
     * pause/start act.
     */
    private String type;
    /**
     * Passed as the label of the click ad event.
     */
    private String show;
    private DisplayMetrics displayMetrics;
    /**
     * Only the most recently bound holder; setVideosPause, setVideosStart and
     * setHaveCarOriginalSize act on this one alone.
     */
    private AdViewPagerAdapterViewHolder viewHolder;

    /**
     * The mode string selects the sizing and layout rules used throughout binding.
     */
    public AdViewPagerAdapter(TaxiApp app, BaseActivity activity, ArrayList<AdvertisementDatas> list, String mode, String type, String show) {
        this.app = app;
        this.mode = mode;
        this.list = list;
        this.type = type;
        this.show = show;
        this.activity = activity;
    }

    @NonNull
    @Override
    public AdViewPagerAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the holder looks up its child views once.
        return new AdViewPagerAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewPagerAdapterViewHolder viewHolder, int position) {
        if (list != null) {
            // Remembers this holder as the current one for the public pause/start/resize methods.
            this.viewHolder = viewHolder;
            final AdvertisementDatas advertisementData = list.get(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the activity is not an MtaxiActivity, the cast throws, the exception is
                    // swallowed and the click does nothing. Otherwise it runs the item's action
                    // and then logs a "Click" event with the show label.
                    try {
                        ((MtaxiActivity) activity).setPageIdAction(activity, advertisementData.getActionType(), advertisementData.getActionTarget(), advertisementData.getName());
                        ((MtaxiActivity) activity).sendAdEvent(advertisementData.getName(), show,  "Click" );
                    } catch (Exception e) {
                    }
                }
            });
            // Fresh metrics on every bind give the real display size in pixels, which all the
            // height and width calculations below depend on.
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // An empty secondFormat means a single-format item: "video" or "image" picks one
            // setter, and any other format shows nothing. Otherwise both setters run with
            // both=true, and each one picks url or secondUrl. For example, with format "image" the
            // image uses url and the video uses secondUrl.
            if (advertisementData.getSecondFormat().length() == 0) {
                if (advertisementData.getFormat().equals("video")) setVideoView(viewHolder, advertisementData, displayMetrics, false, position);
                else if (advertisementData.getFormat().equals("image")) setImageView(viewHolder, advertisementData, displayMetrics, false);
            } else {
                setVideoView(viewHolder, advertisementData, displayMetrics, true, position);
                setImageView(viewHolder, advertisementData, displayMetrics, true);
            }
        }
        // The resize button toggles between collapsed and expanded, rebinds all items so they pick
        // up the new sizes, and asks a map activity to recompute its bottom-layout height.
        viewHolder.imgResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved position is 500 ms past the current one, so after the rebind the video
                // resumes slightly ahead of where it was.
                currentPlayPosition = viewHolder.videoView.getCurrentPosition() + 500;
                if (isHaveCarOriginalSize) {
                    isHaveCarOriginalSize = false;
                    enableHaveCarChangeSize = false;
                } else {
                    isHaveCarOriginalSize = true;
                    enableHaveCarChangeSize = true;
                }
                notifyDataSetChanged();
                if (activity instanceof MainActivity) ((MainActivity) activity).updateSlideBottomLayoutHeight();
                else if (activity instanceof GmapMainActivity) ((GmapMainActivity) activity).updateSlideBottomLayoutHeight();
            }
        });
        // The close button appears only in popup mode, and it finishes the whole hosting activity.
        viewHolder.btnClose.setVisibility(mode.equals("popup") ? View.VISIBLE : View.GONE);
        viewHolder.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setImageView(AdViewPagerAdapterViewHolder viewHolder, final AdvertisementDatas advertisementData, final DisplayMetrics displayMetrics, boolean both) {
        if (mode.equals("have_car")) {
            ViewGroup.LayoutParams layoutParams = viewHolder.imgAd.getLayoutParams();
            // Presets the collapsed height before the bitmap arrives. For example, heightPixels
            // 2000 gives 460, halved to 230.
            layoutParams.height = (int) (displayMetrics.heightPixels * 0.23) / 2;
            viewHolder.imgAd.setLayoutParams(layoutParams);
        }
        // The item named "defaultHaveCarMap" loads its url directly, with no User-Agent header and
        // no size adjustment.
        if (advertisementData.name.equals("defaultHaveCarMap")) {
            Glide.with(activity).load(advertisementData.url).into(viewHolder.imgAd);
        } else {
            // A popup with a single image gets a full-width card with 15 dp side margins and
            // rounded corners.
            if (mode.equals("popup") && !both) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (15 * displayMetrics.density), 0, (int) (15 * displayMetrics.density), 0);
                viewHolder.cardView.setLayoutParams(params);
                viewHolder.cardView.setRadius(30);
            }
            try {
                // Requests the image with the app's User-Agent header. The url is used when image
                // is the primary format, and secondUrl otherwise.
                GlideUrl glideUrl = new GlideUrl(advertisementData.getFormat().equals("image") ? advertisementData.getUrl() : advertisementData.getSecondUrl(), new LazyHeaders.Builder().addHeader("User-Agent", TaxiApp.getUserAgent()).build());
                Glide.with(activity).asBitmap().load(glideUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int imageHight = resource.getHeight();
                        ViewGroup.LayoutParams layoutParams = viewHolder.imgAd.getLayoutParams();
                        if (mode.equals("have_car")) {
                            // Only images taller than 250 px are resized: full 23% when expanded,
                            // half when collapsed, or 450 if the screen height reads 0. The resize
                            // button shows only while collapsed.
                            if (imageHight > 250) {
                                layoutParams.height = displayMetrics.heightPixels > 0 ? isHaveCarOriginalSize ? (int) (displayMetrics.heightPixels * 0.23) : (int) (displayMetrics.heightPixels * 0.23) / 2 : 450;
                                viewHolder.imgResize.setVisibility(isHaveCarOriginalSize ? View.GONE : View.VISIBLE);
                            }
                            // FIT_XY stretches the bitmap to fill the computed box, whatever its
                            // aspect ratio.
                            viewHolder.imgAd.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else if (mode.equals("popup") && !both) {
                            // Caps popup images at 80% of the screen height.
                            viewHolder.imgAd.setMaxHeight((int) (displayMetrics.heightPixels * 0.8));
                        }
                        viewHolder.imgAd.setLayoutParams(layoutParams);
                        viewHolder.imgAd.setVisibility(View.VISIBLE);
                        // In both mode the video and audio bar stay visible beside the image;
                        // otherwise they are hidden.
                        viewHolder.videoView.setVisibility(both ? View.VISIBLE : View.GONE);
                        viewHolder.layoutAudio.setVisibility(both ? View.VISIBLE : View.GONE);
                        viewHolder.imgAd.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            } catch (Exception e) {
                // If building the request throws, any pending load is cleared and the image is
                // blanked, so the holder never keeps a previous item's picture.
                Glide.with(activity).clear(viewHolder.imgAd);
                viewHolder.imgAd.setImageDrawable(null);
            }
        }
    }

    private void setVideoView(AdViewPagerAdapterViewHolder viewHolder, final AdvertisementDatas advertisementData, final DisplayMetrics displayMetrics, boolean both, int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.videoView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        switch (mode) {
            case "popup":
                // Popup video takes 30% of the screen height when it shares the item with an
                // image, and 50% when alone.
                layoutParams.height = (int) (displayMetrics.heightPixels * (both ? 0.3 : 0.5));
                break;
            case "have_car":
                // Uses the same full/half 23% rule as images and records the result as the target
                // height for setVideoSize.
                layoutParams.height = isHaveCarOriginalSize ? (int) (displayMetrics.heightPixels * 0.23) : (int) (displayMetrics.heightPixels * 0.23) / 2;
                haveCarOriginalSize = layoutParams.height;
                viewHolder.imgResize.setVisibility(isHaveCarOriginalSize ? View.GONE : View.VISIBLE);
                break;
            case "dispatch":
                // Dispatch uses a fixed 40% of the screen height, also recorded as the target
                // height.
                layoutParams.height = (int) (displayMetrics.heightPixels * 0.4);
                haveCarOriginalSize = layoutParams.height;
            default:
                break;
        }
        viewHolder.videoView.setLayoutParams(layoutParams);
        final HttpProxyCacheServer proxy = app.getProxy();
        viewHolder.videoView.setVisibility(View.VISIBLE);
        viewHolder.imgAd.setVisibility(both ? View.VISIBLE : View.GONE);
        viewHolder.imgMute.setVisibility(View.VISIBLE);
        // The audio bar is shown only when expanded; collapsed videos show no countdown bar.
        viewHolder.layoutAudio.setVisibility(isHaveCarOriginalSize ? View.VISIBLE : View.GONE);
        if (type.equals("carComing") || type.equals("onCar")) viewHolder.layoutAudio.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        try {
            // The video streams through the caching proxy URL: url when video is the primary
            // format, and secondUrl otherwise.
            viewHolder.videoView.setVideoPath(proxy.getProxyUrl(advertisementData.getFormat().equals("video") ? advertisementData.getUrl() : advertisementData.getSecondUrl()));
            // On API 26 and above the view is set to request no audio focus on start; focus is
            // requested only from the mute button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) viewHolder.videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    // Order matters: layout, then mute state, then the timer, then seek to the
                    // saved offset before start, so a rebind resumes instead of restarting.
                    try {
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        // Modes other than have_car and dispatch stack the audio bar 20 px below
                        // the top of layout_ad and the video 20 px below the bar; the other two
                        // size by the video's dimensions.
                        if (!mode.equals("have_car") && !mode.equals("dispatch")) {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(viewHolder.constraintLayout);
                            constraintSet.connect(R.id.layout_audio, ConstraintSet.TOP, R.id.layout_ad, ConstraintSet.TOP, 20);
                            constraintSet.connect(R.id.layout_video_view, ConstraintSet.TOP, R.id.layout_audio, ConstraintSet.BOTTOM, 20);
                            constraintSet.applyTo(viewHolder.constraintLayout);
                        } else setVideoSize(mediaPlayer, viewHolder);
                        setImgMute(mediaPlayer, viewHolder);
                        setCountDownTimer(mediaPlayer, viewHolder, advertisementData, position);
                        // Reset to 0 so that only the first player prepared after a rebind seeks.
                        if (currentPlayPosition != 0) {
                            viewHolder.videoView.seekTo(currentPlayPosition);
                            currentPlayPosition = 0;
                        }
                        viewHolder.videoView.start();
                    } catch (Exception ignore) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * For example, an image with showSeconds 5 gets a 5000 ms timer that ticks each second.
     */
    private void setCountDownTimer(MediaPlayer mediaPlayer, final AdViewPagerAdapterViewHolder viewHolder, final AdvertisementDatas advertisementData, int position) {
        // This value is in milliseconds. A video uses the player's duration;
        // anything else uses showSeconds * 1000. A result of zero or less starts no timer.
        final int durationMillis = advertisementData.getFormat().equals("video") && mediaPlayer != null ? mediaPlayer.getDuration() : advertisementData.getShowSeconds() * 1000;
        if (durationMillis > 0) {
            // Cancels the earlier timer so that only one countdown ever writes text.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(durationMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (advertisementData.getFormat().equals("video")) {
                        // Remaining whole seconds from the player's position. For example, 30000
                        // minus 12400 is 17600, which gives 17, substituted for "@second". Ticks
                        // for non-video items change nothing.
                        int second = (durationMillis - viewHolder.videoView.getCurrentPosition()) / 1000;
                        viewHolder.textMute.setText(app.getString(R.string.video_countdown).replace("@second", String.valueOf(second)));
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
     * Starts audible only when the user has unmuted and the view is expanded, so a collapsed video
     * is always silent when bound.
     */
    private void setImgMute(final MediaPlayer mediaPlayer, final AdViewPagerAdapterViewHolder viewHolder) {
        if (!isMute && isHaveCarOriginalSize) {
            mediaPlayer.setVolume(1.0f, 1.0f);
            viewHolder.imgMute.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_audio));
        } else {
            mediaPlayer.setVolume(0.0f, 0.0f);
            viewHolder.imgMute.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_audio_mute));
        }
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        viewHolder.imgMute.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own copy of the audible state, taken from the shared flags
            // at bind time.
            private boolean isAudible = !isMute && isHaveCarOriginalSize;
            @Override
            public void onClick(View v) {
                // The tap toggles the volume from what is audible now and sets isMute to match.
                // Unmuting asks for transient audio focus, and muting abandons it.
                if (isAudible) {
                    mediaPlayer.setVolume(0f, 0f);
                    viewHolder.imgMute.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_audio_mute));
                    isMute = true;
                    isAudible = false;
                    audioManager.abandonAudioFocus(null);
                } else {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    viewHolder.imgMute.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_audio));
                    isMute = false;
                    isAudible = true;
                    audioManager.requestAudioFocus(null, 3, 2);
                }
            }
        });
    }

    /**
     * Registered only for have_car and dispatch, so these modes fit the video to
     * haveCarOriginalSize once its real size is known.
     */
    private void setVideoSize(MediaPlayer mediaPlayer, final AdViewPagerAdapterViewHolder viewHolder) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                ViewGroup.LayoutParams layoutParams = viewHolder.videoView.getLayoutParams();
                // Reapplies the existing params unchanged to trigger a fresh layout pass.
                viewHolder.videoView.setLayoutParams(layoutParams);
                // Scale the width to keep the aspect ratio at the fixed height
                int newWidth = (int) (width * ((double) haveCarOriginalSize / (double) height));
                // For example, a 1920x1080 video with a target of 200 gets 1920*200/1080, or 355
                // px wide.
                viewHolder.videoView.setVideoSize(newWidth, haveCarOriginalSize);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(viewHolder.constraintLayout);
                // In have_car mode the audio bar is pinned 15 px from the top and 10 px from the
                // left of layout_video, overlaying the video.
                if (mode.equals("have_car")) {
                    constraintSet.connect(R.id.layout_audio, ConstraintSet.TOP, R.id.layout_video, ConstraintSet.TOP, 15);
                    constraintSet.connect(R.id.layout_audio, ConstraintSet.LEFT, R.id.layout_video, ConstraintSet.LEFT, 10);
                    constraintSet.applyTo(viewHolder.constraintLayout);
                }
            }
        });
    }

    /**
     * Acts only when type is "map", and only on the most recently bound holder.
     */
    public void setVideosPause() {
        if (type.equals("map") && viewHolder != null && viewHolder.videoView != null) {
            viewHolder.videoView.pause();
        }
    }

    public void setVideosStart() {
        if (type.equals("map") && viewHolder != null && viewHolder.videoView != null) {
            viewHolder.videoView.start();
        }
    }

    /**
     * No bounds check: an out-of-range position throws IndexOutOfBoundsException.
     */
    public AdvertisementDatas getItem(int position) {
        return list.get(position);
    }

    /**
     * Does nothing until some holder has been bound. It saves the exact playback position, with no
     * offset, rebinds, and updates a map activity's layout height; unlike the resize button it
     * leaves enableHaveCarChangeSize alone.
     */
    public void setHaveCarOriginalSize(boolean haveCarOriginalSize) {
        if (viewHolder != null) {
            isHaveCarOriginalSize = haveCarOriginalSize;
            currentPlayPosition = viewHolder.videoView.getCurrentPosition();
            notifyDataSetChanged();
            if (activity instanceof MainActivity) ((MainActivity) activity).updateSlideBottomLayoutHeight();
            if (activity instanceof GmapMainActivity) ((GmapMainActivity) activity).updateSlideBottomLayoutHeight();
        }
    }

    public boolean isEnableHaveCarChangeSize() {
        return enableHaveCarChangeSize;
    }

    public boolean isHaveCarOriginalSize() {
        return isHaveCarOriginalSize;
    }

    /**
     * Looks up each child view once; constraintLayout is the layout_video container that the
     * constraint edits are applied to.
     */
    class AdViewPagerAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAd, imgMute, imgResize;
        private PlayerVideoView videoView;
        private LinearLayout layoutAudio;
        private TextView textMute;
        private MtaxiButton btnClose;
        private ConstraintLayout constraintLayout;
        private CardView cardView;

        AdViewPagerAdapterViewHolder(View itemView) {
            super(itemView);
            imgAd = itemView.findViewById(R.id.img_ad);
            imgMute = itemView.findViewById(R.id.img_mute);
            imgResize = itemView.findViewById(R.id.img_resize);
            textMute = itemView.findViewById(R.id.text_mute);
            videoView = itemView.findViewById(R.id.video_view_ad);
            layoutAudio = itemView.findViewById(R.id.layout_audio);
            constraintLayout = itemView.findViewById(R.id.layout_video);
            btnClose = itemView.findViewById(R.id.btn_close);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
