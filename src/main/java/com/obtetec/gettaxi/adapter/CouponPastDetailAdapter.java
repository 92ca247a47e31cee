/*
 * Shows past coupons as read-only rows with title, amount text, expiry, the code with its call
 * flag, and a used state. The title depends on the amount field. The state line is filled only for
 * coupons marked used.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class CouponPastDetailAdapter extends ArrayListRecyclerAdapter<PayCouponBean, CouponPastDetailAdapter.ViewHolder> {


    public CouponPastDetailAdapter(Context context, ArrayList<PayCouponBean> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_past_coupon_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PayCouponBean payCouponBean = getItem(position);
        // An amount of exactly "0" shows the issuing company as the title; any other amount, such
        // as "100", shows the localized cash label instead. getAmt must be non-null because equals
        // is called on it.
        if(payCouponBean.getAmt().equals("0")){
            holder.textTitle.setText(payCouponBean.getCompanyName());
            holder.textPrice.setText(payCouponBean.getS_txt());
        }else{
            holder.textTitle.setText(context.getString(R.string.coupon_detail_cash));
            // Both branches show the same amount text; only the title differs.
            holder.textPrice.setText(payCouponBean.getS_txt());
        }

        // The localized expiry label is directly followed by the end date, with no separator added
        // here.
        holder.textExpiryDate.setText(String.format("%s%s", context.getString(R.string.coupon_detail_expiry_date), payCouponBean.getEdate()));
        holder.textCoupon.setText(String.format("%s%s(%s)", context.getString(R.string.coupon_detail_coupon), payCouponBean.getCoupon(), payCouponBean.getCallflag()));

        // A used coupon shows the used label followed by its use date in parentheses. An unused
        // one clears the line so a recycled row does not keep an earlier date.
        if(payCouponBean.isUsed()){
            holder.textState.setText(String.format("%s"+" (%s)", context.getString(R.string.coupon_state_used),payCouponBean.getUsedDate()));
        }else{
            holder.textState.setText("");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textPrice;
        private TextView textExpiryDate;
        private TextView textCoupon;
        private TextView textState;

        public ViewHolder(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textPrice = (TextView) view.findViewById(R.id.text_price);
            textExpiryDate = (TextView) view.findViewById(R.id.text_expiry_date);
            textCoupon = (TextView) view.findViewById(R.id.text_coupon);
            textState = (TextView) view.findViewById(R.id.text_state);
        }
    }
}
