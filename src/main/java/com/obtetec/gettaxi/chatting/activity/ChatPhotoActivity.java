/*
 * Shows a chat photo full screen by loading the "imageUrl" intent extra into an image view with
 * Glide. While the screen is in the foreground it runs the shared ChatGetWidStatus work-state
 * polling: it starts on resume and stops on pause. getOffNotify can be called from any thread; it
 * shows a dialog whose OK button closes the screen through CLABackAction with RESULT_OK. The
 * static isActive flag lets other code ask whether this screen is showing.
 */
package com.obtetec.gettaxi.chatting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.utils.ChatGetWidStatus;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

/**
 * 聊天室顯示圖片
 */
public class ChatPhotoActivity extends MtaxiActivity {
    /**
     * Set true in onStart and onResume and false in onPause, so it is true only between resume and
     * pause; nothing resets it in onStop or onDestroy.
     */
    public static boolean isActive = false;
    private ImageView mImageView;
    private MtaxiButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_photo);
        findView();
        init();
        // The launching intent must carry extras; a null imageUrl leaves the image view empty
        // because setupImageView skips it.
        setupImageView(getIntent().getExtras().getString("imageUrl"));
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
    }

    private void init() {
        this.btnBack.setOnClickListener(view -> finish());
    }

    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    protected void onResume() {
        super.onResume();
        isActive=true;
        // Polling is paired with stopPollingWorkState in onPause so it runs only while this screen
        // is visible.
        ChatGetWidStatus.getInstance().startPollingWorkState(this);
    }

    protected void onPause() {
        isActive = false;
        ChatGetWidStatus.getInstance().stopPollingWorkState();
        super.onPause();
    }

    /**
     * The view argument is ignored, so getOffNotify can pass null.
     */
    public void CLABackAction(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 設定影像
     */
    private void setupImageView(String imageUrl){
        if(imageUrl != null) {
            mImageView = findViewById(R.id.id_chat_image_view);
            // Skips the Glide load when the activity is already being destroyed, because Glide
            // rejects a destroyed activity.
            if(!isDestroy()) {
                Glide.with(this).load(imageUrl).into(mImageView);
            }

        }
    }


    public void getOffNotify() {
        // Posted to the UI thread because the dialog must be shown there and callers may be on a
        // background thread.
        runOnUiThread(() ->
                JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.chatting_got_off), -1, new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                    CLABackAction(null);
                }}));
    }
}
