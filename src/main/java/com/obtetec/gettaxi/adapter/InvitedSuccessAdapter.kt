/*
 * Shows plain phone-number strings, one per row, in the same item_invited layout the failure list
 * uses. Only its text_phone view is filled here, so text_reason keeps whatever the layout defines.
 */
package com.obtetec.gettaxi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetec.gettaxi.BaseActivity
import com.obtetec.gettaxi.R
import com.obtetec.util.ArrayListRecyclerAdapter

class InvitedSuccessAdapter(context: BaseActivity, list: java.util.ArrayList<String>) :
        ArrayListRecyclerAdapter<String, InvitedSuccessAdapter.ViewHolder>(context, list) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(context)
                .inflate(R.layout.item_invited, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Each list element is itself the phone text, so no field lookup is needed.
        holder.textPhone.text = item
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textPhone = itemView.findViewById<TextView>(R.id.text_phone)
    }
}
