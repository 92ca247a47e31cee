/*
 * Holds the result of opening a coupon: a return id and message, plus the coupon name, amount,
 * start and end dates and issuer. Each value is kept as a raw string, and any missing or
 * unreadable key becomes an empty string.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public class GetOpenCouponResp {
	
	public String retid;
	public String retmsg;
	
	public String msg_o;      //優惠卷名稱
	/**
	 * Kept as text exactly as sent; any arithmetic needs a parse by the caller.
	 */
	public String amt_o;	//入帳金額
	public String sdate_o;   //起始時間
	public String edate_o;   //到期時間
	public String com_o;   //業者
	
	public GetOpenCouponResp(JSONObject json){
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
			msg_o = json.getString("msg_o");
		}catch(Exception e){
			msg_o = "";
		}
		
		try{
			amt_o = json.getString("amt_o");
		}catch(Exception e){
			amt_o = "";
		}
		
		try{
			sdate_o = json.getString("sdate_o");
		}catch(Exception e){
			sdate_o = "";
		}

		try{
			edate_o = json.getString("edate_o");
		}catch(Exception e){
			edate_o = "";
		}	
		
		try{
			com_o = json.getString("com_o");
		}catch(Exception e){
			com_o = "";
		}			
		
	}
	

}
