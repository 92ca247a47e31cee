/*
 * Holds one saved user location: address, description, display name, group, coordinates and
 * creation time, plus a date-stamped text form used by toString.
 */
package com.obtetec.gettaxi.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserLocItem {
  // 常用地址群組
  public String mGroup;
  // PK
  public long _id;
  // 地址欄
  public String mAddr;
  // 地址移到自訂文字
  public String mAddrDesc;
  // 名子欄
  public String mName;
  // 建立時間
  public Date mCreated;
  // 是否已刪除
  public boolean mDeleted;

  public double lat;
  public double lng;
  public String mType;



  public UserLocItem() {
  }

  public UserLocItem(String addr, String addrDesc, String name, double lat, double lng) {
    // Delegates with an empty group.
    this(addr, addrDesc, name, "", lat, lng);
  }

  /**
   * 建構子
   *
   * @param addr     地址
   * @param addrDesc 地址描述
   * @param name     顯示的地址名稱
   */
  public UserLocItem(String addr, String addrDesc, String name, String group, double lat, double lng) {

    this.mGroup = group;
    this.mAddr = addr;
    this.mAddrDesc = addrDesc;
    this.mName = name;
    // The creation time is the moment of construction, and _id starts at -1.
    this.mCreated = new Date(System.currentTimeMillis());
    this.mDeleted = false;
    this._id = -1L;
    this.lat = lat;
    this.lng = lng;
  }

  /**
   * Copies the group, address, description, name and the same Date object. The other fields keep
   * Java defaults, so _id and the coordinates are 0.
   */
  public UserLocItem(UserLocItem cd) {
    this.mGroup = cd.mGroup;

    this.mAddr = cd.mAddr;
    this.mAddrDesc = cd.mAddrDesc;
    this.mName = cd.mName;
    this.mCreated = cd.mCreated;

  }

  public Date getCreated() {
    return mCreated;
  }

  public String getCreatedInString() {
    // Formats mCreated as a two-digit day, month and year separated by slashes.
    return new SimpleDateFormat("dd/MM/yy").format(mCreated);
  }

  @Override
  public String toString() {
    // Produces the form "(dd/MM/yy) address".
    String createdStr = "(" + getCreatedInString() + ")";
    String s = "";
    s += ("" + createdStr + " " + mAddr);
    return s;
  }
}
