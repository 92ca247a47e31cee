/*
 * Base adapter for AdapterView-style views that keeps its items in an ArrayList and offers add,
 * insert, remove and replace operations, with subclasses supplying getView. Writes take a private
 * lock and then call notifyDataSetChanged, so observers such as AdapterLinearLayout rebuild. Reads
 * do not take the lock.
 */
package com.obtetec.util;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ArrayListAdapter<T> extends BaseAdapter
{
	private final Object locker = new Object();
	protected Context context;
	protected ArrayList<T> list = new ArrayList<>();
	
	public ArrayListAdapter(Context context)
	{
		this.context = context;
	}
	public ArrayListAdapter(Context context, ArrayList<T> list)
	{
		this.context = context;
		// The given list is kept by reference, so outside changes to it show up here with no
		// notification.
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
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
	
	public void add(T item)
	{
		synchronized (locker) {
			list.add(item);
		}
		notifyDataSetChanged();
	}
	public void addAll(Collection<? extends T> collection)
	{
		synchronized (locker) {
			list.addAll(collection);
		}
	}
	public void insert(T item, int index)
	{
		synchronized (locker) {
			list.add(index, item);
		}
		notifyDataSetChanged();
	}
	public void insertAll(Collection<? extends T> collection, int index)
	{
		synchronized (locker) {
			list.addAll(index, collection);
		}
	}
	public void remove(T item)
	{
		synchronized (locker) {
			list.remove(item);
		}
		notifyDataSetChanged();
	}
	/**
	 * An index outside 0 to size-1 throws IndexOutOfBoundsException before any notification is
	 * sent.
	 */
	public void remove(int index)
	{
		synchronized (locker) {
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
