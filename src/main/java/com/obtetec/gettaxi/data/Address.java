/*
 * Holds one point of a trip and moves it between three forms. The constructors turn every null
 * string into "". JSON goes through fromJson and toJson, and through ArrayFromJson and
 * ArrayToJson, which call them once per element and log and drop any element that fails, so their
 * output can be shorter than their input. Java serialization goes through writeObject and
 * readObject, which carry the position by hand. The Dph fleet id decides isB320 and isB330. A
 * point made from only text and a position can later be filled in whole with setAddress(Address).
 */
package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.util.CrashUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of a trip: the display text, the parts of the address, its position and the site
 * rules (guide, dispatch rules, danger notice) that come with it. Strings default to "", guide,
 * dph and danger stay null until set.
 */
public class Address implements Serializable {

	private String address;
	private String display;
	private String name;
	private String postalCode;
	private String country;
	private String district;
	private String street;
	private String number;
	/** LatLng is not Serializable: written as two doubles by writeObject. */
	private transient LatLng location;
	private String navi;
	/**
	 * fromJson reads a missing key as true, and the two-argument constructor passes true.
	 */
	private boolean visible;
	private String desc;
	/**
	 * Defaults to "1", both in the short constructors and in fromJson when the key is missing.
	 */
	private String precise;
	private Guide guide;
	private Dph dph;
	private String pageId;
	private Danger danger;
	/**
	 * The default depends on the path: the short constructors give false, while fromJson reads a
	 * missing key as true.
	 */
	private boolean specialRegion;
	private String localeDisplay;
	/**
	 * Set only through setDbNoData. toJson, fromJson and setAddress(Address) leave it out, so only
	 * Java serialization of this object carries it.
	 */
	private boolean dbNoData;

	public Address(String display, LatLng location) {
		this(display, location, true);
	}

	public Address(String display, LatLng location, boolean visible) {
		// display fills both address and display, precise is "1", and guide, dph and danger stay
		// null. A null display becomes "" for both through nonNull.
		this(display, display, "", "", "", "", "", "", location, "", visible, "", "1", null, null, "", null, false, "");
	}

	public Address(String address, String display, String name, String postalCode, String country, String district,
				   String street, String number, LatLng location, String navi, boolean visible, String desc,
				   String precise, Guide guide, Dph dph, String pageId, Danger danger, boolean specialRegion,
				   String localeDisplay) {
		// Only the strings pass through nonNull, so location, guide, dph and danger may stay null.
		// The setters, except setLocaleDisplay, store null as given.
		this.address = nonNull(address);
		this.display = nonNull(display);
		this.name = nonNull(name);
		this.postalCode = nonNull(postalCode);
		this.country = nonNull(country);
		this.district = nonNull(district);
		this.street = nonNull(street);
		this.number = nonNull(number);
		this.location = location;
		this.navi = nonNull(navi);
		this.visible = visible;
		this.desc = nonNull(desc);
		this.precise = nonNull(precise);
		this.guide = guide;
		this.dph = dph;
		this.pageId = nonNull(pageId);
		this.danger = danger;
		this.specialRegion = specialRegion;
		this.localeDisplay = nonNull(localeDisplay);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Reads one point written by toJson (the same keys as the history tables). A point without
	 * "lat"/"lng" has no location.
	 */
	static Address fromJson(JSONObject jo) {
		LatLng location = null;
		// Both keys must be present. A value that is not a number becomes NaN through optDouble,
		// and toJson later throws for such a point.
		if (jo.has("lat") && jo.has("lng"))
			location = new LatLng(jo.optDouble("lat"), jo.optDouble("lng"));
		// optJSONObject gives null both for a missing key and for a non-object value, so each
		// nested part is built only from a real object.
		JSONObject g = jo.optJSONObject("guide");
		JSONObject d = jo.optJSONObject("dph");
		JSONObject dg = jo.optJSONObject("danger");
		// Missing keys give "" for strings, visible true, precise "1", each Dph flag true,
		// abortTime 60 and specialRegion true. For example {"display":"A","lat":1,"lng":2} gives a
		// visible point with display A, address "", position (1,2), precise "1" and no guide, dph
		// or danger.
		return new Address(jo.optString("address"), jo.optString("display"), jo.optString("name"),
				jo.optString("postalCode"), jo.optString("country"), jo.optString("district"),
				jo.optString("street"), jo.optString("number"), location, jo.optString("navi"),
				jo.optBoolean("visible", true), jo.optString("desc"), jo.optString("precise", "1"),
				g == null ? null : new Guide(g.optString("driverMsg"), g.optString("userMsg"), g.optString("guideUrl")),
				d == null ? null : new Dph(d.optString("cond"), d.optBoolean("condFlag", true),
						d.optString("dynamicFlag"), d.optBoolean("dynamicFlagFlag", true), d.optString("fleetId"),
						d.optBoolean("fleetIdFlag", true), d.optString("alert"), d.optString("url")),
				jo.optString("pageId"),
				dg == null ? null : new Danger(dg.optString("action"), dg.optString("preMessage"),
						dg.optString("postMessage"), dg.optString("startTime"), dg.optString("endTime"),
						dg.optInt("abortTime", 60)),
				jo.optBoolean("specialRegion", true), jo.optString("localeDisplay"));
	}

	JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("address", address);
		jo.put("display", display);
		jo.put("name", name);
		jo.put("postalCode", postalCode);
		jo.put("country", country);
		jo.put("district", district);
		jo.put("street", street);
		jo.put("number", number);
		// lat and lng are written only together, matching the check in fromJson, so a point
		// without a location reads back without one.
		if (location != null) {
			jo.put("lat", location.latitude);
			jo.put("lng", location.longitude);
		}
		jo.put("navi", navi);
		jo.put("visible", visible);
		jo.put("desc", desc);
		jo.put("precise", precise);
		if (guide != null) {
			// JSONObject.put with a null value drops the key, so a null Guide string is left out
			// and fromJson reads it back as "". The same holds for the Dph and Danger strings.
			jo.put("guide", new JSONObject().put("driverMsg", guide.getDriverMsg())
					.put("userMsg", guide.getUserMsg()).put("guideUrl", guide.getGuideUrl()));
		}
		if (dph != null) {
			jo.put("dph", new JSONObject().put("cond", dph.getCond()).put("condFlag", dph.isCondFlag())
					.put("dynamicFlag", dph.getDynamicFlag()).put("dynamicFlagFlag", dph.isDynamicFlagFlag())
					.put("fleetId", dph.getFleetId()).put("fleetIdFlag", dph.isFleetIdFlag())
					.put("alert", dph.getAlert()).put("url", dph.getUrl()));
		}
		jo.put("pageId", pageId);
		// fromJson falls back to 60 only when abortTime is missing or not a number, so a stored 0
		// reads back as 0.
		if (danger != null) {
			jo.put("danger", new JSONObject().put("action", danger.getAction())
					.put("preMessage", danger.getPreMessage()).put("postMessage", danger.getPostMessage())
					.put("startTime", danger.getStartTime()).put("endTime", danger.getEndTime())
					.put("abortTime", danger.getAbortTime()));
		}
		jo.put("specialRegion", specialRegion);
		jo.put("localeDisplay", localeDisplay);
		return jo;
	}

	/**
	 * Broken elements are logged and skipped.
	 */
	public static ArrayList<Address> ArrayFromJson(JSONArray ja) {
		ArrayList<Address> list = new ArrayList<>();
		// A null array gives an empty list, not null.
		if (ja == null) return list;
		for (int i = 0; i < ja.length(); i++) {
			// Each element is tried on its own. A non-object element makes getJSONObject throw,
			// and the exception is logged and the element skipped, so indexes in the result need
			// not match those in ja.
			try {
				list.add(fromJson(ja.getJSONObject(i)));
			} catch (Exception e) {
				CrashUtil.logException(e);
			}
		}
		return list;
	}

	/**
	 * A null list gives an empty array; null elements are skipped.
	 */
	public static JSONArray ArrayToJson(ArrayList<Address> list) {
		JSONArray ja = new JSONArray();
		if (list == null) return ja;
		for (Address a : list) {
			if (a == null) continue;
			// put throws for a NaN or infinite coordinate, and that point is logged and left out
			// of the array.
			try {
				ja.put(a.toJson());
			} catch (JSONException e) {
				CrashUtil.logException(e);
			}
		}
		return ja;
	}

	/**
	 * Points without a location are left out.
	 */
	public static ArrayList<LatLng> toLatLngArrayList(List<Address> list) {
		ArrayList<LatLng> latLngs = new ArrayList<>();
		if (list == null) return latLngs;
		for (Address a : list) {
			// Null entries are skipped as well, and the order of list is kept.
			if (a != null && a.getLocation() != null)
				latLngs.add(a.getLocation());
		}
		return latLngs;
	}

	/**
	 * defaultWriteObject comes first, and readObject must read in the same order: the other
	 * fields, a presence flag, then latitude and longitude. A position (25.0, 121.5) is written as
	 * true, 25.0, 121.5, and no position is written as false alone.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeBoolean(location != null);
		if (location != null) {
			out.writeDouble(location.latitude);
			out.writeDouble(location.longitude);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Java evaluates arguments left to right, so the first readDouble gets the latitude that
		// was written first. A false flag leaves location null.
		if (in.readBoolean())
			location = new LatLng(in.readDouble(), in.readDouble());
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Takes every field of other (filling in a point that had only its text and position).
	 */
	public void setAddress(Address other) {
		// The Guide, Dph, Danger and LatLng objects are shared with other, not copied, and
		// dbNoData keeps this object's value. A null other throws NullPointerException here.
		this.address = other.address;
		this.display = other.display;
		this.name = other.name;
		this.postalCode = other.postalCode;
		this.country = other.country;
		this.district = other.district;
		this.street = other.street;
		this.number = other.number;
		this.location = other.location;
		this.navi = other.navi;
		this.visible = other.visible;
		this.desc = other.desc;
		this.precise = other.precise;
		this.guide = other.guide;
		this.dph = other.dph;
		this.pageId = other.pageId;
		this.danger = other.danger;
		this.specialRegion = other.specialRegion;
		this.localeDisplay = other.localeDisplay;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public String getNavi() {
		return navi;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrecise() {
		return precise;
	}

	public Guide getGuide() {
		return guide;
	}

	public Dph getDph() {
		return dph;
	}

	public String getPageId() {
		return pageId;
	}

	public Danger getDanger() {
		return danger;
	}

	public boolean isSpecialRegion() {
		return specialRegion;
	}

	public String getLocaleDisplay() {
		return localeDisplay;
	}

	public void setLocaleDisplay(String localeDisplay) {
		// This is the only setter that maps null to "", as the constructor does.
		this.localeDisplay = localeDisplay == null ? "" : localeDisplay;
	}

	public void setDbNoData(boolean dbNoData) {
		this.dbNoData = dbNoData;
	}

	/** Airport pick-up counter of fleet B320. */
	public boolean isB320() {
		// Comparing from the constant side makes a null fleetId give false. fleetIdFlag is not
		// looked at.
		return dph != null && "B320".equals(dph.getFleetId());
	}

	/** Airport rental-car site of fleet B330. */
	public boolean isB330() {
		return dph != null && "B330".equals(dph.getFleetId());
	}

	/** Notes for the driver and the passenger at a site, with a guide page. */
	public static class Guide implements Serializable {
		private String driverMsg;
		private String userMsg;
		private String guideUrl;

		/**
		 * Values are stored as given, null included, unlike the strings of Address.
		 */
		public Guide(String driverMsg, String userMsg, String guideUrl) {
			this.driverMsg = driverMsg;
			this.userMsg = userMsg;
			this.guideUrl = guideUrl;
		}

		public String getDriverMsg() {
			return driverMsg;
		}

		public String getUserMsg() {
			return userMsg;
		}

		public String getGuideUrl() {
			return guideUrl;
		}
	}

	/**
	 * Dispatch rules of a site: the condition, dynamic flag and fleet to call with, each with a
	 * flag telling whether it applies, plus an alert and a page to show.
	 */
	public static class Dph implements Serializable {
		private String cond;
		private boolean condFlag;
		private String dynamicFlag;
		private boolean dynamicFlagFlag;
		private String fleetId;
		private boolean fleetIdFlag;
		private String alert;
		private String url;

		public Dph(String cond, boolean condFlag, String dynamicFlag, boolean dynamicFlagFlag, String fleetId,
				   boolean fleetIdFlag, String alert, String url) {
			// fromJson passes true for each flag whose key is missing.
			this.cond = cond;
			this.condFlag = condFlag;
			this.dynamicFlag = dynamicFlag;
			this.dynamicFlagFlag = dynamicFlagFlag;
			this.fleetId = fleetId;
			this.fleetIdFlag = fleetIdFlag;
			this.alert = alert;
			this.url = url;
		}

		public String getCond() {
			return cond;
		}

		public boolean isCondFlag() {
			return condFlag;
		}

		public String getDynamicFlag() {
			return dynamicFlag;
		}

		public boolean isDynamicFlagFlag() {
			return dynamicFlagFlag;
		}

		public String getFleetId() {
			return fleetId;
		}

		public boolean isFleetIdFlag() {
			return fleetIdFlag;
		}

		public String getAlert() {
			return alert;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * A danger notice for a place: messages before and after the trip, the hours it applies
	 * (start/end time) and the abort time in seconds.
	 */
	public static class Danger implements Serializable {
		private String action;
		private String preMessage;
		private String postMessage;
		private String startTime;
		private String endTime;
		private int abortTime;

		public Danger(String action, String preMessage, String postMessage, String startTime, String endTime, int abortTime) {
			this.action = action;
			this.preMessage = preMessage;
			this.postMessage = postMessage;
			this.startTime = startTime;
			// The times stay strings and are not parsed here. fromJson passes 60 when abortTime is
			// missing.
			this.endTime = endTime;
			this.abortTime = abortTime;
		}

		public String getAction() {
			return action;
		}

		public String getPreMessage() {
			return preMessage;
		}

		public String getPostMessage() {
			return postMessage;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public int getAbortTime() {
			return abortTime;
		}
	}
}
