/*
 * Parses a car-position update: the coordinates scaled to integers, the seconds until the next
 * poll, and that poll moment as an absolute system time.
 */
package com.obtetec.gettaxi.ws;

import com.obtetec.net.L;

import org.json.JSONObject;

public final class GetCar2Resp {
	public int mCarX;
	public int mCarY;
	public int mDur;	//下次更新時間
	
	public long mNextTime;	//下次更新時間 對應系統時間
	
	public int mArrivalTime;
	public String mMaxTime;

	public GetCar2Resp (JSONObject json) {
		try{
			// Degrees times one million, truncated to int, so "121.5" becomes 121500000; a missing
			// or non-numeric value gives 0.
			mCarX = (int) (Float.valueOf (json.getString ("carx")) * 1E06);
		}catch(Exception e){
			mCarX = 0;
		}
		try{
			mCarY = (int) (Float.valueOf (json.getString ("cary")) * 1E06);
		}catch(Exception e){
			mCarY = 0;
		}
		try{
			mDur = Integer.valueOf (json.getString ("dur"));
		}catch(Exception e){
			// Must be set before mNextTime, which uses it; the default 20 puts the next poll 20000
			// ms after now.
			mDur = 20;
		}
		try{
			mMaxTime = json.getString ("max_time");
		}catch(Exception e){
			mMaxTime = null;
		}		
		
		//next time
		mNextTime = (System.currentTimeMillis () + mDur * 1000);		//x 秒
		
		//arrival time
		try{
			mArrivalTime = Integer.valueOf (json.getString ("arrival_time"));
		}catch(Exception e){
			mArrivalTime = 0;
		}
		
		L.msg ("GetCar2Resp: carx " + mCarX + ", cary " + mCarY + "\n");
	}
}
