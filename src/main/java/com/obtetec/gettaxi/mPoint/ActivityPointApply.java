package com.obtetec.gettaxi.mPoint;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.menu.MenuPayOpenSigning;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Shown when the member has no prepaid (mode "2") company signing yet: it describes the company
 * e-purse and its apply button opens the signing opening page. A successful opening closes this
 * screen.
 */
public class ActivityPointApply extends BaseActivity {

    private static final int REQUEST_OPEN_SIGNING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_apply);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnApply = findViewById(R.id.btn_apply);
        TextView title = findViewById(R.id.title);
        TextView textDesc = findViewById(R.id.text_desc);

        btnBack.setOnClickListener(v -> finish());
        btnApply.setOnClickListener(v -> startActivityForResult(new Intent(this, MenuPayOpenSigning.class), REQUEST_OPEN_SIGNING));

        String epurseName = app.getRecommend().getEpurseName();
        title.setText(epurseName != null && epurseName.length() > 0 ? epurseName : app.getString(R.string.prepay_signing_join_title));
        String epurseDesc = app.getRecommend().getEpurseDesc();
        // The configured text carries literal "\n" sequences for line breaks.
        textDesc.setText(epurseDesc != null ? epurseDesc.replaceAll("\\\\n", "\n") : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_SIGNING && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
