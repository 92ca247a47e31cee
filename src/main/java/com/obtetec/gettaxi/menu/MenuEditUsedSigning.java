package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PayUsedSigningBean;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * One used signing record, opened from MenuSigningUsed with the PayUsedSigningBean in extra
 * "used_signing": company and signing number, date, driver call number, origin, destination,
 * amount and memo (hidden when empty). No request to change a used record exists, so the page
 * only shows it and returns without RESULT_OK, and MenuSigningUsed keeps its list.
 */
public class MenuEditUsedSigning extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_edit_used_signing);
        MtaxiButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> finish());

        PayUsedSigningBean bean = (PayUsedSigningBean) getIntent().getSerializableExtra("used_signing");
        ((TextView) findViewById(R.id.text_title)).setText(bean.getCompanyName());
        ((TextView) findViewById(R.id.text_signing)).setText(bean.getSigningNo());
        ((TextView) findViewById(R.id.text_date)).setText(bean.getDate());
        ((TextView) findViewById(R.id.text_mvpn)).setText(bean.getMvpn());
        ((TextView) findViewById(R.id.text_origin_address)).setText(bean.getOnAddress());
        ((TextView) findViewById(R.id.text_destination_address)).setText(bean.getOffAddress());
        ((TextView) findViewById(R.id.text_price)).setText(bean.getPrice());
        TextView textMemo = findViewById(R.id.text_memo);
        boolean hasMemo = bean.getMemo() != null && bean.getMemo().length() > 0;
        textMemo.setText(hasMemo ? bean.getMemo() : "");
        textMemo.setVisibility(hasMemo ? View.VISIBLE : View.GONE);
    }
}
