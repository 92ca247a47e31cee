package com.obtetec.gettaxi.chatting.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Turns a picked or taken chat picture into a JPEG file ready for upload: filesDir/temp.jpg,
 * scaled so its longer side is at most MAX_SIDE pixels.
 */
public class ChatFileUtil {

    private static final String TAG = "[CFU]";
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * The camera wrote the photo to filesDir/temp.jpg (the EXTRA_OUTPUT of ChatActivity), so the
     * returned intent is not needed. Null when no photo was written.
     */
    public static File getFileFromCamera(Activity activity, Intent data) {
        File file = new File(activity.getFilesDir(), "temp.jpg");
        if (!file.exists() || file.length() == 0)
            return null;
        return compress(activity, Uri.fromFile(file), file);
    }

    /**
     * Copies the picture chosen in the gallery (the intent's data uri) into filesDir/temp.jpg.
     */
    public static File geFileFromAlbum(Activity activity, Intent data) {
        if (data == null || data.getData() == null)
            return null;
        return compress(activity, data.getData(), new File(activity.getFilesDir(), "temp.jpg"));
    }

    private static File compress(Activity activity, Uri uri, File target) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE)
                sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null)
                return null;
            // inSampleSize only halves: the rest of the way down to MAX_SIDE is scaled.
            float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1)
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            bitmap.recycle();
            return target;
        } catch (Exception e) {
            Log.e(TAG, "compress failed", e);
            return null;
        }
    }
}
