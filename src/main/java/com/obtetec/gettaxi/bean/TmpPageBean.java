/*
 * Holds loose page state that several screens read and write: map booking distances, the
 * map-initialised and shown flags, coupon shortcut data, the scan source, the fare before and
 * after a discount, a destination with its coordinates, fleet, condition and payment method, and
 * three banner lists. Each field is reached only through a plain getter and setter that stores or
 * returns the value as given, with no checks. The constructor seeds a few defaults and the page
 * target, and every other field keeps the Java default until a setter runs.
 */
package com.obtetec.gettaxi.bean;

import java.util.ArrayList;

/** 用來裝一些雜七雜八，不屬於其他class的資料 **/
public class TmpPageBean {
    private int EditUserCenterIdx; //編輯常用聯絡人，暫存從哪個index打開
    private boolean mainPageInit; //當map頁已初始化完成
    /**
     * Neither distance is set by the constructor, so both read 0 until their setters run; the unit
     * is whatever the caller stores.
     */
    private int mMapGpsDistance; //地圖上顯示GPS打點距離可否下單
    private int mMapMaximumBookDistance; //地圖上顯示GPS打點最大距離可下單
    private String mActId; //陪客下車地圖呼喚車回家點選
    private ArrayList<VerticalCommercialBean> mVerticalCommercialList; //內部直向廣告橫幅，內容
    private ArrayList<ViewPagerBean> mInDispatchVpList; //內部橫向廣告，內容
    private ArrayList<MainPageIdBean> mBannerList; //內部橫幅，內容

    private String couponNum;   //提供快速用券編號
    private boolean isAutoOpenCoupon;    //叫車頁是否自動看券
    private String encode;  //記錄是從哪個掃描型式開啟的
    private String Qrid;    //記錄是從哪個掃描型式開啟的
    private String old;        //原先的車資
    /**
     * Set from the constructor argument and replaceable later through setTarget.
     */
    private String target;
    private String amount;              //折抵後金額
    private String updateInfo; //更新介面
    private String mapWorkId; //推播啟動的號碼
    private boolean shown;	//地圖是否已展開
    private boolean isBack;	//返回鍵
    /**
     * The destination fields through paymethod start null; latitude and longitude are kept as
     * strings and never parsed here.
     */
    private String destination;	
    private String destLatitude;	
    private String destLongitude;	
    private String bfleetId;	
    private String condition;	
    private String paymethod;	

    /**
     * mainPageInit starts true, not false, so the map page counts as initialised until
     * setMainPageInit(false) is called.
     */
    public TmpPageBean(String target) {
        mainPageInit = true;
        // The scan and fare strings start empty rather than null, so callers can test their length
        // without a null check.
        encode = "";
        Qrid = "";
        old = "";
        amount = "";
        // updateInfo holds the text "false", not a boolean, so a reader must compare it as a
        // string.
        updateInfo = "false";
        shown = false;
        isBack = false;
        this.target = target;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by every
     * later caller; it is null until setmBannerList runs.
     */
    public ArrayList<MainPageIdBean> getmBannerList() {
        return mBannerList;
    }

    public void setmBannerList(ArrayList<MainPageIdBean> mBannerList) {
        this.mBannerList = mBannerList;
    }

    public boolean isMainPageInit() {
        return mainPageInit;
    }

    public void setMainPageInit(boolean mainPageInit) {
        this.mainPageInit = mainPageInit;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getmActId() {
        return mActId;
    }

    public void setmActId(String mActId) {
        this.mActId = mActId;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }


    public String getQrid() {
        return Qrid;
    }

    public void setQrid(String qrid) {
        Qrid = qrid;
    }

    public void setOldFare(String old) {
        this.old = old;
    }

    public String getOldFare() {
        return old;
    }


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public int getmMapGpsDistance() {
        return mMapGpsDistance;
    }

    public void setmMapGpsDistance(int mMapGpsDistance) {
        this.mMapGpsDistance = mMapGpsDistance;
    }

    public int getmMapMaximumBookDistance() {
        return mMapMaximumBookDistance;
    }

    public void setmMapMaximumBookDistance(int mMapMaximumBookDistance) {
        this.mMapMaximumBookDistance = mMapMaximumBookDistance;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    /**
     * isAutoOpenCoupon starts false and couponNum null; both change only through these setters.
     */
    public boolean isAutoOpenCoupon() {
        return isAutoOpenCoupon;
    }

    public void setAutoOpenCoupon(boolean autoOpenCoupon) {
        isAutoOpenCoupon = autoOpenCoupon;
    }

    public int getEditUserCenterIdx() {
        return EditUserCenterIdx;
    }

    public void setEditUserCenterIdx(int editUserCenterIdx) {
        EditUserCenterIdx = editUserCenterIdx;
    }

    public ArrayList<ViewPagerBean> getmInDispatchVpList() {
        return mInDispatchVpList;
    }

    public void setmInDispatchVpList(ArrayList<ViewPagerBean> mInDispatchVpList) {
        this.mInDispatchVpList = mInDispatchVpList;
    }

    public ArrayList<VerticalCommercialBean> getmVerticalCommercialList() {
        return mVerticalCommercialList;
    }

    public void setmVerticalCommercialList(ArrayList<VerticalCommercialBean> mVerticalCommercialList) {
        this.mVerticalCommercialList = mVerticalCommercialList;
    }

    public String getMapWorkId() {
        return mapWorkId;
    }

    public void setMapWorkId(String mapWorkId) {
        this.mapWorkId = mapWorkId;
    }
    
    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
    
	public boolean isBack() {
		return isBack;
	}

	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}
    
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
    
	public String getDestLatitude() {
		return destLatitude;
	}

	public void setDestLatitude(String destLatitude) {
		this.destLatitude = destLatitude;
	}
    
	public String getDestLongitude() {
		return destLongitude;
	}

	public void setDestLongitude(String destLongitude) {
		this.destLongitude = destLongitude;
	}
    
	public String getBfleetId() {
		return bfleetId;
	}

	public void setBfleetId(String bfleetId) {
		this.bfleetId = bfleetId;
	}
    
	public String getPaymethod() {
		return paymethod;
	}

	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
	
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
