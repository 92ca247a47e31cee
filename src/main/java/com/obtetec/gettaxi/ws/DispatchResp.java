/*
 * Turns a dispatch reply JSON object into public fields, one per key. Each key is read in its own
 * try block, so one missing or unreadable key never stops the others. Failed reads fall back to
 * per-field defaults: mostly an empty string, 0 for the delay, "0" for the pending check and "F1"
 * for the pick flag.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public final class DispatchResp {
	public String mWorkId;
    /**
     * Left null rather than empty when the key is absent, as are mInfo and mExpire, so readers
     * must null-check these three.
     */
    public String mCarGroupName;
	public String mCarGroup;
	public String mCarNo;
	public int mCarDelay;
	public String mCondition;
	public String mInfo;
	public String mExpire;
	public String mPendingCheck;
	
	
	public String mParcel;

    public String mPickflag;
    public String mNeedtime;
	

	public DispatchResp(JSONObject json) {

		try{
			mWorkId = json.getString("work_id");
		}catch(Exception e){
			mWorkId = "";
		}
        try{
            mCarGroupName = json.getString("car_group_name");
        }catch(Exception e){
            mCarGroupName = null;
        }
		try{
			mCarGroup = json.getString("car_group");
		}catch(Exception e){
			mCarGroup = "";
		}
		try{
			mCarNo = json.getString("car_no");
		}catch(Exception e){
			mCarNo = "";
		}
		try{
			mCarDelay = json.getInt("car_delay");
		}catch(Exception e){
			mCarDelay = 0;
		}
		try{
			mCondition = json.getString("cond");
		}catch(Exception e){
			mCondition = "";
		}

		try{
			mInfo = json.getString("info");
		}catch(Exception e){
			mInfo = null;
		}
		
		try{
			mExpire = json.getString("expire");
		}catch(Exception e){
			mExpire = null;
		}		
		
		try{
			mPendingCheck = json.getString("pending_check");
		}catch(Exception e){
			mPendingCheck = "0";
		}		
		
		try{
			mParcel = json.getString("parcel");
		}catch(Exception e){
			mParcel = "";
		}

        try{
            mPickflag = json.getString("pick_flag");
        }catch(Exception e){
            mPickflag = "F1";
        }

        try{
            mNeedtime = json.getString("need_time");
        }catch(Exception e){
            mNeedtime = "";
        }


    }

}
