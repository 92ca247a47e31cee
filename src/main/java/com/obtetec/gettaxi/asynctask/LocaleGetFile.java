/*
 * Sends the app type with the caller's OS type, version and file name to the locale service and
 * wraps the JSON answer's status and content in a Response for the listener. Request carries the
 * three caller values; Response holds what was read. Failures are logged with the URL and raw
 * response and turn into null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches a language file of the app (e.g. "strings_tmc_en"). The content comes Base64 encoded.
 * Null when there is no answer.
 */
public class LocaleGetFile extends BaseAsyncTask<LocaleGetFile.Request, Void, LocaleGetFile.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public LocaleGetFile(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Created before the try so the catch can log its URL and any response.
        HttpConnection conn = new HttpConnection();
        try {
            Request request = params[0];
            HashMap<String, String> args = new HashMap<>(4);
            args.put("app_type", app.getString(R.string.appTypeNew));
            args.put("os_type", request.osType);
            args.put("version", request.version);
            args.put("file", request.fileName);
            // The app resources service of GetSigningAuthState.
            conn.setUrl("https://appres.cabservice.example/locale/getfile.ashx");
            conn.send(args);
            // The Response is built whatever status says; a caller must check getStatus before
            // using the content.
            return new Response(new JSONObject(conn.getResponseData()));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    /**
     * Request is an inner, non-static class, so callers create it through a task instance; its
     * private fields stay readable from doInBackground.
     */
    public class Request {
        private String osType;
        private String version;
        private String fileName;

        public Request(String osType, String version, String fileName) {
            this.osType = osType;
            this.version = version;
            this.fileName = fileName;
        }
    }

    public class Response {
        private String status;
        private String content;

        /**
         * Private, so only this task creates responses; optString leaves status or content "" when
         * the answer lacks it.
         */
        private Response(JSONObject json) {
            status = json.optString("status");
            content = json.optString("content");
        }

        public String getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
