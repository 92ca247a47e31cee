/*
 * Keeps the reply's "res" string, or null when it is missing.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public final class RedirResp {
	public String mRes;

	public RedirResp (JSONObject json) {
		try{
			mRes = json.getString("res");
		}catch(Exception e){
			mRes = null;
		}
	}
}
