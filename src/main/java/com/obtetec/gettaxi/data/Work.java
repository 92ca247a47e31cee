package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.chatting.item.ChatRxRingItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One call-car order ("work") of the member, as the work service reports it: its state from the
 * list/state pages and the dispatch, car and pay details from the detail page. Until a detail
 * arrives, detail is "" and the three detail objects are empty.
 */
public class Work implements Serializable {
    private String workId;
    private long createTime;
    private int state;
    private int processState;
    private String detail;
    private String extraMidUdt;
    private String fixfareUdt;
    private DispatchState dispatchState;
    private CarInfo carInfo;
    private PayState payState;
    private DispatchInfo dispatchInfo;
    private ArrayList<ChatRxRingItem> ringList;

    /**
     * An empty work: no id, state -1.
     */
    public Work() {
        workId = "";
        createTime = System.currentTimeMillis();
        state = -1;
        detail = "";
        extraMidUdt = "";
        fixfareUdt = "";
        dispatchState = new DispatchState(null);
        carInfo = new CarInfo(null);
        payState = new PayState(null);
        ringList = new ArrayList<>();
    }

    /**
     * A work started from this screen's dispatch, before the server knows it.
     */
    public Work(DispatchInfo dispatchInfo) {
        this();
        this.dispatchInfo = dispatchInfo;
    }

    /**
     * A work the dispatch just created from this dispatch info.
     */
    public Work(String workId, DispatchInfo dispatchInfo) {
        this(dispatchInfo);
        this.workId = workId;
    }

    /**
     * A work of the list or state page: "work_id" and "create_time" (ms), then as setState.
     */
    public Work(JSONObject json) {
        this();
        workId = json.optString("work_id");
        createTime = json.optLong("create_time", createTime);
        setState(json);
    }

    /**
     * Takes "state" and the update stamps "extra_mid_udt" and "fixfare_udt"; absent keys keep the
     * current values.
     */
    public void setState(JSONObject json) {
        state = json.optInt("state", state);
        extraMidUdt = json.optString("extra_mid_udt", extraMidUdt);
        fixfareUdt = json.optString("fixfare_udt", fixfareUdt);
    }

    /**
     * Takes the detail page: "dispatch_state", "car_info" and "pay_state" objects. The whole reply
     * is kept as detail.
     */
    public void setDetail(JSONObject json) {
        detail = json.toString();
        dispatchState = new DispatchState(json.optJSONObject("dispatch_state"));
        carInfo = new CarInfo(json.optJSONObject("car_info"));
        String processPayState = payState.getProcessState();
        payState = new PayState(json.optJSONObject("pay_state"));
        payState.setProcessState(processPayState);
    }

    public String getWorkId() {
        return workId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }

    /** The screen's own progress for this work, not from the server. */
    public int getProcessState() {
        return processState;
    }

    public void setProcessState(int processState) {
        this.processState = processState;
    }

    /**
     * Records that the pay request of this state time was handled, so it is not started again.
     */
    public void setProcessPayState(String stateTime) {
        payState.setProcessState(stateTime);
    }

    public String getDetail() {
        return detail;
    }

    public String getExtraMidUdt() {
        return extraMidUdt;
    }

    public String getFixfareUdt() {
        return fixfareUdt;
    }

    public DispatchState getDispatchState() {
        return dispatchState;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public PayState getPayState() {
        return payState;
    }

    public DispatchInfo getDispatchInfo() {
        return dispatchInfo;
    }

    public ArrayList<ChatRxRingItem> getRingList() {
        return ringList;
    }
}
