/*
 * Shows a row of banner pages in a pager with matching indicator dots, and scrolls the pages
 * automatically. The constructor builds one ImageView per page, from local drawables when no URLs
 * are given and from URLs through the image loader otherwise. It then adds one dot per page and
 * starts a background thread. That thread posts the current index to a Handler on the
 * constructor's thread and then steps the shared index back and forth between the first and last
 * page, sleeping between steps. User swipes and touches feed back into the same index and pause
 * flag, and pause, resume and quit stop the thread by interrupting it and changing a loop id.
 */
package com.obtetec.gettaxi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtetec.net.L;
import com.obtetec.util.Adapter_home_banner;
import com.obtetec.util.ViewPagerCustomDuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Banner pager with indicator dots, scrolled automatically back and forth
 * by a background thread. Each pause/resume starts a new thread; old threads
 * stop once the loop id changes.
 */
public class ViewPagerThread {

	/**
	 * The live auto-scroll thread. resumePagerThread replaces it, and quitPagerThread drops it.
	 */
	private Thread mPagerThread = null;

	// default banner here
    private int[] mBannerImage = {
            R.drawable.banner_home,
    };

	/**
	 * Created in the constructor with Handler's default constructor, so it runs handleMessage on
	 * that thread's Looper, normally the UI thread.
	 */
	private ViewHandler mViewHandler = null;
	public int mBannerPosition; // 圖片的順序位置值 (0,1,2,3...), 有新增就加1
	/**
	 * Seconds that setCurPos sleeps between steps, which makes the interval 8 * 1000 = 8000 ms.
	 */
	private int mPagerDuration = 8; // seconds per page
	public static final int VIEW_PAGER_DURATION = 8;
	public static final int VIEW_PAGER_SCROLL_FACTOR = 10; // 換頁時, 緩慢切換

    //將小圓點的圖片放進容器內
    private List<View> mBannerViews;
    /**
     * Has one dot per banner view, so its length is also the page count that setCurPos uses for
     * its bounds.
     */
    private ImageView[] mPointImage;

	private Adapter_home_banner mPagerAdapter;
	private ViewPagerCustomDuration mBannerPager;

	//當前圖片的索引號
	private AtomicInteger mCurPos = new AtomicInteger(0);

	// whether the pager thread currently scrolls automatically
	private boolean mIsContinue = false;

	//當前圖片的索引號是否正在往前走
	private boolean mIsGo = true;

    private boolean mLocalBanner = true;

    private int mEllipseRsc;
    private int mEllipseFocusRsc;

    // a id for within async pager thread when pause & resume
    private int mInPagerLoopId = 0;

	public void pause() {
		suspendPagerThread();
	}

	public void resume() {
		resumePagerThread();
	}

	private void suspendPagerThread() {
		if (mPagerThread == null) {
			return;
		}
		try {
			// interrupt() may arrive while the thread sleeps in setCurPos. That catch swallows the
			// exception and the interrupt flag is cleared, so the thread can keep looping. Only a
			// change of mInPagerLoopId makes it exit in that case.
			L.msg("suspendPagerThread 0 " + mPagerThread.isInterrupted() + "\n");
			mPagerThread.interrupt();
			L.msg("suspendPagerThread 1 " + mPagerThread.isInterrupted() + "\n");
			mIsContinue = false;
		} catch (Exception e) {
			L.msg("quitPagerThread: ", e);
		}
	}

	private void resumePagerThread() {
		if (mPagerThread != null) {
			// Bumping the id before interrupting makes the old thread leave its loop at its next
			// check, even when the interrupt was swallowed during its sleep.
			mInPagerLoopId++; // must
			suspendPagerThread();
		}
		mPagerThread = null;
		mIsContinue = true;
		mPagerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The id is read once at start; a later resume or quit changes the field, and this
				// thread then sees the mismatch.
				int saveApId = mInPagerLoopId;
				boolean interrupted = Thread.interrupted();
				while (true) {
					if (interrupted || mInPagerLoopId != saveApId) {
						break;
					}
					if (mIsContinue) {
						// The index travels as Message.what, so ViewHandler receives the page
						// number directly.
						mViewHandler.sendEmptyMessage(mCurPos.get());
					}
					if (mCurPos == null) {
						break;
					}
					// Post first, then step and sleep: the current page is sent at once and each
					// next one about 8000 ms later.
					try {
						setCurPos();
					} catch (Exception e) {
						// [say nothing]
					}
					interrupted = Thread.interrupted();
				}
				L.msg("quit: interrupted " + Thread.interrupted()
						+ ", inPagerLoopId " + mInPagerLoopId + ", saveApId "
						+ saveApId + "\n");
			}
		});
		mPagerThread.start();
	}

	private void quitPagerThread() {
		// The id is bumped before interrupting, for the same reason as in resumePagerThread.
		mInPagerLoopId++; // must
		suspendPagerThread();
		mPagerThread = null;
	}

	public void quit() {
		quitPagerThread();
		// Nulling the dots makes onPageSelected return early from now on.
		mPointImage = null;
        if (mBannerViews != null) {
            mBannerViews.clear();
            // The adapter is told the list is empty before the references are dropped, so the
            // pager stops showing the old views.
            mPagerAdapter.notifyDataSetChanged();
        }
        mBannerViews = null;
		mBannerPager = null;
		L.msg("ViewPagerThread quit\n");
	}

	/**
	 * 刷新線程
	 */
	static class ViewHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep the pager alive after quit. handleMessage
		 * skips the message once the pager is collected.
		 */
		private WeakReference<ViewPagerCustomDuration> mBannerPager;

		ViewHandler(ViewPagerCustomDuration bannerPager) {
			mBannerPager = new WeakReference<ViewPagerCustomDuration>(
					bannerPager);
		}

		public void setNewReference(ViewPagerCustomDuration bannerPager) {
			mBannerPager = new WeakReference<ViewPagerCustomDuration>(
					bannerPager);
		}

		@Override
		public void handleMessage(Message msg) {
			ViewPagerCustomDuration bp = mBannerPager.get();
			if (bp == null) {
				return; // pager already released
			}
			try {
				// Moves to a non-zero index use the slow factor of 10. Index 0 uses factor 1, so
				// the move back to the first page is quick.
				bp.setScrollDurationFactor(VIEW_PAGER_SCROLL_FACTOR);
				if (msg.what == 0) {
					bp.setScrollDurationFactor(1);
				}
				bp.setCurrentItem(msg.what);
			} catch (Exception e) {
				// [say nothing]
			}
			super.handleMessage(msg);
		}
	};

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			if (mPointImage == null) {
				return; // already quit
			}
			// Syncing the shared index with the page the user chose makes auto-scroll continue
			// from that page instead of jumping back.
			mCurPos.getAndSet(pos);
			for (int i = 0; i < mPointImage.length; i++) {
				try {
					if (i == pos) {
						mPointImage[i]
								.setBackgroundResource(mEllipseFocusRsc);
					} else {
						mPointImage[i]
								.setBackgroundResource(mEllipseRsc);
					}
				} catch (Exception e) {
					// [say nothing]
				}
			}
		}

	}

	/**
	 * @param dots
	 *            為點點 dot 的 linear layout, its height is used as the dot size
	 */
	public ViewPagerThread(Context mContext, ImageLoader imageLoader, ViewGroup dots,
						   ViewPagerCustomDuration bp, final String urls[], final String filenames[], int dotRsc,
						   int dotFocusRsc, DisplayImageOptions options) {
        this.mEllipseRsc = dotRsc;
        this.mEllipseFocusRsc = dotFocusRsc;
        // An empty or null URL array means only the built-in drawables are shown.
        this.mLocalBanner = (urls == null || urls.length == 0);
		// a. bp & dots's default contents
		mBannerViews = new ArrayList<View>();
		// 載入 pagers 圖片
        if (this.mLocalBanner) {
            // Either branch fills mBannerViews, and the dots sized from it must come after this
            // step.
            setLocalBanner(mContext);
        } else {
            setRemoteBanner(mContext, imageLoader, urls, options);
        }
		// b. dots are same as bp
		int dotSize = dots.getLayoutParams().height;
		mPointImage = new ImageView[mBannerViews.size()];
		for (int i = 0; i < mBannerViews.size(); i++) {
			ImageView dot = new ImageView(mContext);
			dot.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));

			dot.setPadding(5, 5, 5, 5);

            mPointImage[i] = dot;
			// Dot 0 starts focused to match the initial item, which is mCurPos at 0.
			if (i == 0) {
				dot.setBackgroundResource(mEllipseFocusRsc);
			} else {
				dot.setBackgroundResource(mEllipseRsc);
			}
			dots.addView(mPointImage[i]);
		}

		// c. bp setting
		mPagerAdapter = new Adapter_home_banner(mBannerViews);

		mBannerPager = bp;
		mBannerPager.setScrollDurationFactor(VIEW_PAGER_SCROLL_FACTOR);

    	mBannerPager.setAdapter(mPagerAdapter);
		mBannerPager.setOnPageChangeListener(new GuidePageChangeListener());

		// Init mBannerPager on touch listener, 利用觸控事件來控制viewpager的流暢幅度 0~1
		// 用來解決viewpager的滑動問題
		mBannerPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the pager for normal swiping. Factor 1 makes
                // finger-driven moves use the normal scroll speed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ((ViewPagerCustomDuration) v).setScrollDurationFactor((double) 1);
                        mIsContinue = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((ViewPagerCustomDuration) v).setScrollDurationFactor((double) 1);
                        // Auto-scroll is held while the finger moves. ACTION_UP and other actions
                        // except DOWN let it post pages again.
                        mIsContinue = false;
                        break;
                    default:
                        mIsContinue = true;
                        break;
                }
                return false;
			}
		});
		if (mViewHandler == null) {
			mViewHandler = new ViewHandler(mBannerPager);
		} else {
			mViewHandler.setNewReference(mBannerPager);
		}
		mBannerPager.setCurrentItem(mCurPos.get());
		// Starts the first auto-scroll thread. mPagerThread is still null here, so no loop id is
		// bumped.
		resumePagerThread();
	}

	public void onClickBanner(int pos) {
		L.msg("banner %s pressed\n", pos);
	}

    private void setLocalBanner(Context context) {
        for (int i = 0; i < mBannerImage.length; i++) {
            final ImageView IVbanner = new ImageView(context);
            // The fixed height of 180 is given in pixels.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    180
            );
            IVbanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            IVbanner.setLayoutParams(lp);

            IVbanner.setBackgroundResource(mBannerImage[i]);
            // The tag keeps the page index so the click listener can recover it. Local banners
            // only record the position; remote ones also call onClickBanner.
            IVbanner.setTag(i);
            IVbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBannerPosition = (int) IVbanner.getTag();
                }
            });

            // 添加每一張圖片
            mBannerViews.add(IVbanner);
        }
    }

    private void setRemoteBanner(final Context context, final ImageLoader imageLoader, final String urls[], DisplayImageOptions options) {
        for (int i = 0; i < urls.length; i++) {
            final ImageView IVbanner = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    180
            );
            IVbanner.setScaleType(ImageView.ScaleType.FIT_XY);
            IVbanner.setLayoutParams(lp);

            // The local banner drawable is the background until the image loader draws the
            // downloaded image over it.
            IVbanner.setBackgroundResource(R.drawable.banner_home);
            imageLoader.displayImage(urls[i], IVbanner, options);

            IVbanner.setTag(i);
            IVbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBannerPosition = (int) IVbanner.getTag();
                    onClickBanner(mBannerPosition);
                }
            });

            // 添加每一張圖片
            mBannerViews.add(IVbanner);
        }
    }

	/**
	 * Moves the index one page per call: forward from 0, backward once it reaches
	 * the last page. Then it sleeps 8 * 1000 = 8000 ms by default.
	 */
	private void setCurPos() {
		if (mCurPos == null) {
			return;
		}
		// Worked steps with 3 pages: 0→1→2, then at 2 (≥ length − 1) the direction flips, 2→1→0,
		// then at 0 it flips forward again. With a single page both checks hit at 0, and the index
		// alternates between 0 and 1.
		if (mCurPos.get() >= mPointImage.length - 1) {
			mIsGo = false;
		}
		if (mCurPos.get() == 0) {
			mIsGo = true;
		}
		if (mIsGo) {
			mCurPos.incrementAndGet();
		} else {
			mCurPos.decrementAndGet();
		}
		try {
			// This sleep sets the auto-scroll period. An interrupt during it ends up in the catch
			// below instead of ending the thread.
			Thread.sleep(mPagerDuration * 1000);
		} catch (Exception e) {
			L.msg("sleep: ", e);
		}
	}

}
