/*
 * ListView adapter that shows each NearbyResult as its name and address. It stores the looked-up
 * text views in a ViewTag on each row so recycled rows skip findViewById.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

public class NearbyAdapter extends ArrayListAdapter<NearbyResult> {

    public NearbyAdapter(Context ctx, ArrayList<NearbyResult> dataList) {
        super(ctx, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        // Only a new row inflates the layout and looks up its views; the tag set below serves
        // every later bind of that row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_nearby, parent, false);

            // find the text views
            TextView name = view.findViewById(R.id.text_name);
            TextView address = view.findViewById(R.id.text_address);
            viewTag = new ViewTag(name, address);
            view.setTag(viewTag);

        } else { //When the view isn't empty
            // The cast relies on every convertView having come from the inflate branch above,
            // which always sets a ViewTag.
            viewTag = (ViewTag) view.getTag(); //recycle
        }
        // Both texts are set on every call, whether the row is new or recycled, so no earlier
        // item's values remain.
        final NearbyResult item = getItem(position);

        // set text value
        viewTag.textName.setText(item.getName());
        viewTag.textAddr.setText(item.getAddress());
        return view;
    }

    /**
     * Pairs the name and address views of one row.
     */
    private class ViewTag {
        private TextView textName;
        private TextView textAddr;

        private ViewTag(TextView textName, TextView textAddr) {
            this.textName = textName;
            this.textAddr = textAddr;
        }
    }
}
