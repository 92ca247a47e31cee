/*
 * Runs a camera QR-code scanner screen and returns the decoded text to the caller. onCreate binds
 * the views, creates the inactivity timer, initialises CameraManager and keeps the preview surface
 * holder. onResume opens the camera as soon as the surface exists and then creates a
 * BarcodeHandler, which is exposed through getHandler alongside the mask. When handleDecode is
 * called with a result, it beeps and vibrates, puts the text under "qrcode" in a RESULT_OK Intent
 * and finishes. onPause drops the handler and closes the camera driver, and onDestroy shuts the
 * timer and releases the beep player.
 */
package com.obtetec.gettaxi.Signing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.view.BarcodeScanner.BarcodeHandler;
import com.zijunlin.Zxing.Capture.camera.CameraManager;
import com.zijunlin.Zxing.Capture.decoding.InactivityTimer;
import com.zijunlin.Zxing.Capture.view.QrcodeScannerMask;

import java.io.IOException;
import java.util.Vector;

/**
 * 掃描QRCode 物件
 */
public class SigningCarpoolScanQrcode extends ModuleActivity {

    private TaxiApp app;
    private InactivityTimer inactivityTimer;

    // 嗶聲音量及震動時間
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Passed to Vibrator.vibrate as milliseconds in playBeepSoundAndVibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    private Button btnBack;
    private SurfaceView surfaceView;
    /**
     * 繪製掃描線等的物件
     */
    private QrcodeScannerMask mask;
    /**
     * Set only after the camera opens in initCamera and cleared in onPause, so getHandler returns
     * null while paused or after a failed camera open.
     */
    private BarcodeHandler handler;
    /**
     * Recomputed on every onResume from the ringer mode, and read by initBeepSound and
     * playBeepSoundAndVibrate.
     */
    protected boolean playBeep;
    protected boolean vibrate;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    /**
     * Together with decodeFormats this is nulled in each onResume and handed unchanged to the
     * BarcodeHandler constructor; nothing shown assigns other values.
     */
    protected String characterSet;
    private Vector<BarcodeFormat> decodeFormats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_carpool_scan_qrcode);

        findView();
        init();
        setListener();
    }

    private void init() {
        app = (TaxiApp) getApplicationContext();

        inactivityTimer = new InactivityTimer(this);
        // CameraManager must be initialised here before CameraManager.get() is used in initCamera
        // and onPause.
        CameraManager.init(this);

        surfaceHolder = surfaceView.getHolder();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        surfaceView = findViewById(R.id.surface);
        mask = findViewById(R.id.mask);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the surface already exists the camera opens at once. Otherwise it waits
        // for surfaceCreated.
        if (surfaceHolder.getSurface().isValid()) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    initCamera(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The callback removes itself when the surface goes away, so a later onResume
                    // that finds the surface invalid registers one fresh callback instead of
                    // stacking them.
                    holder.removeCallback(this);
                }
            });
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
        // this resume.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            playBeep = false;

        // When playBeep is false no player is created, and playBeepSoundAndVibrate only vibrates.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (handler != null) {
            // The handler is shut down and released before the camera driver closes, and nulling
            // it lets the next initCamera build a new one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /*
        初始化相機
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any IOException or RuntimeException while opening returns silently, leaving the
            // handler unset so nothing is decoded until the next resume.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            return;
        }
        // The guard keeps a single handler even if initCamera runs again while one already exists.
        if (handler == null) {
            handler = new BarcodeHandler(this, decodeFormats, characterSet);
        }
    }

    /*
        回傳掃描結果
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Only the decoded text is returned; the barcode bitmap is not used.
        playBeepSoundAndVibrate();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the scanned text from the extra "qrcode".
        bundle.putString("qrcode", rawResult.getText());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /*
        初始化嗶聲
     */
    protected void initBeepSound() {
        // The player is built once and reused across resumes until onDestroy releases it.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If the player cannot be loaded it is dropped, so later scans vibrate without
                // sound.
                mediaPlayer = null;
            }
        }
    }

    /*
        播放嗶聲及震動
     */
    protected void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 調用mediaPlayer.play之後調用
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to 0 lets the same prepared player play the beep again on the next start.
            mediaPlayer.seekTo(0);
        }
    };

    public QrcodeScannerMask getMask() {
        return mask;
    }

    public BarcodeHandler getHandler() {
        return handler;
    }
}
