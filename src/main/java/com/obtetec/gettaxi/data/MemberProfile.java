/*
 * Holds one member's account and profile data, and builds it from the "PickTeam" shared
 * preferences, optionally overlaid with a server JSON object. The one-argument constructor reads
 * the login fields from preferences and sets defaults. It then replays the cached "member_profile"
 * JSON through setMemberProfile, which parses names, birth, the sex code, the group-hunting flag
 * and favourite addresses, and writes the object back. The JSON constructor runs that first and
 * then overwrites the login and server-driven fields. The copy constructor copies only account and
 * profile fields, so every other field keeps its Java default.
 */
package com.obtetec.gettaxi.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.bean.FunctionButton;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MemberProfile {

	private String phone;
	private String password;
	private String shortPhone;
	private String group;
	private String familyName;
	private String name;
	private String title;
	/**
	 * Codes line up by index with TITLE_NAME: M is index 0, F is 1 and O is 2.
	 */
	public static final String[] TITLE_CODE = {"M", "F", "O"};
	/**
	 * Stays null until getTitleString first runs, and is then reloaded on every call.
	 */
	public static String[] TITLE_NAME = null;
	private String birthYear;
	private String birthMonth;
	private String mail;
	private boolean mailConfirm;
	private boolean groupHunting;
	private String role;
	private String enterpriseId;


	/**
	 * Favourite addresses; starts empty and is replaced only when a parsed profile holds an
	 * "addrs" array.
	 */
	private ArrayList<FavoriteBean> address;

	/**
	 * Null until setCoupon is called; no constructor sets it.
	 */
	private ArrayList<PayCouponBean> coupon;

	private String bookingSettingErrMsg;
	private String bookingErrMsg;
	private String mPointRecSn;
	private String mPointErrMsg;
	private String testApi;
	private String alertTitle;
	private String alertText;

	private String getPayLogError;

	private String complainUrl;
	private String chatTimeOut;
	private String chatTimeOutAlert;
	private ArrayList<FunctionButton> helpSideBarList;

	private boolean isInviteMission;

	private String recharge;

	private String reimburseUrl;

	/**
	 * Used only by getTitleString to look up localized title labels.
	 */
	private Resources resources;

	/**
	 *
	 * @param resources for multi language
	 */
	public MemberProfile(Resources resources) {
		super();
		this.resources = resources;

		phone = TaxiApp
				.getAppContext()
				.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
				.getString("phone", "");

		shortPhone = TaxiApp
				.getAppContext()
				.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
				.getString("short_phone", "");

		// Every occurrence of the "_-_" marker is stripped from the stored value before use.
		password = TaxiApp
				.getAppContext()
				.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
				.getString("password", "")
				.replace("_-_", "");

		group = TaxiApp
				.getAppContext()
				.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
				.getString("group", "B002");

		enterpriseId = TaxiApp
				.getAppContext()
				.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
				.getString("enterprise_id", "");

		familyName = "";
		name = "";
		title = "M";
		birthYear = "";
		birthMonth = "";
		mail = "";
		groupHunting = true;

		mailConfirm = false;

		address = new ArrayList<>();

		try {
			// A missing key yields "{}", so setMemberProfile keeps the defaults set above and
			// leaves address as the empty list.
			JSONObject memberProfile = new JSONObject(TaxiApp
					.getAppContext()
					.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
					.getString("member_profile", "{}"))
					;
			// setMemberProfile also writes the parsed object back to the same preference key.
			setMemberProfile(memberProfile);

			// Inside the try, so a malformed cached string skips both the profile parse and this
			// Crashlytics key, and the defaults set above remain.
			FirebaseCrashlytics.getInstance().setCustomKey("phone", phone);
		} catch (JSONException e) {
		}

		complainUrl = "";
		alertTitle = "";
		alertText = "";
		helpSideBarList = null;
		this.isInviteMission = false;
		this.recharge = "";
		this.reimburseUrl = "";
		this.chatTimeOut = "3600";
	}

	/**
	 *
	 * @param resources for multi language
	 * @param member member data from server
	 * @throws JSONException throws during parsing json string from server
	 */
	public MemberProfile(Resources resources, JSONObject member) throws JSONException {
		this(resources);
		this.resources = resources;
		// Keeps the phone read from preferences so it can be compared with the server value.
		String originPhone = phone;
		// getString throws JSONException when "phone" is absent, and so do the lookups of
		// short_phone, password and role; the exception escapes the constructor.
		phone = member.getString("phone");

		try {
			// An event is logged only when a phone was stored and it differs. For example, stored
			// "A" and server "B" logs diffPhone, while an empty stored phone never does.
			if (!(originPhone.length() == 0 || originPhone.equals(phone))) {
				Bundle bundle = new Bundle();
				bundle.putString("originPhone", originPhone);
				bundle.putString("serverPhone",  phone);
				FirebaseAnalytics.getInstance(TaxiApp.getAppContext()).logEvent("diffPhone", bundle);
			}
		} catch (Exception e) {
			// An analytics failure is recorded but does not stop construction.
			CrashUtil.logException(e);
		}

		shortPhone = member.getString("short_phone");
		password = member.getString("password");
		role = member.getString("role");

		group = member.optString("group", "B002");

		enterpriseId = member.optString("enterprise_id", "");

		testApi = member.optString("test_api", "");
		alertTitle = member.optString("alert_title", "");
		alertText = member.optString("alert_text", "");

		FirebaseCrashlytics.getInstance().setCustomKey("phone", phone);

		complainUrl = member.optString("complain", "");
		chatTimeOut = member.optString("chat_timeout", "3600");
		chatTimeOutAlert = member.optString("chat_timeout_alert", "");
		// When "sidebar" is absent, helpSideBarList stays null from the delegated constructor.
		setHelpSideBar(member.optJSONArray("sidebar"));

		recharge = member.optString("recharge", "");
	}

	public void setMailConfirm(JSONObject obj) {
		// The mail is always overwritten, becoming "" when the key is missing, and it counts as
		// confirmed only when EmailConfirmed is exactly "1".
		this.mail = obj.optString("Email", "");
		this.mailConfirm = "1".equals(obj.optString("EmailConfirmed", "0"));
		// Names are replaced only by non-empty values, so an empty server field keeps the current
		// name.
		if(obj.has("LastName") && obj.optString("LastName").length() > 0)
			this.familyName = obj.optString("LastName");
		if(obj.has("FirstName") && obj.optString("FirstName").length() > 0)
			this.name = obj.optString("FirstName");
	}

	public void setMailConfirm(boolean mailConfirm) {
		this.mailConfirm = mailConfirm;
	}

	public void setMemberProfile(JSONObject obj) {
		familyName = obj.optString("fm_name", "");

		name = obj.optString("name", "");

		birthYear = obj.optString("year_of_birth", "");;
		birthMonth = obj.optString("month_of_birth", "");;
		// The default "M" matches TITLE_CODE[0], so getTitleString can resolve it.
		title = obj.optString("sex", "M");

		// An absent flag counts as "1" (true); any value other than "1" gives false.
		groupHunting = "1".equals(obj.optString("group_hunting", "1"));

		JSONArray addresses = obj.optJSONArray("addrs");
		// Without "addrs" the previous address list is kept rather than cleared.
		if(addresses!=null) {
			address = new ArrayList<>(addresses.length());
			for (int i = 0; i < addresses.length(); i++) {
				try {
					JSONObject ad =addresses.getJSONObject(i);
					// Index 1 of "coor" becomes the latitude and index 0 the longitude. For
					// example, ["121.5","25.0"] gives LatLng(25.0, 121.5).
					JSONArray crr = ad.getJSONArray("coor");
					
					address.add(new FavoriteBean("", "", new Address(ad.getString("addr"),
							new LatLng(Double.parseDouble(crr.getString(1)),
							Double.parseDouble(crr.getString(0))))));

				} catch (Exception e) {
					// A malformed entry is logged and skipped, while the remaining entries are
					// still added.
					CrashUtil.logException(e);
				}
			}
		}

		// Persists the whole object so the next one-argument constructor reloads it; apply writes
		// asynchronously.
		TaxiApp.getAppContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("member_profile", obj.toString()).apply();
	}
	
	/**
	 * Reads no preferences. Fields not copied stay null or false, so getChatTimeOut falls back to
	 * 3600 and helpSideBarList is null.
	 */
	public MemberProfile(Resources resources, MemberProfile profile){
		this.resources = resources;

		phone = profile.phone;
		password = profile.password;
		shortPhone = profile.shortPhone;
		group = profile.group;
		enterpriseId = profile.enterpriseId;
		familyName = profile.familyName;
		name = profile.name;
		title = profile.title;
		birthYear = profile.birthYear;
		birthMonth = profile.birthMonth;
		mail = profile.mail;
		mailConfirm = profile.mailConfirm;
		groupHunting = profile.groupHunting;
		role = profile.role;
		// Shares the same list object, so changes made through either profile show in both.
		address = profile.address;
	}

	private void setHelpSideBar(JSONArray sidebar) {
		if (sidebar == null) {
			return;
		}

		helpSideBarList = new ArrayList<>(sidebar.length());

		for (int i = 0; i < sidebar.length(); i++) {
			try {
				FunctionButton helpSideBar = new FunctionButton(sidebar.getJSONObject(i));
				helpSideBarList.add(helpSideBar);
			} catch (Exception e) {
				// An entry whose FunctionButton construction throws is dropped silently, so the
				// list can be shorter than the array.
				continue;
			}
		}
	}

	public String getGroupHuntingString() {
		return groupHunting ? "1" : "0";
	}
	public boolean isMailConfirm() {
		return mailConfirm;
	}

	public String getTitleString(){
		// Relies on the resource array holding labels in TITLE_CODE order; index i of the codes
		// selects label i. For example, title "F" returns TITLE_NAME[1], and an unknown code
		// returns "".
		TITLE_NAME = resources.getStringArray(R.array.menu_setting_member_nickname_array);
		for(int i = 0; i < TITLE_CODE.length; i++){
			if(title.equals(TITLE_CODE[i]))
				return TITLE_NAME[i];
		}
		return "";
	}


	
	//getter & setter
	public String getPhone() {
		return phone;
	}

	public String getShortPhone() {
		return shortPhone;
	}

	public String getPassword() {
		return password;
	}

	public String getGroup() {
		return group;
	}
	
	public String getFamilyName() {
		return familyName;
	}
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getBirthYear() {
		return birthYear;
	}
	public String getBirthMonth() {
		return birthMonth;
	}
	public String getMail() {
		return mail;
	}
	public boolean isGroupHunting() {
		return groupHunting;
	}

	public String getRole() {
		return role;
	}

	public boolean isGuest() {
		// role can be null when no server data was applied; calling equals on the literal then
		// returns false rather than throwing.
		return "44".equals(role);
	}
	
	public boolean isTestUser() {return "99".equals(role);}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	//setter
	public void setFamilyName(String name) {
		this.familyName = name;
	}

	public void setName(String name) {	this.name = name;}

	public void setTitle(String title) {this.title = title;}

	public void setBirthYear(String birthYear) {this.birthYear = birthYear;}

	public void setBirthMonth(String birthMonth) {this.birthMonth = birthMonth;}

	public void setMail(String mail) {this.mail = mail;}

	public ArrayList<FavoriteBean> getAddress(){
		return this.address;
	}


	public ArrayList<PayCouponBean> getCoupon() {
		return coupon;
	}

	public void setCoupon(ArrayList<PayCouponBean> coupon) {
		this.coupon = coupon;
	}

	public void setBookingSettingErrMsg(String bookingSettingErrMsg) {
		this.bookingSettingErrMsg = bookingSettingErrMsg;
	}

	public String getBookingSettingErrMsg() {
		return bookingSettingErrMsg;
	}

	public void setBookingErrMsg(String bookingErrMsg) {
		this.bookingErrMsg = bookingErrMsg;
	}

	public String getBookingErrMsg() {
		return bookingErrMsg;
	}

	public void setmPointRecSn(String mPointRecSn) {
		this.mPointRecSn = mPointRecSn;
	}

	public String getmPointRecSn() {
		return mPointRecSn;
	}

	public void setmPointErrMsg(String mPointErrMsg) {
		this.mPointErrMsg = mPointErrMsg;
	}


	public String getmPointErrMsg() {
		return mPointErrMsg;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setGroup(String group) {
		this.group = group;
	}




	public String getTestApi() {
		return testApi;
	}

	public String getAlertTitle() { return alertTitle; }

	public String getAlertText() { return alertText; }

	public void setGetPayLogError(String error){
		this.getPayLogError = error;
	}

	public String getComplainUrl() {
		return complainUrl;
	}

	public int getChatTimeOut() {
		// A null value, as in a copied profile, gives 3600, while a non-numeric server string
		// makes Integer.valueOf throw NumberFormatException.
		return chatTimeOut != null ? Integer.valueOf(this.chatTimeOut) : 3600;
	}

	public ArrayList<FunctionButton> getHelpSideBarList() {
		return helpSideBarList;
	}

	public void setInviteMission(boolean isInviteMission) {
		this.isInviteMission = isInviteMission;
	}

	public boolean isInviteMission() {
		return isInviteMission;
	}

	public String getRecharge() {
		return recharge;
	}

	public void setReimburseUrl(String url) {
		reimburseUrl = url;
	}

	public String getReimburseUrl() {
		return reimburseUrl;
	}

	public String getChatTimeOutAlert() {
		return chatTimeOutAlert;
	}
}
