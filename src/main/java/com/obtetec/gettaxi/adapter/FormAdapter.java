/*
 * Binds form entries to buttons that show each form's name with its drawable above the text. The
 * entry whose name equals the taxi form string gets an accent colour, and all others use the hint
 * colour.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.Form;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class FormAdapter extends ArrayListRecyclerAdapter<Form, FormAdapter.VH> {

    public FormAdapter(Context context,ArrayList<Form> formArrayList){
        super(context,formArrayList);
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with the parent's context rather than the stored one, and is not
        // attached yet, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Form form = getItem(position);

        holder.btnForm.setText(form.getName());
        // The drawable goes in the top slot at its intrinsic size, which places the icon above the
        // label.
        holder.btnForm.setCompoundDrawablesWithIntrinsicBounds(null, form.getDrawable(), null, null);


        // The taxi entry's text is green when appTypeNew equals "173" and btn_invite_red
        // otherwise; every other entry uses edit_hint. Matching is by localized name, so changing
        // that string changes which entry is highlighted.
        holder.btnForm.setTextColor(form.getName().equals(context.getString(R.string.map_main_form_taxi)) ?  "173".equals(context.getString(R.string.appTypeNew)) ?context.getResources().getColor(R.color.green) :context.getResources().getColor(R.color.btn_invite_red) : context.getResources().getColor(R.color.edit_hint));




    }


    public class VH extends RecyclerView.ViewHolder {

        private MtaxiButton btnForm;

        public VH(View view) {
            super(view);
            this.btnForm = (MtaxiButton) view.findViewById(R.id.btn_form);
        }
    }
}
