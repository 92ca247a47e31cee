/*
 * Background task that fetches address suggestions for params[0], optionally near the location in
 * params[1], and hands the list to the listener in onPostExecute. It queries the primary search
 * endpoint first. Only if that throws, and the type is not google, does it retry a second
 * suggestion service with a fixed country and language. An empty primary result is replaced by one
 * placeholder entry built from its NoResultsNext text, and failures end in an empty list.
 */
package com.obtetec.util;

import android.net.Uri;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddressAutoCompleteGet extends BaseAsyncTask<String, Void, ArrayList<AutoCompleteResult>>
{
	private OnTaskCompleted<ArrayList<AutoCompleteResult>> listener;
	private TaxiApp app;
	private MapApiType type;
	
	public AddressAutoCompleteGet(OnTaskCompleted<ArrayList<AutoCompleteResult>> listener, TaxiApp app, MapApiType type)
	{
		this.listener = listener;
		this.app = app;
		this.type = type;
	}
	
	@Override
	protected ArrayList<AutoCompleteResult> doInBackground(String... params) {
		try
		{
			HttpConnection conn = new HttpConnection();
			// Callers must pass two params; a missing second one throws and drops into the
			// fallback branch.
			String text = params[0];
			String location = params[1];
			HashMap<String, String> map = new HashMap<String, String>(1);
			map.put("Text", text);
			if(location!=null && location.length() > 0)
				map.put("Location", location);
			// Only English adds a lang parameter; other locales send none.
			if(app.getLocaleStr().equals("en"))
				map.put("lang", "en");
			conn.get("https://maps.place-service.example/api/place/v4.0/search", map);
			if(conn.getResponseData() != null && !conn.getResponseData().isEmpty() )
			{
				JSONObject json = new JSONObject(conn.getResponseData());
				// Primary results are always parsed as MapApiType.tmc; the type field only steers
				// the fallback.
				ArrayList<AutoCompleteResult> result = AutoCompleteResult.initByJsonArray(app, json.getJSONArray("Results"), MapApiType.tmc);
				if(result.size() == 0)
				{
					result.add(new AutoCompleteResult(text, json.getString("NoResultsNext"), ""));
				}
				return result;
			}
		}
		catch (Exception e)
		{
			// The google type gets no fallback, and the original exception is just logged.
			switch (type) 
			{
			case google:
				break;
			default:
				{
						HttpConnection conn;
						Uri.Builder builder;
					try
					{
						builder = Uri.parse("https://autocomplete.geocoder.api.here.com/6.2/suggest.json").buildUpon();
						builder.appendQueryParameter("app_id", app.getMapApiSetting().getHearApiAppId());
						builder.appendQueryParameter("app_code", app.getMapApiSetting().getHearApiAppCode());
						builder.appendQueryParameter("query", params[0]);
						builder.appendQueryParameter("country", "TWN");
						builder.appendQueryParameter("language", "zh-Hant");
						conn = new HttpConnection();
						
						conn.setUrl(builder.toString());
						conn.send();
						
						JSONObject resonseJson = new JSONObject(conn.getResponseData());
						// A fallback that succeeds returns before CrashUtil.logException, so the
						// first failure is logged only when the fallback fails or is skipped.
						return AutoCompleteResult.initByJsonArray(app, resonseJson.optJSONArray("suggestions"), MapApiType.here);
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
				break;
			}
			CrashUtil.logException(e);
		}
		return new ArrayList<>();
	}

	@Override
	protected void onPostExecute(ArrayList<AutoCompleteResult> result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.onTaskCompleted(result);
	}
}
