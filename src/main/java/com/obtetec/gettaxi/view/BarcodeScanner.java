package com.obtetec.gettaxi.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.obtetec.gettaxi.Signing.SigningCarpoolScanQrcode;
import com.obtetec.gettaxi.menu.MenuQrcode;
import com.zijunlin.Zxing.Capture.camera.CameraManager;

import java.util.HashMap;
import java.util.Vector;

/**
 * Barcode scanning over the camera preview of CameraManager.
 */
public final class BarcodeScanner {

    private BarcodeScanner() {
    }

    /**
     * Built once the camera driver is open: starts the preview and decodes preview frames one at a
     * time on its own thread until a code is read, which goes to the activity's handleDecode. A
     * frame without a code asks the camera for the next one. quitSynchronously stops it.
     */
    public static final class BarcodeHandler extends Handler {
        /** The scan screen's handleDecode. */
        private interface DecodeListener {
            void handleDecode(Result rawResult, Bitmap barcode);
        }

        private static final int DECODE = 1;
        private static final int DECODE_SUCCEEDED = 2;
        private static final int DECODE_FAILED = 3;

        private final DecodeListener activity;
        private final HandlerThread decodeThread;
        private final Handler decodeHandler;
        private boolean running = true;

        /**
         * Null formats and character set leave zxing's defaults (every format it reads).
         */
        public BarcodeHandler(SigningCarpoolScanQrcode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
            this(activity::handleDecode, decodeFormats, characterSet);
        }

        public BarcodeHandler(MenuQrcode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
            this(activity::handleDecode, decodeFormats, characterSet);
        }

        private BarcodeHandler(DecodeListener activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
            super(Looper.getMainLooper());
            this.activity = activity;
            final Decoder decoder = new DefaultDecoderFactory(decodeFormats, null, characterSet, 0)
                    .createDecoder(new HashMap<DecodeHintType, Object>());
            decodeThread = new HandlerThread("BarcodeDecode");
            decodeThread.start();
            // A preview frame comes as obj = YUV bytes, arg1 = width, arg2 = height.
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != DECODE)
                        return;
                    int width = msg.arg1;
                    int height = msg.arg2;
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj,
                            width, height, 0, 0, width, height, false);
                    Result result = decoder.decode(source);
                    if (result == null) {
                        Message.obtain(BarcodeHandler.this, DECODE_FAILED).sendToTarget();
                    } else {
                        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                        Message.obtain(BarcodeHandler.this, DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
                    }
                }
            };
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running)
                return;
            switch (msg.what) {
                case DECODE_SUCCEEDED:
                    running = false;
                    Object[] decoded = (Object[]) msg.obj;
                    activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                    break;
                case DECODE_FAILED:
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                    break;
            }
        }

        /** Stops the preview and waits for the decode thread to end. */
        public void quitSynchronously() {
            running = false;
            CameraManager.get().stopPreview();
            decodeThread.quit();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // continue
            }
            removeMessages(DECODE_SUCCEEDED);
            removeMessages(DECODE_FAILED);
        }
    }
}
