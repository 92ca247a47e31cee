package com.obtetec.gettaxi.asynctask;

import android.content.Context;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves a picture into the app's files. params[0] is the file name and params[1] its url. The
 * listener, when given, gets whether the file was written.
 */
public class DownloadPNG extends BaseAsyncTask<String, Void, Boolean> {
    /**
     * Shared by the downloads and the work state polls of BaseActivity.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(3);

    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public DownloadPNG(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try (InputStream in = new URL(params[1]).openStream();
             OutputStream out = app.openFileOutput(params[0], Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", params[1]);
            // A partial file would pass UiHelper.isFileExist.
            app.deleteFile(params[0]);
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
