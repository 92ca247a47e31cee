// Stand-in for the QR capture library's camera manager (not served here). Camera frames come from
// a device, and this stand-in models none: the driver "opens" and previews, and a frame asked for
// with requestPreviewFrame never arrives, so nothing is decoded.
package com.zijunlin.Zxing.Capture.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;

    private boolean open;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
        previewing = false;
        previewHandler = null;
    }

    public void startPreview() {
        previewing = open;
    }

    public void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    /** Asks for the next preview frame, to be sent to handler as message what. */
    public void requestPreviewFrame(Handler handler, int what) {
        if (previewing) {
            previewHandler = handler;
            previewMessage = what;
        }
    }
}
