// Stand-in for the wheelpicker library (not served here): a plain scrolling list of options (each
// shown by its toString) instead of a wheel. Tapping an option selects it, draws it in the selected
// colour and reports it to the listener; setDefaultPosition selects one without reporting it.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionWheelLayout extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF888888;

    private final List<Object> options = new ArrayList<>();
    private final OptionAdapter adapter = new OptionAdapter();
    private ListView listView;
    private OnOptionSelectedListener listener;
    private int selectedPosition;
    private int selectedTextColor = 0xFF000000;

    public OptionWheelLayout(Context context) {
        super(context);
        init(context);
    }

    public OptionWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onOptionSelected(position, options.get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows these options (none for null); the first is selected. */
    public void setData(List<?> data) {
        options.clear();
        if (data != null) {
            options.addAll(data);
        }
        selectedPosition = 0;
        adapter.notifyDataSetChanged();
    }

    public void setDefaultPosition(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        listView.setSelection(position);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    private class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setText(String.valueOf(options.get(position)));
            text.setTextColor(position == selectedPosition ? selectedTextColor : TEXT_COLOR);
            return text;
        }
    }
}
