/*
 * Starts the system camera so it writes its photo to a file, and turns photo URIs into scaled,
 * compressed bitmaps. takePhoto makes an empty target file through createImageFile24 and passes a
 * FileProvider URI for it to the camera. The caller keeps the returned URI, because the result
 * intent does not carry it. Later, getBitmapFormUri decodes that URI at a reduced size and passes
 * the result through compressImage. createImageFile and getOwnCacheDirectory build a similar path
 * but fall back to the app cache directory.
 */
package com.obtetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoUtils {
    /**
     * Returns null, and starts nothing, when no app handles image capture or external storage is
     * not mounted. In the unmounted case it also shows a short toast.
     */
    public static Uri takePhoto(Activity activity, int takePhotoCode, String dir) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        Uri photoUri = null;

        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                imageFile = TakePhotoUtils.createImageFile24(activity, dir);
            } else {
                Toast.makeText(activity.getApplicationContext(), "內存異常", Toast.LENGTH_SHORT).show();
            }

            try {
                if (imageFile != null) {
                    // Deleting and recreating the file leaves an empty file for the camera app to
                    // write into.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    imageFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (imageFile != null) {
                // The authority is the package name plus ".fileprovider", so it must match a
                // provider declared with that authority. Otherwise getUriForFile throws.
                photoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // These flags let the camera app read and write the URI, which it could not do
                // with a private file path.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                activity.startActivityForResult(takePictureIntent, takePhotoCode);
            }
        }
        return photoUri;
    }

    /**
     * The path is the external storage root, then "takephoto", then dir plus ".jpg". For example,
     * dir "avatar" gives <root>/takephoto/avatar.jpg. The activity argument is not used. Failures
     * in mkdirs or createNewFile are only printed, and the File is returned anyway.
     */
    public static File createImageFile24(Activity activity, String dir) throws IOException {
        // Create an image file name
        final String fileName = "takephoto";
        File sdCardDir = Environment.getExternalStorageDirectory();
        File filePath = new File(sdCardDir, fileName);
        File image = new File(filePath, String.format("%s.jpg", dir));
        if (!filePath.exists()) {
            try {
                filePath.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Same file name rule as createImageFile24, but the folder comes from getOwnCacheDirectory, so
     * it may be the app cache directory instead. Errors from createNewFile are ignored.
     */
    public static File createImageFile(Activity activity, String dir) throws IOException {
        String fileName = "takephoto";
        File ownCacheDirectory = getOwnCacheDirectory(activity, fileName);
        File image = new File(ownCacheDirectory.getPath(), dir + ".jpg");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {
            }
        }
        return image;
    }

    /**
     * Uses <external root>/cacheDir only when storage is mounted and write permission is granted.
     * It falls back to context.getCacheDir() when either check fails, or when the folder is
     * missing and mkdirs fails.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }
    private static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts a permission held by this app itself, not only
        // by an IPC caller.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes with inSampleSize from the
     * longer side against 750. E.g. 3000x2000 gives be = 4, about 750x500. A square image uses its
     * side. Returns null when the bounds cannot be read or the image cannot be decoded.
     */
    public static Bitmap getBitmapFormUri(Activity a, Uri uri) throws IOException {
        Bitmap bitmap = null;
        int width = 750, height = 750;
        InputStream input = a.getContentResolver().openInputStream(uri);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 只讀取圖片尺寸，不載入像素
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, opts);
        input.close();
        int originalWidth = 0, originalHeight = 0;
        // BitmapFactory leaves outWidth and outHeight at -1 when it cannot read the header.
        if ((originalWidth = opts.outWidth) == -1 || (originalHeight = opts.outHeight) == -1)
            return null;
        int be = 1; //be=1表示不縮放
        // 依較長的一邊計算縮放比例
        if (originalWidth > originalHeight && originalWidth > width) {
            be = originalWidth / width;
        } else if (originalWidth <= originalHeight && originalHeight > height) {
            be = originalHeight / height;
        }
        // Keeps the sample size at least 1, meaning no subsampling.
        if (be <= 0) be = 1;// 最少係1
        // A fresh Options object has inJustDecodeBounds false, so this pass loads the pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = be;
        opts.inDither = true;//optional
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;//optional
        input = a.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(input, null, opts);
        input.close();
        if (bitmap == null)
            return null;

        return compressImage(bitmap);
    }

    /**
     * Re-encodes as JPEG until the encoded size is at most 1000 KB, then decodes those bytes back
     * into a Bitmap. The first loop pass encodes at 100 again before quality drops. For example,
     * an image of 1200 KB at 100 is encoded at 100, then at 95, then 90, and so on, stopping once
     * the bytes fit.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//quality 100 is no compression。
        int quality = 100 ;
        // Integer division by 1024 means anything below 1001 KB, such as 1000.9 KB, stops the
        // loop.
        while ( baos.toByteArray().length / 1024>1000) { //大於1000KB則繼續壓縮
            baos.reset(); //do reset baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 5;//每次降低5%的品質
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);

    }
}
