/*
 * Parses the assigned-car reply into public fields: order ids, car group, plate, pickup position
 * and address, times, applicant and car details. Every key is read in its own try block with its
 * own fallback, so a partial reply still yields a fully populated object. The pickup coordinates
 * are scaled to integer millionths of a degree.
 */
package com.obtetec.gettaxi.ws;

import com.obtetec.gettaxi.data.DataUtil;

import org.json.JSONObject;

public final class GetCarResp {
	public String mWorkId;
    public String mCarGroupName;
	public String mCarGroup;
	public String mCarNo;
	public int mAddrX;
	public int mAddrY;
	public String mAddr;
	public String mActualTime;
	
	public String mMaxTime;
	
	public String mApplicant;
	
	public String mCarId;
	public String mCar_color;
	public String mCarBarnd;
	public String mCarSubBrand;
	public String mCarYear;
	public String mClass;
	public String mClass_name;
	
	public String mBuz_id;
	
	public String mMid;
	
	public String mX1Notify;

	public GetCarResp(JSONObject json) {

		try{
			mWorkId = json.getString("work_id");
		}catch(Exception e){
			mWorkId = "";
		}
		try{
			mMid = json.getString("mid");
		}catch(Exception e){
			mMid = "";
		}
        try{
            mCarGroupName = json.getString("car_group_name");
        }catch(Exception e){
            mCarGroupName = null;
        }
		try{
			// The raw group code is passed through DataUtil.groupFullName before it is stored; if
			// either the read or that call throws, the field is empty.
			mCarGroup = DataUtil.groupFullName(json.getString("car_group"));
		}catch(Exception e){
			mCarGroup = "";
		}
		try{
			mCarNo = json.getString("car_no");
		}catch(Exception e){
			mCarNo = "";
		}
		try{
			// "25.5" becomes 25500000; a missing or non-numeric value leaves 0, and addry below
			// follows the same rule.
			mAddrX =(int) (Float.valueOf(json.getString("addrx"))*1E06);
		}catch(Exception e){
			mAddrX = 0;
		}
		try{
			mAddrY = (int) (Float.valueOf(json.getString("addry"))*1E06);
		}catch(Exception e){
			mAddrY = 0;
		}
		try{
			mAddr = json.getString("addr");
		}catch(Exception e){
			mAddr = "";
		}
		
		try{
			// Read from camel-case keys here and for maxTime, not the snake-case keys that
			// QueryResp and GetCar2Resp use for their time fields.
			mActualTime = json.getString("actualTime");
		}catch(Exception e){
			mActualTime = "";
		}
		
	
		// Falls back to the string "0" rather than an empty string, so a numeric parse of it still
		// succeeds.
		try{
			mMaxTime = json.getString("maxTime");
		}catch(Exception e){
			mMaxTime = "0";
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
			mCar_color = json.getString("car_color");
		}catch(Exception e){
			mCar_color = "";
		}			
		
		try{
			mCarBarnd = json.getString("car_brand");
		}catch(Exception e){
			mCarBarnd = "";
		}			

		try{
			mCarSubBrand = json.getString("car_subbrand");
		}catch(Exception e){
			mCarSubBrand = "";
		}			

		try{
			mCarYear = json.getString("car_year");
		}catch(Exception e){
			mCarYear = "2013-06";
		}			
		
		try{
			mClass = json.getString("class");
		}catch(Exception e){
			mClass = "";
		}	
		
		try{
			mClass_name = json.getString("class_name");
		}catch(Exception e){
			mClass_name = "多元";
		}			
		
		try{
			mBuz_id = json.getString("buz_id");
		}catch(Exception e){
			mBuz_id = "";
		}			
		
		try{
			mX1Notify = json.getString("x1_notify");
		}catch(Exception e){
			mX1Notify = "";
		}			

	}

}
