/*
 * Supplies ViewPager pages from a list of views filled through addView, with the page count taken
 * from that list and not from the Condition list. Each page shown gets a click listener that
 * reports the view and its index to the registered OnViewClickListener. The first and last pages
 * are narrowed to 0.375 of the pager width.
 */
package com.obtetec.gettaxi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obtetec.gettaxi.OnViewClickListener;
import com.obtetec.gettaxi.data.Condition;

import java.util.ArrayList;

/**
 * ViewPager 的Adapter 此類別用來設置ViewPager 內的每個頁面。
 *
 * */
public class ViewPagerAdapter extends PagerAdapter
{
    private Activity activity;
    private ArrayList<Condition> list;
    /**
     * The page views shown by the pager. Positions passed in by the pager index into this list.
     */
    private ArrayList<View> views = new ArrayList<>();
    private OnViewClickListener listener;

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    public ViewPagerAdapter( Activity activity ,ArrayList<Condition> list)
    {
        this.list = list;
        this.activity = activity;

        for (int i=0; i<list.size(); i++) {

        }
    }

    public void setItemClickListener(OnViewClickListener listener) {
        this.listener =listener;
    }

    /*
     * 回傳views 內元素的位置，如果有在views內需要回傳其position，如果不在views內回傳-2
     */
    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf (object);
        if (index == -1)    return POSITION_NONE;
        else                return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // setItemClickListener must be called before any page is clicked. The index is looked up
        // again on each click, so it reflects later insertions.
        View V =views.get(position);
        V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(v,views.indexOf(v));
            }
        });
        container.addView(V);
        return V;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position, so the views list must still have that page at that index when the
        // pager destroys it.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    public int addView (View newPage) {
        return addView (newPage, views.size());
    }

    /**
     * Inserting shifts later pages up one position. The pager only picks up the change after the
     * caller calls notifyDataSetChanged.
     */
    public int addView (View newPage, int position) {
        views.add (position, newPage);
        return position;
    }

    public View getView(int pos){
        return views.get(pos);
    }

    @Override
    public float getPageWidth(int position) {
        // With three pages, pages 0 and 2 take 0.375 of the width and page 1 takes the full width.
        // A single page is both first and last and is narrow.
        if(position == 0 || position == (views.size()-1))
            return (float)0.375; //返回現在 page View的大小
        else
            return (float)1;
    }
}
