/*
 * Runs a camera preview on a SurfaceView; a BarcodeHandler decodes frames and calls handleDecode
 * with the result. Opening the camera depends on the surface. If the surface already exists,
 * onResume opens the camera at once; otherwise a surface callback opens it when the surface is
 * created and clears the flag when the surface is destroyed. onPause stops the handler and closes
 * the camera, and onDestroy stops the inactivity timer and frees the beep player. On a decode the
 * screen beeps and vibrates, writes the code into the shared pay bean and moves on.
 */
package com.obtetec.gettaxi.menu;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.pay.PayMpaySelectPaymethod;
import com.obtetec.gettaxi.view.BarcodeScanner.BarcodeHandler;
import com.zijunlin.Zxing.Capture.camera.CameraManager;
import com.zijunlin.Zxing.Capture.decoding.InactivityTimer;
import com.zijunlin.Zxing.Capture.view.QrcodeScannerMask;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans the taxi's payment QR code. The callers reset app.mTmpMpayBean first; the decoded code is
 * stored in it as the QR id (encode "1", a scanned code, where "2" is a known mvpn) and the fare
 * payment continues in PayMpaySelectPaymethod, which looks the code up.
 */
public class MenuQrcode extends BaseActivity {

    /**
     * Scale factor from 0 to 1, applied to both the left and right channels.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private Button btnBack;
    private SurfaceView surfaceView;
    private QrcodeScannerMask mask;
    private SurfaceHolder surfaceHolder;
    private BarcodeHandler handler;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * True while the preview surface exists. It decides whether onResume can open the camera
     * directly, and it stops surfaceCreated from opening the camera a second time.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_qrcode);
        btnBack = findViewById(R.id.btn_back);
        surfaceView = findViewById(R.id.surface);
        mask = findViewById(R.id.mask);
        btnBack.setOnClickListener(v -> finish());

        // Creates the bean when no caller has set one, so handleDecode can always write into it.
        if (app.mTmpMpayBean == null)
            app.mTmpMpayBean = new TmpMpayBean();
        inactivityTimer = new InactivityTimer(this);
        // init runs here, before the CameraManager.get() calls in initCamera and onPause.
        CameraManager.init(this);
        surfaceHolder = surfaceView.getHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The flag check keeps a repeated surfaceCreated from opening the camera
                    // again.
                    if (!hasSurface) {
                        hasSurface = true;
                        initCamera(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    hasSurface = false;
                    // The callback removes itself, so the next onResume without a surface
                    // registers a fresh one.
                    holder.removeCallback(this);
                }
            });
        }
        // Both stay null; initCamera passes them as they are to a new BarcodeHandler.
        decodeFormats = null;
        characterSet = null;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode, not in silent or vibrate mode.
        playBeep = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        initBeepSound();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is stopped before the camera driver closes. It is then dropped so that
            // initCamera builds a new one on the next resume.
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

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            return;
        }
        // Only one handler exists at a time; onPause nulls it so the next resume creates a new
        // one.
        if (handler == null)
            handler = new BarcodeHandler(this, decodeFormats, characterSet);
    }

    /**
     * Called by the decode handler with the first code read.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // mediaPlayer is null when the beep is off or the sound failed to load.
        if (playBeep && mediaPlayer != null)
            mediaPlayer.start();
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);

        app.mTmpMpayBean.setEncode("1");
        app.mTmpMpayBean.setQrId(rawResult.getText());
        startActivity(new Intent(this, PayMpaySelectPaymethod.class));
        // Finishing removes the scanner, so going back from the payment screen does not return
        // here.
        finish();
    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // This makes the volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Rewinds after each play so that the next start() plays from the beginning.
            mediaPlayer.setOnCompletionListener(mp -> mp.seekTo(0));
            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once the player has been given it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // When loading fails the player is dropped, and later scans make no sound.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Read by the scanner components. getHandler returns null while the activity is paused or when
     * the camera failed to open.
     */
    public QrcodeScannerMask getMask() {
        return mask;
    }

    public BarcodeHandler getHandler() {
        return handler;
    }
}
