/*
 * Builds a dispatch request from the chosen points, business, condition, pay method, tip and
 * optional extras, posts it through GetWorkIdList, and on success records each opened work. The
 * new works go into the app's work list keyed by work id and into the work table, the first
 * becomes the focus work, and the trip's located points are written to the recent places table.
 * The Result is returned whether or not the server accepted the call, so the listener can show its
 * msg; null comes only from a missing answer or an exception.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryLocationDb;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a call for count cars (1 unless given) from the dispatch info (params[0]). Each work id
 * the server opens joins the app's work list and the work table, and the first one becomes the
 * focus work. The listener gets null when there is no answer.
 */
public class DoDispatch extends BaseAsyncTask<DispatchInfo, Void, DoDispatch.Result> {
    private TaxiApp app;
    private OnTaskCompleted<? super Result> listener;
    /**
     * How many cars one call asks for, sent as car_count.
     */
    private int count;

    public DoDispatch(TaxiApp app, OnTaskCompleted<? super Result> listener) {
        this(app, listener, 1);
    }

    public DoDispatch(TaxiApp app, OnTaskCompleted<? super Result> listener, int count) {
        this.app = app;
        this.listener = listener;
        this.count = count;
    }

    @Override
    protected Result doInBackground(DispatchInfo... params) {
        // Only the first DispatchInfo is used.
        DispatchInfo info = params[0];
        try {
            JSONObject data = new JSONObject();
            data.put("phone", app.getPhone());
            data.put("uuid", app.getUuid());
            data.put("source", app.getString(R.string.appTypeNew));
            data.put("os_type", "android");
            data.put("version", app.getVersionName());
            data.put("car_count", count);
            data.put("point", Address.ArrayToJson(info.getPoint()));
            data.put("fleet_id", info.getSelectedBusiness().getFleetId());
            data.put("bfleet_id", info.getSelectedBusiness().getBfleetId());
            data.put("cond", info.getSelectedCondition().getCode());
            data.put("dispatch_cond", info.getSelectedCondition().getDispatchCond());
            data.put("dynamic_flag", info.getSelectedCondition().getDynamicFlag());
            data.put("car_class", info.getSelectedCondition().getCarClass());
            data.put("pay_method", info.getSelectedPayMethod().getPayUi());
            data.put("tip", info.getTip());
            data.put("todrv", info.getExtraMessage());
            data.put("callcar_agent", info.getIsCarCallAgent());
            // Each driver-text entry becomes an id and text object; a DriverCannedMsg value sends
            // its canned name and any other value its string form.
            if (info.getDriverText() != null) {
                JSONArray cannedMsg = new JSONArray();
                for (Map.Entry<String, ?> m : info.getDriverText().entrySet())
                    cannedMsg.put(new JSONObject().put("id", m.getKey()).put("text", m.getValue() instanceof DriverCannedMsg
                            ? ((DriverCannedMsg) m.getValue()).getCannedName() : String.valueOf(m.getValue())));
                data.put("canned_msg", cannedMsg);
            }
            PayCouponBean coupon = info.getCoupon();
            // A coupon is sent only when it has an id; a coupon bean with a null id adds nothing.
            if (coupon != null && coupon.getCoupon() != null) {
                JSONObject jsonCoupon = new JSONObject();
                jsonCoupon.put("id", coupon.getCoupon());
                jsonCoupon.put("amt", coupon.getAmt());
                jsonCoupon.put("callflag", coupon.getCallflag());
                jsonCoupon.put("receive_key", coupon.getReceive_key());
                jsonCoupon.put("dynamic_flag", coupon.getDynamic_flag());
                jsonCoupon.put("dynamic_flag_flag", coupon.getDynamic_flag_flag());
                data.put("coupon", jsonCoupon);
            }
            PayCardBean card = info.getCreditCard();
            // Sent only when a card is chosen; the gateway is always given as tappay.
            if (card != null) {
                // The card goes as WorkIdCancel sends it.
                JSONObject jsonCcard = new JSONObject();
                jsonCcard.put("card_no", card.getEncodeNum());
                jsonCcard.put("card_type", card.getCardType());
                jsonCcard.put("cc_key", card.getCardKey());
                jsonCcard.put("cc_token", card.getCardToken());
                jsonCcard.put("cc_gw", "tappay");
                data.put("ccard", jsonCcard);
            }
            if (info.getSigning() != null) {
                data.put("ppe_comid", info.getSigning().getCompanyId());
                data.put("signing_no", info.getSigning().getSigningNo());
            }
            if (info.getPreFare() != null) {
                // The quote request goes back so the server holds the quoted fare.
                data.put("fare_uuid", info.getPreFare().getUuid());
                data.put("fare_request", info.getPreFare().getJsonRequest());
            }
            if (info.getJsonBookInfo() != null)
                data.put("book_info", info.getJsonBookInfo());

            // A null answer ends the task with null before any local state changes.
            JSONObject response = GetWorkIdList.post("widDispatch", data);
            if (response == null)
                return null;
            Result result = new Result(response);
            // Local records change only on success; a refused call returns its Result untouched.
            if (result.isSuccess()) {
                WorkDb db = new WorkDb(app);
                // Opened once for all inserts and closed after the loop.
                db.open();
                for (String workId : result.getWorkList()) {
                    Work work = new Work(workId, info);
                    // Keyed by work id, so the same id replaces an earlier entry.
                    app.getWorkList().put(workId, work);
                    db.insert(work);
                }
                db.close();
                // An empty work list leaves the current focus work as it was; otherwise the first
                // id opened, for example the first of two when count is 2, becomes the focus.
                if (!result.getWorkList().isEmpty())
                    app.setFocusWork(app.getWorkList().get(result.getWorkList(0)));
                // The trip's points become the newest recent places (AutocompleteAddress's lists).
                HistoryLocationDb places = new HistoryLocationDb(app);
                places.open();
                for (Address point : info.getPoint()) {
                    // Null slots and points without a location are skipped; each kept point first
                    // has rows matching its display text removed, then is inserted again with the
                    // extra message, or "" when there is none.
                    if (point != null && point.getLocation() != null) {
                        places.deleteByDisplay(point.getDisplay());
                        places.insert(point, "", info.getExtraMessage() != null ? info.getExtraMessage() : "");
                    }
                }
                places.close();
            }
            return result;
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground, so the listener may touch views; a null
        // listener just drops the result.
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * The server's status and message.
     */
    public class Response {
        private boolean success;
        private String msg;

        private Response(JSONObject json) {
            // The status must be exactly "OK"; any other value, including a missing status, means
            // failure, and msg is "" when absent.
            success = "OK".equals(json.optString("status"));
            msg = json.optString("msg");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * The answer with the work ids opened; isRedoCallCar says the phone already has a call the
     * server took over, which GetWorkIdList brings back.
     */
    public class Result extends Response {
        /**
         * Empty when the answer has no work_list array; each element is read with optString, so a
         * non-string id is kept in its string form.
         */
        private ArrayList<String> workList = new ArrayList<>();
        private boolean redoCallCar;

        private Result(JSONObject json) {
            super(json);
            JSONArray array = json.optJSONArray("work_list");
            for (int i = 0; array != null && i < array.length(); i++)
                workList.add(array.optString(i));
            // Only the string "1" sets the flag; a missing field or any other value leaves it
            // false.
            redoCallCar = "1".equals(json.optString("redo_call_car"));
        }

        public ArrayList<String> getWorkList() {
            return workList;
        }

        /**
         * Throws IndexOutOfBoundsException for an index past the list, so callers check isEmpty
         * first as doInBackground does.
         */
        public String getWorkList(int index) {
            return workList.get(index);
        }

        public boolean isRedoCallCar() {
            return redoCallCar;
        }
    }
}
