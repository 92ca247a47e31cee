/*
 * Lays out one child view per Adapter item in a horizontal LinearLayout, rebuilding every child
 * whenever the adapter is set, reports a data change, or the view is reattached. One
 * DataSetObserver is registered with the current adapter while attached, and the
 * observerRegistered flag keeps register and unregister calls paired across setAdapter and the
 * attach and detach callbacks. Clicks on a child go to the item click listener with that child's
 * adapter position.
 */
package com.obtetec.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout
{
	private Adapter adapter;
	private OnItemClickListener itemClickListener;
	/**
	 * True only while dataSetObserver is registered with adapter; it stops a second registration
	 * and stops unregistering an observer that was never added.
	 */
	private boolean observerRegistered;
	private DataSetObserver dataSetObserver = new DataSetObserver() {
	    @Override
	    public void onChanged() {
	        super.onChanged();
	        reloadChildViews();
	    }
	};
	
	public AdapterLinearLayout(Context context) {
		super(context);
		init();
	}

	public AdapterLinearLayout(Context context, AttributeSet attrs){
	    super(context, attrs);
	    init();
	}
	public AdapterLinearLayout(Context context, AttributeSet attrs, int defStyle){
	    super(context, attrs, defStyle);
	    init();
	}
	
	private void init()
	{
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(Adapter adapter)
	{
		// Setting the same adapter again does nothing, so it neither re-registers nor rebuilds.
		if(this.adapter == adapter)
			return;
		if(this.adapter != null && observerRegistered)
		{
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			observerRegistered = false;
		}
		this.adapter = adapter;
		if(adapter !=null)
		{
			adapter.registerDataSetObserver(dataSetObserver);
			observerRegistered = true;
		}
		reloadChildViews();
	}

	/**
	 * Detaching drops the observer, so reattaching registers it again and reloads, because changes
	 * made while detached were never seen.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(adapter != null && !observerRegistered)
		{
			adapter.registerDataSetObserver(dataSetObserver);
			observerRegistered = true;
			reloadChildViews();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(adapter != null && observerRegistered)
		{
			adapter.unregisterDataSetObserver(dataSetObserver);
			observerRegistered = false;
		}
	}

	/**
	 * Every child is discarded and built again with no convertView. Null views from the adapter
	 * are skipped, so a child's index in the layout can differ from the adapter position captured
	 * for its click.
	 */
	private void reloadChildViews() {
		removeAllViews();
		if(adapter == null)
			return;
		int count = adapter.getCount();
		for(int i=0;i<count;i++)
		{
			View child = adapter.getView(i, null, AdapterLinearLayout.this);
			if(child != null)
			{
				final int finalPosition = i;
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(itemClickListener!=null)
						{
							AdapterLinearLayout.this.playSoundEffect(SoundEffectConstants.CLICK);
							// The position is passed as both position and id.
							itemClickListener.onItemClick(AdapterLinearLayout.this, v, finalPosition, finalPosition);
						}
					}
				});
				addView(child);
			}
		}
		requestLayout();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		itemClickListener = listener;
	}

	public interface OnItemClickListener{
		public void onItemClick(AdapterLinearLayout parent, View child, int position, long id);
	}
}
