/*
 * A TextView that draws a 6-pixel horizontal line across its middle on top of its text. The line
 * color comes from the text_warning color resource until setColor replaces it.
 */
package com.obtetec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obtetec.ataxi.R;

public class StrikeThroughSpanTextView extends androidx.appcompat.widget.AppCompatTextView {
    private Paint paint;
    private int color;

    public StrikeThroughSpanTextView(Context context) {
        super(context);
        init(context);
    }

    public StrikeThroughSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrikeThroughSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so paint is set before the first onDraw. The color field keeps
     * only this starting color and is not updated by setColor.
     */
    private void init(Context context) {
        color = context.getResources().getColor(R.color.text_warning);
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(6);
    }

    /**
     * Set line color
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Draws a horizontal line through the vertical center of the view.
     */
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Drawn after super.onDraw, so the line covers the text. For example, a height of 40 puts
        // the line at y = 20, spanning the full width.
        c.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
    }
}
