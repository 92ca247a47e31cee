package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.gettaxi.R;

/**
 * Single-choice text list for a dialog: each row shows its text, and the row at selectedIndex its
 * check mark. The resource must hold text_name and img_selected (item_select_array).
 */
public class ListSelectAdapter extends ArrayAdapter<String> {

    private int resource;
    private int selectedIndex;

    public ListSelectAdapter(Context context, int resource, String[] objects, int selectedIndex) {
        super(context, resource, objects);
        this.resource = resource;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_name)).setText(getItem(position));
        ((ImageView) view.findViewById(R.id.img_selected)).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
