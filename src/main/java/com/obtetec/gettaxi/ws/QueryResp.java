/*
 * Parses an order-status reply into public fields covering the order, assigned car, addresses,
 * times, contact numbers and car details. Each key is read in its own try block with a per-field
 * fallback. The contact-number fallback is computed from the already parsed work id and dynamic
 * flag, so those two must be read first. getCarGroupName prefers the server's group name and
 * otherwise derives one from the group code.
 */
package com.obtetec.gettaxi.ws;

import com.obtetec.gettaxi.data.DataUtil;

import org.json.JSONObject;

public final class QueryResp {
	public String mWorkId;
    /**
     * Defaults to null rather than an empty string because getCarGroupName tests for null to
     * decide whether to fall back to the code.
     */
    public String mCarGroupName;
	public String mCarGroup;
	public String mCarNo;
	public String mFlag;
	public String mDynamicFlag;
	public int mCarDelay;
	
	public String mCreateTime;
	public String mAddress;
	public String mDescription;
	public String mActualTime;
	
	public String mAgentPh;
	public String mDriverPh;
	
	public String mCondition;
	public String mPickFlag;
	
	public String mCepresult;
	
	public String mLocktime;
	
	public String mForecasttime;
	
	public String mDestination;
	
	public String mApplicant;
	
	public String mCarId;
	public String mCarBarnd;
	public String mCarYear;
	public String mClass;		
	

	public QueryResp(JSONObject json) {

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
			mFlag = json.getString("flag");
		}catch(Exception e){
			mFlag = "00";
		}
		try{
			mDynamicFlag = json.getString("dynamic_flag");
		}catch(Exception e){
			mDynamicFlag = "";
		}
		try{
			mCarDelay = json.getInt("car_delay");
		}catch(Exception e){
			mCarDelay = 0;
		}
		
		try{
			mCreateTime = json.getString("create_time");
		}catch(Exception e){
			mCreateTime = "";
		}
		
		try{
			mAddress = json.getString("addr");
		}catch(Exception e){
			mAddress = "";
		}
		
		try{
			mDescription = json.getString("memo");
		}catch(Exception e){
			mDescription = "";
		}		
		
		
		try{
			mActualTime = json.getString("actual_time");
		}catch(Exception e){
			mActualTime = "1900-01-01 00:00:00";
		}		
		
		// fallback phone number, chosen by dynamic flag or business id in the work id
		String agentPh = "55178";
		
		// An empty work id keeps the base fallback number; mWorkId is never null here because its
		// own fallback is "".
		if(mWorkId.length() != 0) {
			if(mDynamicFlag.compareTo("P_") == 0){
				agentPh = "551787";
			} else {
				// Characters 8 to 11 of the work id form the business id. Any work id of at least
				// 12 characters with "B006" at index 8 picks the other number, and ids shorter
				// than 12 characters skip the check.
				String BuzId = mWorkId.length() >= 12 ? mWorkId.substring(8, 12) : "";
				if(BuzId.equals("B006")){
					agentPh = "551788";
				}
			}
		}		
		
		try{
			mAgentPh = json.getString("agent_ph");
		}catch(Exception e){
			// The agent and driver numbers both fall back to the same computed value when their
			// keys are missing.
			mAgentPh = agentPh;
		}
		
		try{
			mDriverPh = json.getString("driver_ph");
		}catch(Exception e){
			mDriverPh = agentPh;
		}
		try{
			mCondition = json.getString("cond");
		}catch(Exception e){
			mCondition = "";
		}
		try{
			mPickFlag = json.getString("pick_flag");
		}catch(Exception e){
			mPickFlag = "F1";
		}
		try{
			mCepresult = json.getString("cepresult");
		}catch(Exception e){
			mCepresult = "";
		}
		
		
		try{
			mLocktime = json.getString("lock_time");
		}catch(Exception e){
			mLocktime = "";
		}		
		
		
		try{
			mForecasttime = json.getString("forecast_time");
		}catch(Exception e){
			mForecasttime = "";
		}		
		
		
		try{
			mDestination = json.getString("destination");
		}catch(Exception e){
			mDestination = "";
		}				
		
		try{
			mApplicant = json.getString("applicant");
		}catch(Exception e){
			mApplicant = "";
		}	
		
		try{
			mCarId = json.getString("carid");
		}catch(Exception e){
			mCarId = "";
		}		
		
		try{
			mCarBarnd = json.getString("car_brand");
		}catch(Exception e){
			mCarBarnd = "";
		}		

		try{
			mCarYear = json.getString("car_year");
		}catch(Exception e){
			mCarYear = "";
		}		
		
		try{
			mClass = json.getString("class");
		}catch(Exception e){
			mClass = "";
		}					
	}
	
	/**
	 * Returns the server's name when that key was present, and otherwise expands mCarGroup through
	 * DataUtil.groupFullName; a missing code passes an empty string to that call.
	 */
	public String getCarGroupName() {
        if(mCarGroupName != null) {
            return mCarGroupName;
        } else {
            return DataUtil.groupFullName(mCarGroup);
        }
    }

}
