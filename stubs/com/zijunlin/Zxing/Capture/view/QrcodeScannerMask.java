// Stand-in for the QR capture library's scanner mask (not served here): a view that dims
// everything but a centred square, the area a code is read from.
package com.zijunlin.Zxing.Capture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QrcodeScannerMask extends View {
    private final Paint paint = new Paint();

    public QrcodeScannerMask(Context context) {
        super(context);
    }

    public QrcodeScannerMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrcodeScannerMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 7 / 10;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
    }
}
