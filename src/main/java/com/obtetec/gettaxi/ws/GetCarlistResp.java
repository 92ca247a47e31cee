/*
 * Keeps the reply's "res" string, or an empty string when it is missing.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public class GetCarlistResp {
	
	public String res;
	
	public GetCarlistResp(JSONObject json){

		try{
			res = json.getString("res");
		}catch(Exception e){
			res = "";
		}
	}

}
