package com.obtetec.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator for a horizontal list or ViewPager2: one dot per item in a strip under the items,
 * the dot of the item filling most of the view drawn dark.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private static final int COLOR_ACTIVE = 0xFF4C4C4C;
    private static final int COLOR_INACTIVE = 0x664C4C4C;

    private final int indicatorHeight = (int) (16 * DP);
    private final float radius = 3 * DP;
    private final float spacing = 8 * DP;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (count == 0)
            return;
        float step = 2 * radius + spacing;
        float startX = (parent.getWidth() - (count * 2 * radius + (count - 1) * spacing)) / 2f + radius;
        float y = parent.getHeight() - indicatorHeight / 2f;

        paint.setColor(COLOR_INACTIVE);
        for (int i = 0; i < count; i++)
            c.drawCircle(startX + i * step, y, radius, paint);

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int active = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(active);
        if (first == null)
            return;
        // Past half of the first item scrolled away, the next one is the current page.
        if (first.getWidth() > 0 && -first.getLeft() > first.getWidth() / 2 && active + 1 < count)
            active++;
        paint.setColor(COLOR_ACTIVE);
        c.drawCircle(startX + active * step, y, radius, paint);
    }
}
