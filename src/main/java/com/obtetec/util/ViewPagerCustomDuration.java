package com.obtetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change scroll lasts the normal time multiplied by a factor (1 normal,
 * 10 ten times slower). ViewPager keeps its Scroller private, so it is swapped in by reflection.
 */
public class ViewPagerCustomDuration extends ViewPager {
    private final FactorScroller scroller;

    public ViewPagerCustomDuration(Context context) {
        this(context, null);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        Interpolator interpolator = null;
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            interpolator = (Interpolator) interpolatorField.get(null);
        } catch (Exception e) {
            // the Scroller's default interpolator is used
        }
        scroller = new FactorScroller(context, interpolator);
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // the pager keeps its own Scroller and normal speed
        }
    }

    public void setScrollDurationFactor(double factor) {
        scroller.factor = factor;
    }

    private static class FactorScroller extends Scroller {
        private double factor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
