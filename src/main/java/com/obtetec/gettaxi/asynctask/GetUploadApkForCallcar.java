package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.util.CrashUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Downloads the newest call-car build into the app's files as "update.apk", publishing the
 * progress in percent. The listener gets true once the whole file is written and is a build of
 * this app signed with the app's own key, false otherwise (it is read unboxed).
 */
public class GetUploadApkForCallcar extends AsyncTask<Void, Float, Boolean> {
    private Context context;
    private OnTaskCompleted<Boolean> listener;

    public GetUploadApkForCallcar(Context context, OnTaskCompleted<Boolean> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The download host of GetLeastVersion.
        String url = "http://apk.fleetdata.example:40045/download/callCar.apk";
        try {
            URLConnection connection = new URL(url).openConnection();
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = context.openFileOutput("update.apk", Context.MODE_PRIVATE)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (length > 0)
                        publishProgress(read * 100f / length);
                }
            }
            // The download comes over plain http: only this app's package, signed as it is, goes on.
            PackageManager manager = context.getPackageManager();
            PackageInfo build = manager.getPackageArchiveInfo(context.getFileStreamPath("update.apk").getPath(), PackageManager.GET_SIGNATURES);
            return build != null && context.getPackageName().equals(build.packageName)
                    && Arrays.equals(build.signatures, manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", url);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
