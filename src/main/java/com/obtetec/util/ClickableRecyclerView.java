package com.obtetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports a click on a row to one listener, with the row's adapter position and
 * the adapter's view type of that row (0 for the usual rows; an adapter with a second kind of row,
 * like an "add" row, gives it another type).
 */
public class ClickableRecyclerView extends RecyclerView {
    private OnItemClickListener listener;

    private final OnClickListener rowClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (listener != null && position != NO_POSITION)
                listener.onClick(v, position, getAdapter().getItemViewType(position));
        }
    };

    public ClickableRecyclerView(Context context) {
        this(context, null);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every row that comes on screen gets the click handler.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(rowClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, int id);
    }
}
