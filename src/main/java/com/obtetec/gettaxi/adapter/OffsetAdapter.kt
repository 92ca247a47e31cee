/*
 * Lists offset options as item_pay rows, each with an icon chosen from the item's id and the
 * item's name as text. The row whose id equals offsetId gets a red arrow and every other row a
 * gray one. offsetId is a public var, and changing it only affects rows bound afterwards. The
 * adapter must be refreshed for the marker to move.
 */
package com.obtetec.gettaxi.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.bean.Offset
import com.obtetec.util.ArrayListRecyclerAdapter

class OffsetAdapter(context: Context, list: ArrayList<Offset>, var offsetId: String) :
        ArrayListRecyclerAdapter<Offset, OffsetAdapter.ViewHolder>(context, list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffsetAdapter.ViewHolder {
        // Inflates with the parent's context, while icons and arrows below are loaded through the
        // adapter's context.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pay, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: OffsetAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        // Ids not matched below leave offset null. Both "kaohsiungpregnantcoupon" and
        // "kaohsiungpregnantcouponpaper" map to the same Kaohsiung icon.
        var offset: Drawable?
        when(item.id) {
            "taoyuanpregnantcoupon" -> offset = context.resources.getDrawable(R.drawable.ic_pregnant_taoyuan)
            "kaohsiungpregnantcoupon" -> offset = context.resources.getDrawable(R.drawable.ic_pregnant_kaohsiung)
            "taipeipregnantcoupon" -> offset = context.resources.getDrawable(R.drawable.ic_pregnant_taipei)
            "pregnantcoupon" -> offset = context.resources.getDrawable(R.drawable.ic_pregnant_new_taipei_city)
            "hsinchupregnantcoupon" -> offset = context.resources.getDrawable(R.drawable.ic_pregnant_hsinchu)
            "kaohsiungpregnantcouponpaper" -> offset = context.resources.getDrawable(R.drawable.ic_pregnant_kaohsiung)
            else -> offset = null
        }
        Glide.with(context).load(offset).into(holder.imgPay)

        holder.textPaymethod.setTextSize(16f)
        // The arrow goes in the right-hand compound slot. For example, with offsetId
        // "taipeipregnantcoupon", only that row gets ic_next_red and the others get ic_next_gray.
        // The match is an exact string comparison.
        holder.textPaymethod.setCompoundDrawablesWithIntrinsicBounds(null, null, if (offsetId == item.id) context.getResources().getDrawable(R.drawable.ic_next_red) else context.getResources().getDrawable(R.drawable.ic_next_gray), null)
        holder.textPaymethod.setText(item.name)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textPaymethod = view.findViewById<TextView>(R.id.text_paymethod)
        var imgPay = view.findViewById<ImageView>(R.id.img_pay)
    }
}
