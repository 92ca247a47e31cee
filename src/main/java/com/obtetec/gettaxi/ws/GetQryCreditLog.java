/*
 * Holds a query's status, available amount and pkt_o. A missing available value falls back to "0",
 * while the other two fall back to an empty string.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public class GetQryCreditLog {
	
	public String status;
	public String available;
	public String pkt_o;
	
	public GetQryCreditLog(JSONObject json){
		try{
			status = json.getString("status");
		}catch(Exception e){
			status = "";
		}

		try{
			available = json.getString("available");
		}catch(Exception e){
			available = "0";
		}
		
		try{
			pkt_o = json.getString("pkt_o");
		}catch(Exception e){
			pkt_o = "";
		}

	}
	

}
