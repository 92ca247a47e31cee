/*
 * Holds a coupon query's return id, message and pkt_o string exactly as sent, with an empty string
 * for any missing key.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public class GetQryCouponResp {
	
	public String retid;
	public String retmsg;
	
	public String pkt_o;
	
	public GetQryCouponResp(JSONObject json){
		try{
			retid = json.getString("retid");
		}catch(Exception e){
			retid = "";
		}

		try{
			retmsg = json.getString("retmsg");
		}catch(Exception e){
			retmsg = "";
		}
		
		try{
			pkt_o = json.getString("pkt_o");
		}catch(Exception e){
			pkt_o = "";
		}

	}
	

}
