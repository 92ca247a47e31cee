/*
 * Renders detailed coupon cards showing the company, amount text, start and expiry dates, the code
 * with its call flag, and an optional remark. When the adapter is built with the call-car flag,
 * each card shows a button that opens SelectConditionCallCarFragment for that coupon. The fragment
 * is started through the hosting BaseActivity, with the coupon and a menu-coupon marker passed as
 * fragment arguments.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.menu.SelectConditionCallCarFragment;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class CouponDetailAdapter extends ArrayListRecyclerAdapter<PayCouponBean, CouponDetailAdapter.ViewHolder> {

    /**
     * Decides for every row whether the call-car button appears. It is fixed at construction.
     */
    boolean isShowCallCar;

    public CouponDetailAdapter(Context context, ArrayList<PayCouponBean> list, boolean isCallCar) {
        super(context, list);
        isShowCallCar = isCallCar;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final PayCouponBean payCouponBean = getItem(position);
        // A null item binds nothing, so the recycled holder keeps whatever it showed before.
        if (payCouponBean != null) {
            holder.textTitle.setText(payCouponBean.getCompanyName());
            holder.textPrice.setText(payCouponBean.getS_txt());
            holder.textStartDate.setText(String.format("%s%s", context.getString(R.string.coupon_detail_start_date), payCouponBean.getSdate()));
            holder.textExpiryDate.setText(String.format("%s%s", context.getString(R.string.coupon_detail_expiry_date), payCouponBean.getEdate()));
            // Builds the label, then the coupon code, then the call flag in parentheses; code C
            // with flag F gives the label followed by C(F).
            holder.textCoupon.setText(String.format("%s%s(%s)", context.getString(R.string.coupon_detail_coupon), payCouponBean.getCoupon(), payCouponBean.getCallflag()));
            // getRemark is dereferenced, so it must be non-null. An empty remark hides the view
            // with GONE so it takes no space.
            holder.textRemark.setVisibility(payCouponBean.getRemark().length() > 0 ? View.VISIBLE : View.GONE);
            holder.textRemark.setText(payCouponBean.getRemark().length() > 0 ? payCouponBean.getRemark() : "");

            // The listener is attached whether or not the button is shown; while the button is
            // GONE it cannot be tapped.
            holder.btnCallCar.setVisibility(isShowCallCar ? View.VISIBLE : View.GONE);
            holder.btnCallCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh fragment is created on each click. It receives the coupon as a
                    // Serializable under selectedPayCouponBean, and isMenuCoupon is set true for
                    // this entry path.
                    SelectConditionCallCarFragment selectConditionCallCarFragment = new SelectConditionCallCarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selectedPayCouponBean", payCouponBean);
                    bundle.putBoolean("isMenuCoupon", true);
                    // Arguments must be attached before the fragment is started. The context is
                    // then cast to BaseActivity, so this adapter must be created with a
                    // BaseActivity context or a click throws ClassCastException.
                    selectConditionCallCarFragment.setArguments(bundle);
                    ((BaseActivity)context).startFragment(selectConditionCallCarFragment,"menuCouponCallCarFragment", true);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textPrice;
        private TextView textStartDate;
        private TextView textExpiryDate;
        private TextView textCoupon;
        private TextView textRemark;
        private MtaxiButton btnCallCar;

        ViewHolder(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textPrice = (TextView) view.findViewById(R.id.text_price);
            textStartDate = (TextView) view.findViewById(R.id.text_start_date);
            textExpiryDate = (TextView) view.findViewById(R.id.text_expiry_date);
            textCoupon = (TextView) view.findViewById(R.id.text_coupon);
            textRemark = (TextView) view.findViewById(R.id.text_remark);
            btnCallCar = (MtaxiButton) view.findViewById(R.id.btn_call_car);
        }
    }
}
