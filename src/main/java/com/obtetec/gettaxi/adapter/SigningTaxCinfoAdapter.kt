/*
 * Fills item_signing_detail rows with each SigningTaxCinfo's company name and company id, both at
 * 16sp. It backs the list in the signing selection fragment, where tap positions index the same
 * list. The context and the list are nullable and passed straight to the base adapter.
 */
package com.obtetec.gettaxi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.bean.SigningTaxCinfo
import com.obtetec.util.ArrayListRecyclerAdapter

class SigningTaxCinfoAdapter(context: Context?, list: java.util.ArrayList<SigningTaxCinfo>?) :
        ArrayListRecyclerAdapter<SigningTaxCinfo, SigningTaxCinfoAdapter.ViewHolder>(context, list) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        var v = LayoutInflater.from(context)
                .inflate(R.layout.item_signing_detail, viewGroup, false)
        return ViewHolder(v)

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = getItem(position)

        // item!! throws if the list holds a null entry at this position.
        viewHolder.textSigning.setText(item!!.companyName)
        viewHolder.textSigning.setTextSize(16f)
        viewHolder.textSigningNo.setText(item.companyId)
        viewHolder.textSigningNo.setTextSize(16f)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * text_signing shows companyName and text_no shows companyId.
         */
        val textSigning = itemView.findViewById<TextView>(R.id.text_signing)
        val textSigningNo = itemView.findViewById<TextView>(R.id.text_no)
    }
}
