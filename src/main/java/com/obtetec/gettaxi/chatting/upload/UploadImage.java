/*
 * Posts one JPEG to the chat upload endpoint on a background thread and hands the parsed reply
 * back on the main thread. setFileUploaderCallback both stores the callback and starts the work,
 * so nothing needs calling after it; it reads ChatActivity.workId at that moment. upload builds
 * the multipart body by hand: the phone and wid text fields, then the file streamed in 8 KiB
 * chunks, then the closing boundary. A non-200 status, any exception, or a reply whose url is
 * empty yields null, which the posted runnable turns into onError.
 */
package com.obtetec.gettaxi.chatting.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.Image;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads one chat picture to the chat server as multipart/form-data (fields "phone" and "wid",
 * the JPEG as "file"). The upload starts when the callback is set; the callback runs on the main
 * thread with the server's Image (its url and image_data), or onError.
 */
public class UploadImage {

    private static final String TAG = "[UI]";
    private static final String UPLOAD_URL = "https://mqtt.rideapp.example/ccMqtt/cgi.py36/get.do/uploadImage";

    public interface FileUploaderCallBack {
        void onFinish(Image image);

        void onError();
    }

    private final File file;
    private final TaxiApp app;
    private FileUploaderCallBack callBack;

    public UploadImage(File file, Context context) {
        this.file = file;
        this.app = (TaxiApp) context.getApplicationContext();
    }

    public void setFileUploaderCallback(FileUploaderCallBack callBack) {
        this.callBack = callBack;
        // wid is read on the calling thread before the task is queued, so a later change to
        // ChatActivity.workId does not reach this upload.
        final String wid = ChatActivity.workId;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Image image = upload(wid);
            mainHandler.post(() -> {
                if (image != null)
                    this.callBack.onFinish(image);
                else
                    this.callBack.onError();
            });
        });
        // shutdown lets the one queued task run to the end and then stops the thread; this
        // executor takes no other work.
        executor.shutdown();
    }

    private Image upload(String wid) {
        // Example: "----" plus the 32 hex digits of a random UUID with its dashes removed, a
        // string unlikely to appear inside the JPEG bytes.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                writeField(out, boundary, "phone", app.getPhone());
                // A null wid is still sent, as an empty field.
                writeField(out, boundary, "wid", wid != null ? wid : "");
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    while ((len = in.read(buffer)) != -1)
                        out.write(buffer, 0, len);
                }
                // The leading CRLF ends the file part, and the trailing "--" after the boundary
                // marks the end of the whole body.
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            // Any status other than 200 is a failure, and the body is then not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1)
                    body.write(buffer, 0, len);
            }
            Image image = new Image(new JSONObject(body.toString("UTF-8")));
            // A reply with an empty url is treated as a failed upload.
            return image.getUrl().length() > 0 ? image : null;
        } catch (Exception e) {
            Log.e(TAG, "upload failed", e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        // The value is written as UTF-8 bytes because writeBytes keeps only the low byte of each
        // char and would garble non-ASCII text.
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }
}
