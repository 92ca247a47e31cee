/*
 * Base RecyclerView adapter backed by an ArrayList, with list-style mutators that update the list
 * under a private lock and then call notifyDataSetChanged. Subclasses supply view-holder creation
 * and binding, and ArrayListFilterRecyclerAdapter overrides the mutators to keep its filtered copy
 * in step.
 */
package com.obtetec.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ArrayListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
	private final Object locker = new Object();
	protected Context context;
	protected ArrayList<T> list = new ArrayList<>();
	public ArrayListRecyclerAdapter(Context context)
	{
		this.context = context;
	}
	public ArrayListRecyclerAdapter(Context context, ArrayList<T> list)
	{
		this.context = context;
		// The list is kept by reference and may be null; getItemCount treats null as empty, but
		// the other accessors do not.
		this.list = list;
	}
	@Override
	public int getItemCount() {
		if(list != null)
			return list.size();
		return 0;
	}
	public T getItem(int position) {
		return list.get(position);
	}
	public ArrayList<T> getList()
	{
		return list;
	}
	public int getIndexOf(T item)
	{
		return list.indexOf(item);
	}
	public boolean contains(T item)
	{
		return list.contains(item);
	}
	
	public void addAll(Collection<? extends T> collection)
	{
		synchronized (locker) {
			list.addAll(collection);
		}
		// Each mutator reports a full data-set change rather than item-range events, so every
		// visible row is bound again.
		notifyDataSetChanged();
	}
	public void insertAll(Collection<? extends T> collection, int index)
	{
		synchronized (locker) {
			list.addAll(index, collection);
		}
		notifyDataSetChanged();
	}
	public void add(T item)
	{
		synchronized (locker) {
			list.add(item);
		}
		notifyDataSetChanged();
	}
	public void insert(T item, int index)
	{
		synchronized (locker) {
			list.add(index, item);
		}
		notifyDataSetChanged();
	}
	public void remove(T item)
	{
		synchronized (locker) {
			list.remove(item);
		}
		notifyDataSetChanged();
	}
	public void remove(int index)
	{
		synchronized (locker) {
			// An index that is out of range throws before any notification is sent.
			list.remove(index);
		}
		notifyDataSetChanged();
	}
	public void clear()
	{
		synchronized (locker) {
			list.clear();
		}
		notifyDataSetChanged();
	}
	public void setList(ArrayList<T> list)
	{
		synchronized (locker) {
			this.list = list;
		}
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
