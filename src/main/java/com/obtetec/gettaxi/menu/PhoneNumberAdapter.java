/*
 * Binds a list of title/text maps to rows, each with two labels and a checkbox, and keeps the
 * check state in a static map keyed by row position. The constructor resets that map to false for
 * every item. getView reuses row views through a ViewCache tag, writes the texts, and sets the
 * checkbox from the map. A click on a checkbox flips the map entry for its row, so other code can
 * read the choices through getIsSelected().
 */
package com.obtetec.gettaxi.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtetec.gettaxi.R;

import java.util.HashMap;
import java.util.List;

public class PhoneNumberAdapter extends ArrayAdapter<HashMap<String, String>> {

    private List<HashMap<String, String>> mItems;
    private LayoutInflater mInflater;
    private int mLayoutRsc,mBackgroundRscId;
    private TextView name,num;
    /**
     * Static, so it is shared by every instance. Building a new adapter replaces it with a fresh
     * map for all readers.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private CheckBox cb;

    public PhoneNumberAdapter(Context context, int textViewResourceId,
                          List<HashMap<String, String>> arr, int background) {
        super(context, textViewResourceId, arr);
        mInflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutRsc = textViewResourceId;
        mBackgroundRscId = background;
        mItems = arr;
        // Entries exist only for the positions present when the adapter is built; a later getView
        // at a higher position would unbox a null from the map.
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    private void initDate(){
        for (int i=0;i<mItems.size();i++) {
            // Starts every row unchecked. A list of 3 gives {0=false, 1=false, 2=false}.
            getIsSelected().put(i,  false);
        }
    }
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        PhoneNumberAdapter.isSelected = isSelected;
    }


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Rows are always inflated from R.layout.numlist; the layout id passed to the
            // constructor only reaches the ArrayAdapter superclass.
            convertView = mInflater.inflate(R.layout.numlist, null);
            ViewCache CacheView = new ViewCache();

            name = (TextView) convertView.findViewById(R.id.numname);
            num = (TextView) convertView.findViewById(R.id.num);
            cb = (CheckBox) convertView.findViewById(R.id.ImOk);

            // keep result back pattern
            CacheView.name = name;
            CacheView.num = num;
            CacheView.cb = cb;

            convertView.setTag(CacheView);
        }else{
            ViewCache testCache = (ViewCache) convertView.getTag();
            name = testCache.name;
            num = testCache.num;
            cb = testCache.cb;
        }
        // Each map supplies its name under "title" and its number under "text".
        name.setText(mItems.get(pos).get("title"));
        num.setText(mItems.get(pos).get("text"));

        // A new listener is attached on every bind so that it captures the current pos. This
        // matters for recycled rows, which would otherwise toggle the entry of the row they last
        // showed.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state for this row. The checkbox has already toggled itself on
                // the click, so view and map stay in step.
                if (isSelected.get(pos)) {
                    isSelected.put(pos, false);
                    setIsSelected(isSelected);
                } else {
                    isSelected.put(pos, true);
                    setIsSelected(isSelected);
                }
            }
        });
        // The listener reacts to clicks, not to check changes, so setting the state here does not
        // feed back into the map.
        cb.setChecked(getIsSelected().get(pos));
        return convertView;
    }

    private class ViewCache {
        TextView name,num;
        CheckBox cb;
    }
}
