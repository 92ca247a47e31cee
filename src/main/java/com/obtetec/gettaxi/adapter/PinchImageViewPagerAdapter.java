package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.OnViewClickListener;
import com.obtetec.gettaxi.data.TutorialGallery;
import com.obtetec.gettaxi.view.PinchImageView;

import java.util.ArrayList;

/**
 * One zoomable picture per gallery item. A single tap on a page goes to the item click listener
 * with that page's position.
 */
public class PinchImageViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<TutorialGallery> list;
    private OnViewClickListener listener;

    public PinchImageViewPagerAdapter(Context context, ArrayList<TutorialGallery> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PinchImageView imageView = new PinchImageView(context);
        Glide.with(context).load(list.get(position).getImgUrl()).into(imageView);
        // PinchImageView takes every touch for zooming, so taps are picked out by a gesture
        // detector ahead of it; returning false leaves the zoom handling untouched.
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null)
                    listener.onItemClickListener(imageView, position);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                return false;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
