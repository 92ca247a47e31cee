/*
 * Turns place-search suggestions from either of two map APIs, selected by MapApiType, into one
 * uniform record for the app to read. For tmc the record comes from the Display and PlaceInfo
 * objects, plus optional TrafficInfo. For here it is assembled from parts of an address object.
 * initByJsonArray builds one record per array element and skips any that fail to parse. When the
 * app locale is "en", it also fills the locale fields from the same Display object.
 */
package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteResult {
	private String major;
	private String desc;
	private String address;
	private String placeId;
	private String nextUrl;
	/**
	 * True for tmc results and for the three-argument constructor, false for here results.
	 */
	private boolean isFromTMCApi;
	private boolean dbNoData;
	private String dbNoDataHintText;

	private BookOnly bookOnly;
	private Guide guide;
	
	private String localeMajor;
	private String localeDesc;
	private String localeAddress;
	
	/**
	 * "1" or "0" from the tmc Precise flag, "" from the three-argument constructor, and left null
	 * for here results.
	 */
	private String precise;
	
	public AutoCompleteResult(JSONObject placeObject, MapApiType apiType) throws JSONException {
		switch(apiType) {
			case tmc:
				// Display, PlaceInfo, Major, Minor, PlaceId and DetailNext are required, so a
				// missing one throws JSONException; Desc and TrafficInfo are optional.
				JSONObject displayObject = placeObject.getJSONObject("Display");
				JSONObject placeInfoObject = placeObject.getJSONObject("PlaceInfo");
				JSONObject trafficInfo = placeObject.optJSONObject("TrafficInfo");
				this.major = displayObject.getString("Major");
				this.desc = displayObject.optString("Desc", "");
				this.address = displayObject.getString("Minor");
				this.placeId = placeInfoObject.getString("PlaceId");
				this.nextUrl = placeInfoObject.getString("DetailNext");
				// A missing Precise counts as true, giving "1".
				this.precise = placeInfoObject.optBoolean("Precise", true) ? "1" : "0";
				this.isFromTMCApi = true;
				
				// Without TrafficInfo, bookOnly and guide stay null. With it, both are created
				// even if their sub-object is absent, and then their fields are null.
				if(trafficInfo!= null) {
					JSONObject bookOnlyObj = trafficInfo.optJSONObject("BookOnly");
					JSONObject guideObj = trafficInfo.optJSONObject("Guide");
					this.bookOnly = new BookOnly(bookOnlyObj);
					this.guide = new Guide(guideObj);
				}
				
				break;
			case here:
				JSONObject address = placeObject.optJSONObject("address");
				String address_county = address.optString("county");
				String address_district = address.optString("district");
				String address_street = address.optString("street");
				String address_houseNumber = address.optString("houseNumber");
				// County "A", district "B", street "C" and house number "5" give major "ABC5" and
				// address "AB"; missing parts contribute "".
				this.major = address_county + address_district + address_street + address_houseNumber;
				this.desc = "";
				this.address = address_county + address_district;
				this.placeId = address.optString("locationId");
				this.nextUrl = "";
				this.isFromTMCApi = false;
				break;
		}
		
		// Locale fields start empty and change only through the setters, as initByJsonArray does.
		this.localeMajor = "";
		this.localeDesc = "";
		this.localeAddress = "";
	}

	/**
	 * Builds a tmc-style result with no place id, an empty precise value and no traffic info.
	 */
	public AutoCompleteResult(String major, String nextUrl, String address) {
		this.major = major;
		this.desc = "";
		this.address = address;
		this.placeId = "";
		this.nextUrl = nextUrl;
		this.isFromTMCApi = true;
		this.precise = "";
		this.bookOnly = null;
		this.guide = null;
		this.localeMajor = "";
		this.localeDesc = "";
		this.localeAddress =  "";
	}

	public static ArrayList<AutoCompleteResult> initByJsonArray(TaxiApp taxiApp, JSONArray jsonArr, MapApiType apiType)  {
		ArrayList<AutoCompleteResult> autoCompleteResultList = new ArrayList<>();
		for(int i = 0; i < jsonArr.length(); ++i) {
			try {
				AutoCompleteResult result = new AutoCompleteResult(jsonArr.getJSONObject(i), apiType);
				// Copies each Display field only when its key exists, so a missing key keeps the
				// "" set by the constructor.
				if(taxiApp.getLocaleStr().equals("en")) {
					JSONObject json = jsonArr.optJSONObject(i).optJSONObject("Display");
					if(json != null) {
						if(json.has("Major"))
							result.setLocaleMajor(json.optString("Major"));
						if(json.has("Desc"))
							result.setLocaleDesc(json.optString("Desc"));
						if(json.has("Minor"))
							result.setLocaleAddress(json.optString("Minor"));
					}
					autoCompleteResultList.add(result);
				} else
					autoCompleteResultList.add(result);
			} catch (Exception e) {
				// A failed element is logged and dropped, so the list keeps array order but may be
				// shorter than jsonArr.
				CrashUtil.logException(e);
			}
		}
		return autoCompleteResultList;
	}

	public String getMajor() {
		return major;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getPlaceId() {
		return placeId;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Removes every ":5000" and stores the result back into the field, so "host:5000/p" becomes
	 * "host/p" on this and later calls.
	 */
	public String getNextUrl() {
		if(nextUrl.contains(":5000"))
			nextUrl = nextUrl.replace(":5000", "");
		
		return nextUrl;
	}
	
	public boolean isFromTMCApi() {
		return isFromTMCApi;
	}

	public void setDbNoData(boolean dbNoData) {
		this.dbNoData = dbNoData;
	}

	public boolean isDbNoData() {
		return dbNoData;
	}

	public void setDbNoDataHintText(String dbNoDataHintText) {
		this.dbNoDataHintText = dbNoDataHintText;
	}

	public String getDbNoDataHintText() {
		return dbNoDataHintText;
	}
	@Override
	public String toString() {
		return address;
	}

	public String getPrecise() {
		return precise;
	}

	public Guide getGuide() {
		return guide;
	}

	public BookOnly getBookOnly() {
		return bookOnly;
	}
	
	class Guide {
		
		private String driverMemo;
		private String guideUrl;
		public Guide() {
			this.driverMemo = "";
			this.guideUrl = "";
		}
		/**
		 * A null object leaves both fields null, whereas the no-argument constructor sets them to
		 * "".
		 */
		public Guide(JSONObject jsonObj) {
			if(jsonObj != null) {
				this.driverMemo = jsonObj.optString("driverMemo");
				this.guideUrl = jsonObj.optString("guideUrl");
			}
		}

		public String getDriverMemo() {
			return driverMemo;
		}

		public String getGuideUrl() {
			return guideUrl;
		}
	}
	
	class BookOnly {
		private String pageId;
		public BookOnly() {
			this.pageId = "";
		}
		/**
		 * A null object leaves pageId null, whereas the no-argument constructor sets "".
		 */
		public BookOnly(JSONObject jsonObj) {
			if(jsonObj != null) {
				this.pageId = jsonObj.optString("PageId");
			}
		}
		public String getPageId() {
			return pageId;
		}
		
	}
	
	public void setLocaleMajor(String localeMajor) {
		this.localeMajor = localeMajor;
	}
	
	public void setLocaleDesc(String localeDesc) {
		this.localeDesc = localeDesc;
	}
	
	public void setLocaleAddress(String localeAddress) {
		this.localeAddress = localeAddress;
	}
	
	/**
	 * These three getters turn a null set through a setter into "".
	 */
	public String getLocaleMajor() {
		return localeMajor == null ? "" : localeMajor;
	}
	
	public String getLocaleAddress() {
		return localeAddress == null ? "" : localeAddress;
	}
	
	public String getLocaleDesc() {
		return localeDesc == null ? "" : localeDesc;
	}
}
