package com.obtetec.gettaxi.ws;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A stop notice for calls with one dynamic flag (e.g. a VIP ride that ends): from start_time on the
 * flag is stopped. msg is shown with beforekey as the button before that time and afterkey after
 * it; nocoupon is the button used when no coupon applies.
 */
public class StopMission implements Serializable {
	private String dynamicFlag;
	private String startTime;
	private String msg;
	private String beforekey;
	private String afterkey;
	private String nocoupon;
	private String mode;

	public StopMission(JSONObject json) {
		dynamicFlag = json.optString("dynamic_flag");
		startTime = json.optString("start_time");
		msg = json.optString("msg");
		beforekey = json.optString("beforekey");
		afterkey = json.optString("afterkey");
		nocoupon = json.optString("nocoupon");
		mode = json.optString("mode");
	}

	public String getDynamicFlag() {
		return dynamicFlag;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getStartTime() {
		return startTime;
	}

	public String getMsg() {
		return msg;
	}

	public String getBeforekey() {
		return beforekey;
	}

	public String getAfterkey() {
		return afterkey;
	}

	public String getNocoupon() {
		return nocoupon;
	}

	public String getMode() {
		return mode;
	}
}
