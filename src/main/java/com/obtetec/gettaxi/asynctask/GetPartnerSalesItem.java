/*
 * Builds a GET url with the app type, the member phone and the partner id as query parameters,
 * sends it and wraps whatever JSON comes back in a PartnerSalesItem for the listener. The HTTP
 * status is not checked, so an error answer that parses as JSON still becomes an item; only a
 * failure to send or parse gives null, logged with the url and response.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.PartnerSalesItem;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the point packages a partner (params[0] Request's pid) sells. The answer's state code
 * tells whether there are any; null when there is no answer.
 */
public class GetPartnerSalesItem extends BaseAsyncTask<GetPartnerSalesItem.Request, Void, PartnerSalesItem> {
    private TaxiApp app;
    private OnTaskCompleted<PartnerSalesItem> listener;

    public GetPartnerSalesItem(TaxiApp app, OnTaskCompleted<PartnerSalesItem> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PartnerSalesItem doInBackground(Request... params) {
        HttpConnection connection = new HttpConnection();
        try {
            // The partner service of GetMGMPid.
            Uri.Builder builder = Uri.parse("https://ads-mgm.cabservice.example/api/salesitems").buildUpon();
            // appendQueryParameter encodes each value, so a phone or pid containing reserved
            // characters still travels intact.
            builder.appendQueryParameter("AppId", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            builder.appendQueryParameter("Pid", params[0].pid);
            connection.setUrl(builder.toString());
            connection.send();
            return new PartnerSalesItem(new JSONObject(connection.getResponseData()));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(PartnerSalesItem result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    public class Request {
        private String pid;

        public Request(String pid) {
            this.pid = pid;
        }
    }
}
