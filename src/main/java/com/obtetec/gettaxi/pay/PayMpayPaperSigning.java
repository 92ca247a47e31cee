/*
 * Shows the step 2 view only once an image is in hand, either from the camera or from the gallery
 * picker. The camera path keeps the target Uri in photoUri before the camera app opens and reads
 * it back on return. The gallery path takes its Uri from the result intent. Both paths end in
 * showPhoto, which loads the image with Glide and scrolls down to it. photoUri is kept in the
 * instance state so a camera result can still be shown after the activity is recreated.
 */
package com.obtetec.gettaxi.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.TakePhotoUtils;

/**
 * Paying with a paper company signing bill when the driver cannot take the mobile payment: step 1
 * asks for a photo of the filled-in bill (taken with the camera into external storage, which is
 * why the callers ask for the storage permission, or picked from the gallery); step 2 shows it.
 * Customer service can be called from here.
 */
public class PayMpayPaperSigning extends BaseActivity {

    /**
     * Request codes tell onActivityResult which of the two launches has returned.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICTURE = 2;

    private ImageView imgUploadImage;
    private View viewStep2;
    private ScrollView scroll;
    /**
     * Where the camera writes its picture; set before the camera opens, because the camera result
     * does not carry the image Uri.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be recreated while the camera app is in front; without this restore, a
        // returning camera result would find photoUri null and show nothing.
        if (savedInstanceState != null)
            photoUri = savedInstanceState.getParcelable("photoUri");
        setContentView(R.layout.activity_pay_mpay_paper_signing);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnCallCs = findViewById(R.id.btn_call_cs);
        MtaxiButton btnUploadCamera = findViewById(R.id.btn_upload_camera);
        MtaxiButton btnUploadPicture = findViewById(R.id.btn_upload_picture);
        imgUploadImage = findViewById(R.id.img_upload_image);
        viewStep2 = findViewById(R.id.view_step2);
        scroll = findViewById(R.id.scroll);

        // Step 2 stays hidden until showPhoto has an image to put in it.
        viewStep2.setVisibility(View.GONE);
        btnBack.setOnClickListener(v -> finish());
        btnCallCs.setOnClickListener(v -> {
            if (checkPhonePermission()) {
                UiHelper.doDialAction(this, app.getDispatchSettings().getCsPhone(), "9");
            } else {
                requestPhonePermission();
            }
        });
        btnUploadCamera.setOnClickListener(v -> {
            // Without the camera permission, this tap only asks for it and stops here.
            if (!checkCameraPermission()) {
                requestCameraPermission();
                return;
            }
            try {
                // takePhoto returns the Uri the picture will be saved to; if it throws, the
                // exception is logged and photoUri keeps its earlier value.
                photoUri = TakePhotoUtils.takePhoto(this, REQUEST_CAMERA, "paper_signing");
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        });
        btnUploadPicture.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, app.getString(R.string.mpay_customer_service_paper_signing_bill)), REQUEST_PICTURE);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick changes nothing, so any photo already shown stays.
        if (resultCode != RESULT_OK)
            return;
        // The camera result is read from the saved photoUri; the gallery result carries its Uri in
        // data.getData().
        if (requestCode == REQUEST_CAMERA && photoUri != null) {
            showPhoto(photoUri);
        } else if (requestCode == REQUEST_PICTURE && data != null && data.getData() != null) {
            showPhoto(data.getData());
        }
    }

    private void showPhoto(Uri uri) {
        // Skips the load once the activity is being destroyed, so Glide is not started for it.
        if (isDestroy())
            return;
        Glide.with(this).load(uri).into(imgUploadImage);
        viewStep2.setVisibility(View.VISIBLE);
        // Posted so the scroll runs after layout has measured the newly visible step 2; scrolling
        // at once would use the old height.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }
}
