/*
 * Holds the server's answer to a booking estimate request, parsed from one JSON object. The answer
 * takes one of two shapes. If partner selection is needed, only the partner list is filled.
 * Otherwise the display text, button, alert, fare storage, input reminder and tip options are
 * filled. The remaining fields are set later by callers through setters. The class is
 * Serializable: the non-serializable JSONObject book is written as its JSON text and parsed back
 * on read, and the nested classes are Serializable so the whole estimate can be stored.
 */
package com.obtetec.gettaxi.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingEstimate implements Serializable {
	
	private String Status = "";
	private ArrayList<BookingContent> bookingContentList = null;
	private BookingEstimateButton bookingEstimateButton = null;
	private BookingEstimateAlert bookingEstimateAlert = null;
	private Storage storage = null;
	private String msg = "";
	private double estHours = 0;
	
	private String fareId = "";
	
	private ArrayList<PartnerInformation> partnerInformation = null;
	private boolean isTimeNotAllow = false;
	private int notYetStartedSn;
	private boolean shiftToImmediatelyDispatch = false;
	private boolean isNeedBook = false;
	/**
	 * Transient because JSONObject is not Serializable; writeObject and readObject carry it as a
	 * string.
	 */
	private transient JSONObject book;
	private BookingRemind bookingRemind = null;
	private boolean isFixRoute = false;
	private TipShow tipShow = null;

	public BookingEstimate() {
		
	}

	public BookingEstimate(JSONObject obj) throws JSONException {
		this();
		
		// In the partner branch, every other field keeps its default: Status "", and button,
		// alert, storage and lists null.
		if (obj.optBoolean("IsNeedSelectPartner", false)) {
			// A missing PartnerInformationList throws JSONException out of the constructor.
			JSONArray parArr = obj.getJSONArray("PartnerInformationList");
			partnerInformation = new ArrayList<>(parArr.length());
			for (int i = 0; i < parArr.length(); i++) {
				try {
					// An entry missing Sn or Name, or not an object, is skipped silently, so the
					// list can be shorter than the array.
					partnerInformation.add(new PartnerInformation(parArr.getJSONObject(i)));
				} catch (Exception ex) {}
			}
		} else {
			Status = obj.optString("Status");
			
			ArrayList<BookingContent> waitBookingContentList = new ArrayList<>();
			// bookingContentList is set only when TextArray exists (an empty array gives an empty
			// list) and stays null otherwise. A non-object element throws JSONException.
			if (obj.optJSONObject("Display") != null) {
				JSONArray textArr = obj.optJSONObject("Display").optJSONArray("TextArray");
				if(textArr != null) {
					for(int i = 0; i < textArr.length(); i++) {
						waitBookingContentList.add(new BookingContent(textArr.getJSONObject(i)));
					}
					
					bookingContentList = waitBookingContentList;
				}  
			}	
			
			// In this branch the button, alert and storage are always built, even when their key
			// is absent. Then displayString is null and the storage values are zero or false.
			bookingEstimateButton = new BookingEstimateButton(obj.optJSONObject("Button"));
			bookingEstimateAlert = new BookingEstimateAlert(obj.optJSONObject("Alert"));
			
			storage = new Storage(obj.optJSONObject("Storage"));
			
			estHours = 0;
			
			fareId = obj.optString("FareId");
			
			// bookingRemind and tipShow stay null when InputData or TipShow is absent.
			if(obj.optJSONObject("InputData") != null) {
				bookingRemind = new BookingRemind(obj.optJSONObject("InputData"));
			}
			
			if(obj.optJSONObject("TipShow") != null) {
				tipShow = new TipShow(obj.optJSONObject("TipShow"));
			}
			
		}
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getStatus() {
		return Status;
	}

	public ArrayList<BookingContent> getBookingContentList() {
		return bookingContentList;
	}

	/**
	 * Only the non-partner branch of the JSON constructor builds the button and alert, so these
	 * two getters need an estimate parsed that way.
	 */
	public String getBookingEstimateButtonString() {
		return bookingEstimateButton.getDisplayString();
	}

	public String getBookingEstimateAlertString() {
		return bookingEstimateAlert.getDisplayString();
	}

	public Storage getStorage() {
		return storage;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setEstHours(double estHours) {
		this.estHours = estHours;
	}

	public double getEstHours() {
		return estHours;
	}

	public String getFareId() {
		return fareId;
	}

	public ArrayList<PartnerInformation> getPartnerInformation() {
		return partnerInformation;
	}

	public void setTimeNotAllow(boolean isTimeNotAllow) {
		this.isTimeNotAllow = isTimeNotAllow;
	}
	
	public boolean isTimeNotAllow() {
		return isTimeNotAllow;
	}
	
	public void setNotYetStartedSn(int notYetStartSn) {
		this.notYetStartedSn = notYetStartSn;
	}
	
	public int getNotYetStartedSn() {
		return notYetStartedSn;
	}

	public void setShiftToImmediatelyDispatch(boolean shiftToImmediatelyDispatch) {
		this.shiftToImmediatelyDispatch = shiftToImmediatelyDispatch;
	}
	
	public boolean isShiftToImmediatelyDispatch() {
		return this.shiftToImmediatelyDispatch;
	}

	public void setIsNeedBook(boolean isNeedBook) {
		this.isNeedBook = isNeedBook;
	}
	
	public boolean isNeedBook() {
		return this.isNeedBook;
	}

	public void setBook(JSONObject book) {
		this.book = book;
	}
	
	public JSONObject getBook() {
		return this.book;
	}

	/**
	 * Writes the default fields first and then book as a string or null; readObject must read in
	 * the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(book == null ? null : book.toString());
	}

	/**
	 * If the stored text is not valid JSON, the JSONException is rethrown as IOException so
	 * deserialization fails.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String bookString = (String) in.readObject();
		try {
			book = bookString == null ? null : new JSONObject(bookString);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	public BookingRemind getBookingRemind() {
		return bookingRemind;
	}
	
	public void setFixRoute(boolean isFixRoute) {
		this.isFixRoute = isFixRoute;
	}
	
	public boolean isFixRoute() {
		return isFixRoute;
	}

	public TipShow getTipShow() {
		return tipShow;
	}

	public class Storage implements Serializable {
		private int price = 0;
		private int discount = 0;
		private double distance = 0;
		
		private boolean isReward = false;
		
		private Storage() {};
		
		public Storage(JSONObject json) {
			this();
			// A missing object or missing keys give 0 or false.
			if (json == null) return;
			this.price = json.optInt("Price");
			this.discount = json.optInt("Discount");
			// optInt truncates fractions, so a Distance of 2.6 is stored as 2.0.
			this.distance = json.optInt("Distance");
			this.isReward = json.optBoolean("IsReward");
		}
		
		public int getPrice() {
			return price;
		}
		
		public int getDiscount() {
			return discount;
		}	
		
		public double getDistance() {
			return distance;
		}	
		
		public boolean isReward() {
			return isReward;
		}
	}
	
	class BookingEstimateButton implements Serializable {
		private String displayString;
		
		/**
		 * A null obj leaves displayString null rather than "", and the same holds for the alert.
		 */
		public BookingEstimateButton(JSONObject obj) throws JSONException {
			if(obj != null)
				displayString = obj.optString("DisplayString", "");	
		}
		public String getDisplayString() {
			return displayString;
		}
	}
	
	class BookingEstimateAlert implements Serializable  {
		private String displayString;

		public BookingEstimateAlert(JSONObject obj) throws JSONException {
			if(obj != null)
				displayString = obj.optString("DisplayString", "");	
		}
		public String getDisplayString() {
			return displayString;
		}
	}
	
	public class PartnerInformation implements Serializable {
		private final int sn;
		private final String id;
		private final String name;

		/**
		 * Sn and Name are required and throw when missing; Id defaults to "".
		 */
		public PartnerInformation(JSONObject json) throws JSONException {
				this.sn = json.getInt("Sn");
				this.id = json.optString("Id");
				this.name = json.getString("Name");
		}
		
		public int getSn() {
			return sn;
		}
		
		public String getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
	}

	public class TipShow implements Serializable {
		private String tipTitle = "";
		private String tipDesc = "";
		private ArrayList<Integer> tipList = null;
		private ArrayList<String> carTypeList = null;
		
		private TipShow() {};
		
		/**
		 * json must be non-null; the caller only passes a present TipShow object.
		 */
		public TipShow(JSONObject json) {
			this();
			this.tipTitle = json.optString("TipTitle");
			this.tipDesc = json.optString("TipDesc");

			JSONArray tipSelectionArr = json.optJSONArray("TipSelection");
			// Only positive values are kept, so [0, 50, -10, 100] gives [50, 100]. tipList stays
			// null when the array is absent or empty.
			if(tipSelectionArr != null && tipSelectionArr.length() > 0) {
				tipList = new ArrayList<>();
				for(int i = 0; i < tipSelectionArr.length(); i++) {
					if(tipSelectionArr.optInt(i) > 0)
						tipList.add(tipSelectionArr.optInt(i));
				}
			}
			
			JSONArray carTypeChangeArr = json.optJSONArray("CarTypeChange");
			// carTypeList stays null when CarTypeChange is absent or empty; otherwise each element
			// is added as a string.
			if(carTypeChangeArr != null && carTypeChangeArr.length() > 0) {
				carTypeList = new ArrayList<>();
				for(int i = 0; i < carTypeChangeArr.length(); i++) {
					if(carTypeChangeArr.optString(i) != null)
						carTypeList.add(carTypeChangeArr.optString(i));
				}
			}
		}

		public String getTipTitle() {
			return tipTitle;
		}

		public String getTipDesc() {
			return tipDesc;
		}

		public ArrayList<Integer> getTipList() {
			return tipList;
		}

		public ArrayList<String> getCarTypeList() {
			return carTypeList;
		}
	}
	
}
