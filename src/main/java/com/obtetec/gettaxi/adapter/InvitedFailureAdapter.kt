/*
 * Fills rows of the shared item_invited layout with failed invitation records, each with a phone
 * number and a reason. onCreateViewHolder inflates a row, and the ViewHolder looks up its two text
 * views once. onBindViewHolder then fills them from the item at the given position and shows the
 * phone in the text_comment colour.
 */
package com.obtetec.gettaxi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetec.gettaxi.BaseActivity
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.asynctask.GetRecomFailureList
import com.obtetec.util.ArrayListRecyclerAdapter

class InvitedFailureAdapter(context: BaseActivity, list: java.util.ArrayList<GetRecomFailureList.RecomFailure.RecomFailureItem>) :
        ArrayListRecyclerAdapter<GetRecomFailureList.RecomFailure.RecomFailureItem, InvitedFailureAdapter.ViewHolder>(context, list) {
    /**
     * The second parameter is the view type, and it is not used here.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val v = LayoutInflater.from(context)
                .inflate(R.layout.item_invited, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.textPhone.text = item.phone
        // The colour is set on every bind, so a recycled row always shows the phone in
        // text_comment.
        holder.textPhone.setTextColor(context.resources.getColor(R.color.text_comment))
        holder.textReason.text = item.reason
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textPhone = itemView.findViewById<TextView>(R.id.text_phone)
        val textReason = itemView.findViewById<TextView>(R.id.text_reason)
    }
}
