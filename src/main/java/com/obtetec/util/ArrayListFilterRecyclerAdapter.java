/*
 * RecyclerView adapter that shows a filtered copy of its backing list. list holds all items, and
 * filterList holds those the subclass's filter(constraint, item) accepts. Each mutator changes
 * list and then re-applies the last constraint through filter(CharSequence), which rebuilds
 * filterList and notifies. Counts, positions and lookups seen by the RecyclerView refer to
 * filterList, while getList still returns the full list.
 */
package com.obtetec.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ArrayListFilterRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<T, VH>
{
	private ArrayList<T> filterList = new ArrayList<>();
	/**
	 * The last constraint passed to filter; null or empty shows every item.
	 */
	private CharSequence constraint = null;
	public ArrayListFilterRecyclerAdapter(Context context) {
		super(context);
	}
	public ArrayListFilterRecyclerAdapter(Context context, ArrayList<T> list) {
		super(context, list);
		if(this.list != null)
			filterList = new ArrayList<>(this.list);
	}

	protected abstract boolean filter(CharSequence charSequence, T item);
	
	public void filter(CharSequence charSequence)
	{
		constraint = charSequence;
		// Example: with list [a, b, c], constraint "b" and a subclass that matches by contains,
		// filterList becomes [b] and getItemCount returns 1.
		if(charSequence == null || charSequence.length() == 0)
			filterList = new ArrayList<>(list);
		else
		{
			filterList = new ArrayList<>(list.size());
			for (T item : list) {
				if(filter(charSequence, item))
					filterList.add(item);
				
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// filterList starts as a copy of the given list, or empty when none is given.
		if(filterList!=null)
			return filterList.size();
		return 0;
	}
	@Override
	public T getItem(int position) {
		// Position indexes filterList, not list, so it must come from the filtered rows.
		return filterList.get(position);
	}
	public ArrayList<T> getFilterList()
	{
		return filterList;
	}
	public int getIndexOf(T item)
	{
		return filterList.indexOf(item);
	}

	public boolean contains(T item)
	{
		return filterList.contains(item);
	}

	@Override
	public void addAll(Collection<? extends T> collection) {
		// Mutators lock on the adapter itself and run filter inside that lock, so the rebuild sees
		// the list exactly as just changed.
		synchronized (this) {
			list.addAll(collection);
			filter(constraint);
		}
	}
	@Override
	public void insertAll(Collection<? extends T> collection, int index) {
		synchronized (this) {
			list.addAll(index, collection);
			filter(constraint);
		}
	}
	@Override
	public void add(T item) {
		synchronized (this) {
			list.add(item);
			filter(constraint);
		}
	}
	@Override
	public void insert(T item, int index) {
		synchronized (this) {
			list.add(index, item);
			filter(constraint);
		}
	}
	@Override
	public void remove(T item) {
		synchronized (this) {
			list.remove(item);
			filter(constraint);
		}
	}
	@Override
	public void remove(int index) {
		synchronized (this) {
			list.remove(index);
			filter(constraint);
		}
	}
	@Override
	public void clear() {
		synchronized (this) {
			list.clear();
			filter(constraint);
		}
	}
	@Override
	public void setList(ArrayList<T> list) {
		synchronized (this) {
			this.list = list;
			filter(constraint);
		}
	}

	
	
}
