/*
 * Shows a barcode built from the intent extras "barcode" (the text) and "format" (a ZXing
 * BarcodeFormat), with the "msg" extra as its caption; the close button finishes the screen.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

public class ActivityBarcode extends ModuleActivity  {
    private MtaxiButton btnClose ;
    private ImageView imgBarcode;
    private TextView textMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        findView();
        setListener();
        init();
    }

    private void findView()
    {
        btnClose = findViewById(R.id.btn_close);
        imgBarcode = findViewById(R.id.img_barcode);
        textMsg = findViewById(R.id.text_barcode_msg);
    }

    private void setListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init(){
        String msg = getIntent().getStringExtra("msg");
        String text = getIntent().getStringExtra("barcode");
        BarcodeFormat barcode = (BarcodeFormat)getIntent().getSerializableExtra("format");
        // Without text or format there is nothing to encode, so the screen closes at once.
        if(text == null || barcode == null){
            finish();
            return;
        }
        textMsg.setText(msg);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            // Encodes to a 250 by 250 pixel bitmap; an encoding failure goes to the catch block
            // below.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(text, barcode, 250, 250 );

            // Glide shows the in-memory bitmap in the image view.
            Glide.with(ActivityBarcode.this)
                    .load(bitmap)
                    .into(imgBarcode);

        } catch(Exception e) {
            CrashUtil.logException(e);
            // After an error, the screen stays open until the user presses OK, which finishes it.
            JDialog.showDialog(ActivityBarcode.this, null,
                        app.getString(R.string.data_error), -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
        }
    }
}
