/*
 * Builds one row per business from the cartype layout, marks the selected row and returns the
 * position of the tapped row. Only the index goes back. The caller must map businessIndex onto the
 * same list it sent; for example, a tap on the third row returns 2.
 */
package com.obtetec.gettaxi.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.ArrayList;

/**
 * Lists the businesses (car kinds) of extra "business", with the one whose fleet id is extra
 * "selectedBusiness" checked. A tap returns RESULT_OK with its position as "businessIndex".
 */
public class CarKindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_kind_backup);
        MtaxiButton btnClose = findViewById(R.id.btn_close);
        LinearLayout cartKind = findViewById(R.id.cart_kind);
        btnClose.setOnClickListener(v -> finish());

        // The cast is unchecked. The extra must be the ArrayList of Business that the caller put
        // in.
        @SuppressWarnings("unchecked")
        ArrayList<Business> businessList = (ArrayList<Business>) getIntent().getSerializableExtra("business");
        String selectedBusiness = getIntent().getStringExtra("selectedBusiness");
        // A missing list closes the screen. A missing selectedBusiness only means that no row is
        // checked.
        if (businessList == null) {
            finish();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < businessList.size(); i++) {
            Business business = businessList.get(i);
            View row = inflater.inflate(R.layout.cartype, cartKind, false);
            ((TextView) row.findViewById(R.id.carname)).setText(business.getTitle());
            row.findViewById(R.id.cartitle).setVisibility(View.GONE);
            ImageView imgOk = row.findViewById(R.id.ImOk);
            // A row is checked only when its fleet id is non-null and equal to selectedBusiness.
            // INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked
            // rows line up.
            imgOk.setVisibility(business.getBfleetId() != null && business.getBfleetId().equals(selectedBusiness) ? View.VISIBLE : View.INVISIBLE);
            // The index is copied into a final local so that each listener captures its own
            // position; the loop counter is not effectively final.
            final int index = i;
            row.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("businessIndex", index);
                setResult(RESULT_OK, intent);
                finish();
            });
            cartKind.addView(row);
        }
    }
}
