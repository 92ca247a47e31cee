/*
 * Runs an auto-advancing, wrap-around carousel on a ViewPager2. The pager reports its scroll state
 * and selected page into two fields. onPageScrolled reads them to jump between the first and last
 * pages when an edge drag cannot move, then restarts a per-page countdown and passes the page
 * item's name to sendAdEvent. When the countdown ends, scrollToNext moves one page on and wraps to
 * 0 after the last page. setPause cancels the pending countdown until the next scroll callback
 * starts a new one.
 */
package com.obtetec.util;

import android.os.CountDownTimer;

import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.asynctask.AdClickEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnCircularPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    private TaxiApp app;
    private ViewPager2 viewPager2;
    private AdViewPagerAdapter adViewPagerAdapter;

    /**
     * Last state from onPageScrollStateChanged; it stays 0 (SCROLL_STATE_IDLE) until the pager
     * first reports a state.
     */
    private int viewpagerState;
    /**
     * Position from the last onPageSelected, compared with the scrolled position to spot a drag
     * that cannot move.
     */
    private int currentPosition;

    /**
     * At most one pending auto-advance timer; it is always cancelled before being replaced or
     * cleared.
     */
    private CountDownTimer countDownTimer;

    private String showSource,action;


    public OnCircularPageChangeCallback(TaxiApp app, ViewPager2 viewPager2, AdViewPagerAdapter adViewPagerAdapter, String showSource, String action) {
        this.app = app;
        this.viewPager2 = viewPager2;
        this. adViewPagerAdapter = adViewPagerAdapter;
        this.showSource = showSource;
        this.action = action;


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // A drag on page 0 that stays at offset 0 can only be pulling backward, so the pager wraps
        // to the last page; the else branch wraps from the last page to 0. Example: with 5 items,
        // pulling back on page 0 jumps to page 4.
        if (viewpagerState == ViewPager2.SCROLL_STATE_DRAGGING
                && currentPosition == position
                && currentPosition == 0
                && positionOffsetPixels == 0) {
            viewPager2.setCurrentItem(adViewPagerAdapter.getItemCount() - 1, true);

        } else if (viewpagerState == ViewPager2.SCROLL_STATE_DRAGGING
                && currentPosition == position
                && currentPosition == adViewPagerAdapter.getItemCount() - 1
                && positionOffsetPixels == 0) {
            viewPager2.setCurrentItem(0, true);
        }

        // This runs on every scroll callback, so the countdown restarts on each frame and only
        // runs out once the pager rests on a page.
        setCountDownTimer(position);

        // Other actions report each scrolled page, and sendAdEvent drops names already recorded
        // for showSource.
        if (!action.equals("Click")) {
            sendAdEvent(adViewPagerAdapter.getItem(position).getName());
        }
    }


    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentPosition = position;

    }


    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        viewpagerState = state;
    }

    /**
     * Waits the item's show seconds (ticks are ignored) and then advances. An item with zero or
     * negative seconds gets no timer and stays until the user moves it.
     */
    public void setCountDownTimer(final int position) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (adViewPagerAdapter != null && adViewPagerAdapter.getItem(position).getShowSeconds() > 0) {
            countDownTimer = new CountDownTimer(adViewPagerAdapter.getItem(position).getShowSeconds() * 1000L, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // If the list is empty when time runs out, it is refreshed instead of
                    // scrolled.
                    if (adViewPagerAdapter.getItemCount() > 0) {
                        scrollToNext(position);
                    } else {
                        adViewPagerAdapter.notifyDataSetChanged();
                    }
                    cancel();
                }
            }.start();
        }
    }

    /**
     * Example: with 3 items, position 1 goes to 2 and position 2 wraps to 0.
     */
    public void scrollToNext(int position) {
        if (position != adViewPagerAdapter.getItemCount() - 1) {
            viewPager2.setCurrentItem(position + 1, true);//有后面，移到下一张
        } else {
            viewPager2.setCurrentItem(0, true);//无后面，移到第一张
        }
    }

    /**
     * "Click" always sends. Other actions send only when the app map holds a collection for
     * showSource that lacks this URL, and "Show" then adds it so each URL is sent once per source.
     * Each send gets its own single-thread executor, which is shut down right after submitting, so
     * its thread ends when the task does.
     */
    public void sendAdEvent(String showUrl) {
        if (action.equals("Click") || (app.getAdClickEventMap().get(showSource) != null && !app.getAdClickEventMap().get(showSource).contains(showUrl) && showSource != null)) {
            AdClickEvent adClickEvent = new AdClickEvent(app);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            adClickEvent.executeOnExecutor(executor, adClickEvent.new Request(showUrl, showSource, action));
            executor.shutdown();
            if (action.equals("Show")) {
                app.getAdClickEventMap().get(showSource).add(showUrl);
            }

        }
    }


    /**
     * Auto-advance resumes on the next onPageScrolled, which creates a new timer.
     */
    public void setPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


}
