/*
 * A FrameLayout that hands each touch event to its Context's KsDispatchTouch listener, then
 * dispatches it normally to its children.
 */
package com.obtetec.gettaxi;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class KsTouchWrapper extends FrameLayout {

    private final Context mCtx;
    //觸控事件轉交給實作 KsDispatchTouch 的 Context
    public KsTouchWrapper(Context context) {
        super(context);
        mCtx = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A Context that is not a KsDispatchTouch, or a listener that throws, is ignored, so
        // normal dispatch still happens.
        try{
            ((KsDispatchTouch) mCtx).onKsDispatchTouch(ev);
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface KsDispatchTouch {
        void onKsDispatchTouch(MotionEvent ev);
    }
}
