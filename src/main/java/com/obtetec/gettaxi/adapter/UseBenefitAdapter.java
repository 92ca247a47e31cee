/*
 * Lists each benefit's title in a text-with-arrow row, reusing recycled views through a ViewTag
 * held in the view's tag.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.SubSlidingBean;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

public class UseBenefitAdapter extends ArrayListAdapter<SubSlidingBean>{

    public UseBenefitAdapter(Context context, ArrayList<SubSlidingBean> benefitList) {
        super(context, benefitList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewTag viewTag;

        // Inflates and tags a view only when none is recycled. A reused view returns its cached
        // ViewTag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_with_arrow, parent, false);

            viewTag = new ViewTag((TextView) convertView.findViewById(R.id.text));
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        SubSlidingBean data = getItem(position);

        // The title is the only field bound, so reuse needs no reset of other views.
        viewTag.user_benefit_name.setText(data.getTitle());

        return convertView;
    }

    private class ViewTag {

        private TextView user_benefit_name;

        private ViewTag(TextView user_benefit_name) {
            this.user_benefit_name = user_benefit_name;
        }
    }
}
