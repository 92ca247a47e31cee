/*
 * Holds the status, message, next-step and phone strings of a reply; each missing or unreadable
 * key becomes an empty string.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public class GetPayDetail {
	
	public String status;
	public String msg;
	public String next;
	public String phone;
	
	public GetPayDetail(JSONObject json){
		try{
			status = json.getString("status");
		}catch(Exception e){
			status = "";
		}

		try{
			msg = json.getString("msg");
		}catch(Exception e){
			msg = "";
		}
		
		try{
			next = json.getString("next");
		}catch(Exception e){
			next = "";
		}
		
		try{
			phone = json.getString("phone");
		}catch(Exception e){
			phone = "";
		}

	}
	

}
