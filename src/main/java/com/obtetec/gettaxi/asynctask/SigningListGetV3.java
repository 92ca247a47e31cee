/*
 * Lists the rider's signing bills for one company and bill type through a stored-procedure call.
 * Before posting, doInBackground fills the app-wide account id list from SigningDb if it is not
 * loaded yet, and for the empty bill type it sends that list as not_tel. Each entry of
 * payload.pkt_json becomes a PaySigningBean, and entries that fail are logged and skipped. The
 * resulting list, or null, goes to the listener on the UI thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.SigningAccountId;
import com.obtetec.gettaxi.database.SigningDb;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得簽單帳單列表
 *
 */
public class SigningListGetV3 extends AsyncTask<SigningListGetV3.Request, Void, ArrayList<PaySigningBean>> {

    private TaxiApp app;

    private OnTaskCompleted<ArrayList<PaySigningBean>> listener;

    public SigningListGetV3(TaxiApp app, OnTaskCompleted<ArrayList<PaySigningBean>> listener){
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<PaySigningBean> doInBackground(Request... params) {
        // The request is read outside the try, so an empty argument array is not caught by the
        // handler below.
        Request request = params[0];
        try {
            HttpConnection connection = new HttpConnection();
            JSONObject parameter = new JSONObject();
            parameter.put("exec_spid","uinfo3");
            parameter.put("tel", app.getPhone());
            parameter.put("ppe_comid", request.companyId);
            parameter.put("cflag","0");
            parameter.put("bill_type",request.billType);
            parameter.put("drv","");
            // The database is read only while the app holds no list, so later runs reuse the
            // cached list. getAll is called twice, once for the check and once for the value that
            // is stored. If it gives null, the app field stays null and the database is opened
            // again on the next run.
            if (app.getSigningAccountIdList() == null){
                SigningDb db = new SigningDb(app);
                db.open();
                if (db.getAll() != null) {
                    app.setSigningAccountIdList(db.getAll());
                }
                db.close();
            }

            // billType must not be null, because a null throws here and the catch turns that into
            // a null result. When the list is null or empty, the helper returns null, and put with
            // a null value leaves not_tel out of the body.
            if(request.billType.equals("")) {
                parameter.put("not_tel", signingAccountIdListToJson(app.getSigningAccountIdList()));
            }

            connection.setUrl("https://payapi.ride-pay.example/ebill/ppe_exec_sp.php");
            connection.post(parameter.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A missing or empty response body gives null.
            if (connection.getResponseData() != null && !connection.getResponseData().isEmpty()) {
                JSONObject entityJsonObject = new JSONObject(connection.getResponseData());
                JSONObject responseJsonObject = entityJsonObject.optJSONObject("payload");
                // A reply without a payload object gives null at once.
                if(responseJsonObject == null) {
                    return null;
                }
                JSONArray responseJsonArray = responseJsonObject.optJSONArray("pkt_json");
                // A missing pkt_json array gives null, and an empty array gives an empty list.
                if (responseJsonArray != null) {
                    ArrayList<PaySigningBean> signingBeans = new ArrayList<>(responseJsonArray.length());
                    for (int i = 0; i < responseJsonArray.length(); i++) {
                        try {
                            // An entry that fails is logged and skipped, so the list can be
                            // shorter than the array.
                            signingBeans.add(new PaySigningBean(responseJsonArray.getJSONObject(i)));
                        } catch (Exception e) { CrashUtil.logException(e);}
                    }
                    return signingBeans;
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<PaySigningBean> result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    /**
     * Converts the account ids into a JSON array for the not_tel field, for example two accounts
     * give two objects, each with ppe_comid, memid and an empty tax_id. A null or empty list gives
     * null. If a put fails, the partly filled object is still added to the array.
     */
    public JSONArray signingAccountIdListToJson(ArrayList<SigningAccountId> signingAccountIdList) {

        if (signingAccountIdList != null && signingAccountIdList.size() > 0) {
            JSONArray idArray = new JSONArray();
            JSONObject idObject;
            for (SigningAccountId signingAccountId : signingAccountIdList) {
                idObject = new JSONObject();
                try {
                    idObject.put("ppe_comid", signingAccountId.getCompanyId());
                    idObject.put("memid", signingAccountId.getAccountId());
                    idObject.put("tax_id", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                idArray.put(idObject);
            }
            return idArray;
        }
        return null;
    }

    /**
     * This is a non-static inner class, so creating a Request needs an enclosing task instance.
     */
    public class Request {
        private String billType;

        private String companyId;

        public Request(String billType, String companyId){
            this.billType = billType;
            this.companyId = companyId;
        }
    }

}
