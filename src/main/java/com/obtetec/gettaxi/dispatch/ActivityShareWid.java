package com.obtetec.gettaxi.dispatch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;

/**
 * Shares the ride in progress (extra "wid"): a QR code of the share link, which another phone
 * scans to follow the ride, and the link itself through the share sheet. The link is the
 * dispatch settings' share URL with "wid" replaced by the work id.
 */
public class ActivityShareWid extends BaseActivity {

    private MtaxiButton btnBack;
    private ImageView imgShareWidQr;
    private View layoutLink;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_wid);
        btnBack = findViewById(R.id.btn_back);
        imgShareWidQr = findViewById(R.id.img_share_wid_qr);
        layoutLink = findViewById(R.id.layout_link);

        btnBack.setOnClickListener(v -> finish());
        layoutLink.setOnClickListener(v -> {
            if (shareUrl == null)
                return;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, app.getDispatchSettings().getShareSbuject());
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(Intent.createChooser(share, app.getString(R.string.to_share)));
        });
        init();
    }

    private void init() {
        String wid = getIntent().getStringExtra("wid");
        String url = app.getDispatchSettings().getShareUrl();
        if (wid == null || url == null || url.length() == 0) {
            finish();
            return;
        }
        shareUrl = url.replace("wid", wid);
        try {
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(shareUrl, BarcodeFormat.QR_CODE, 250, 250);
            imgShareWidQr.setImageBitmap(bitmap);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }
}
