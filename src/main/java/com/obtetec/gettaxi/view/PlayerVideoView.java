package com.obtetec.gettaxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView (plays a path or URL through MediaPlayer) whose measured size can be set by code, so
 * an ad video can be sized to its own aspect ratio.
 */
public class PlayerVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public PlayerVideoView(Context context) {
        super(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Width and height in pixels that the view takes from now on. */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0)
            setMeasuredDimension(videoWidth, videoHeight);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
