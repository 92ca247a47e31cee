/*
 * Holds one ride of the member's history and builds the pickable address lists from the history
 * tables. A History comes from a HistoryDb row, from a work's detail for its first row, or from a
 * black-list entry, and the last two fill the row constructor with fixed defaults. The list
 * builders read HistoryDb or HistoryLocationDb, pass the entries through the private filter and
 * cut the result to the history saving count. filter200mHistoryAddress can then drop the places
 * near the current position. Because filter keeps the first entry of each display text, the
 * newest-first order decides which of two equal places survives.
 */
package com.obtetec.gettaxi.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.database.HistoryLocationDb;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.Triple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * One ride of the member's history (a row of HistoryDb), and the address lists the pages build
 * from the history tables. Each list entry is (address, dispatch canned message, dispatch memo).
 */
public class History implements Serializable {
    private long id;
    private String workId;
    private long createTime;
    private ArrayList<Address> point;
    private String dispCannedMsg;
    private String dispMemo;
    private String mid;
    private String driver;
    /**
     * Transient, so a History read back from a stream has a null image.
     */
    private transient BitmapDrawable driverImg;
    private int rating;
    private String cannedMsg;
    private String comment;
    private boolean emailAgree;
    private String memo;
    private int price;
    private String paymethod;
    private String csPhone;
    private String mvpn;
    private String drvDisplay;
    private String score;
    private int tips;
    /**
     * Stored as 1 or 0: the work constructor gives 1 only when the dispatch's read-only text is
     * "1".
     */
    private int readOnly;
    private boolean specifyDrv;
    private boolean blackDriver;
    private String ratingTypeId;
    private String ratingRecallId;
    private String newComplaintLostComment;
    private String newComplaintLostRecallId;
    private String newComplaintDriverMode;
    private String newComplaintDriverComment;
    private String newComplaintDriverTypeId;
    private String newComplaintDriverRecallId;
    private int state;
    private int newComplaintCount;
    private int callCarTips;
    private boolean hide;
    private String afltid;
    /**
     * Only the black-list constructor sets a real value; every other row keeps "".
     */
    private String date;

    /**
     * A row of HistoryDb, in the order of its read projection.
     */
    public History(long id, String workId, long createTime, ArrayList<Address> point, String dispCannedMsg,
                   String dispMemo, String mid, String driver, BitmapDrawable driverImg, int rating, String cannedMsg,
                   String comment, boolean emailAgree, String memo, int price, String paymethod, String csPhone,
                   String mvpn, String drvDisplay, String score, int tips, int readOnly, int specifyDrv,
                   int blackDriver, String ratingTypeId, String ratingRecallId, String newComplaintLostComment,
                   String newComplaintLostRecallId, String newComplaintDriverMode, String newComplaintDriverComment,
                   String newComplaintDriverTypeId, String newComplaintDriverRecallId, int state,
                   int newComplaintCount, int callCarTips, boolean hide, String afltid) {
        this.id = id;
        this.workId = workId;
        this.createTime = createTime;
        this.point = point;
        this.dispCannedMsg = dispCannedMsg;
        this.dispMemo = dispMemo;
        this.mid = mid;
        this.driver = driver;
        this.driverImg = driverImg;
        this.rating = rating;
        this.cannedMsg = cannedMsg;
        this.comment = comment;
        this.emailAgree = emailAgree;
        this.memo = memo;
        this.price = price;
        this.paymethod = paymethod;
        this.csPhone = csPhone;
        this.mvpn = mvpn;
        this.drvDisplay = drvDisplay;
        this.score = score;
        this.tips = tips;
        this.readOnly = readOnly;
        // Only exactly 1 becomes true: 0, 2 or -1 all give false.
        this.specifyDrv = specifyDrv == 1;
        this.blackDriver = blackDriver == 1;
        this.ratingTypeId = ratingTypeId;
        this.ratingRecallId = ratingRecallId;
        this.newComplaintLostComment = newComplaintLostComment;
        this.newComplaintLostRecallId = newComplaintLostRecallId;
        this.newComplaintDriverMode = newComplaintDriverMode;
        this.newComplaintDriverComment = newComplaintDriverComment;
        this.newComplaintDriverTypeId = newComplaintDriverTypeId;
        this.newComplaintDriverRecallId = newComplaintDriverRecallId;
        this.state = state;
        this.newComplaintCount = newComplaintCount;
        this.callCarTips = callCarTips;
        this.hide = hide;
        this.afltid = afltid;
        // Set here so a database row never has a null date; the JSON constructor overwrites it
        // after this call.
        this.date = "";
    }

    /**
     * The first history row of a work, from its detail. Rating, comment and price come later.
     */
    public History(Work work) {
        // Passes the same list object DispatchState holds, so changing the points of either one
        // shows in both. The car id goes in as driver, the tip fills both tips and callCarTips,
        // and rating, comment and price start at 0 or "".
        this(0, work.getWorkId(), work.getCreateTime(), work.getDispatchState().getPoint(),
                "", work.getDispatchInfo() != null ? nonNull(work.getDispatchInfo().getExtraMessage()) : "",
                work.getCarInfo().getMid(), work.getCarInfo().getCarId(), null, 0, "", "", false, "", 0,
                payName(work), work.getDispatchState().getServicePhone(),
                work.getCarInfo().getCarNo5(), work.getCarInfo().getDrvDisplay(), work.getCarInfo().getRating(),
                work.getPayState().getTip(), "1".equals(work.getDispatchState().getReadOnly()) ? 1 : 0, 0, 0,
                "", "", "", "", "", "", "", "", work.getState(), 0, work.getPayState().getTip(), false,
                work.getCarInfo().getAfltidName());
    }

    /**
     * A ride of the black-list page: "work_id", "driver" (the driver's code), "date" as shown and
     * "point" as Address.ArrayToJson writes it. Such a driver is on the black list.
     */
    public History(JSONObject json) {
        // The driver code fills both driver and drvDisplay, blackDriver is passed as 1 so
        // isBlackDriver is true, and state is -1 with createTime 0.
        this(0, json.optString("work_id"), 0, Address.ArrayFromJson(json.optJSONArray("point")), "", "", "",
                json.optString("driver"), null, 0, "", "", false, "", 0, "", "", json.optString("driver"), "", "",
                0, 0, 0, 1, "", "", "", "", "", "", "", "", -1, 0, 0, false, "");
        // Must come after this(...), which sets date to "".
        this.date = json.optString("date");
    }

    /**
     * Lets the extra message and a chosen method's title be read without null checks.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The pay method's name, as the list and detail show it (OnCar.updatePay writes names too):
     * the one chosen for the call, else cash for code 0, else the code.
     */
    private static String payName(Work work) {
        // The pay code the work ended with.
        int code = work.getPayState().getPaymethod();
        PayMethod chosen = work.getDispatchInfo() != null ? work.getDispatchInfo().getSelectedPayMethod() : null;
        // The chosen title is used only when its kind matches the final code and it is not empty.
        // Example: code 1 with a chosen method of kind 1 titled "Card" gives "Card". The same
        // method with code 2 falls through and gives "2".
        if (chosen != null && chosen.getPayUi() == code && nonNull(chosen.getTitle()).length() > 0)
            return chosen.getTitle();
        // Code 0 gives the localised cash text, and any other code gives its digits.
        return code == 0 ? TaxiApp.getAppContext().getString(R.string.cash) : String.valueOf(code);
    }

    /**
     * The saved places (HistoryLocationDb), newest first, at most the dispatch settings' history
     * saving count.
     */
    public static ArrayList<Triple<Address, String, String>> getHistoryLocationListByCount(Context context) {
        // Stays empty if the database fails, because it is only replaced when getAll returns.
        ArrayList<Triple<Address, String, String>> list = new ArrayList<>();
        HistoryLocationDb db = new HistoryLocationDb(context);
        try {
            db.open();
            list = db.getAll();
        } catch (Exception e) {
            CrashUtil.logException(e);
        } finally {
            // The database is closed even after an exception.
            db.close();
        }
        // The stored order is reversed before the cut, so the cut keeps the entries stored last.
        Collections.reverse(list);
        // A count of 0 or less means no limit. Example: 15 entries with a count of 10 keep entries
        // 0 to 9 of the reversed list.
        int max = ((TaxiApp) TaxiApp.getAppContext()).getDispatchSettings().getHistorySavingCounts();
        if (max > 0 && list.size() > max)
            list = new ArrayList<>(list.subList(0, max));
        return list;
    }

    /**
     * The saved places that can be picked: visible and one per display text.
     */
    public static ArrayList<Triple<Address, String, String>> filterHistoryLocationList(Context context, TaxiApp app) {
        // The cut happens before filter here, so dropped duplicates or hidden places can leave
        // fewer entries than the count.
        return filter(getHistoryLocationListByCount(context));
    }

    /**
     * The places of past rides (HistoryDb, newest first), filtered as filterHistoryLocationList.
     */
    public static ArrayList<Triple<Address, String, String>> filterHistoryAddr(Context context, TaxiApp app) {
        // Entries from all rows, in the order db.getAll returns them.
        ArrayList<Triple<Address, String, String>> list = new ArrayList<>();
        HistoryDb db = new HistoryDb(context);
        try {
            db.open();
            for (History h : db.getAll(app)) {
                // A row without points adds nothing.
                if (h.getPoint() == null) continue;
                // Every point of a ride becomes an entry, origin and stops alike, each with that
                // ride's canned message and memo.
                for (Address a : h.getPoint())
                    list.add(new Triple<>(a, h.getDispCannedMsg(), h.getDispMemo()));
            }
        } catch (Exception e) {
            // A failure midway keeps the entries added before it.
            CrashUtil.logException(e);
        } finally {
            db.close();
        }
        // Here the cut comes after filter, so up to the full count of distinct places can remain.
        ArrayList<Triple<Address, String, String>> result = filter(list);
        int max = app.getDispatchSettings().getHistorySavingCounts();
        if (max > 0 && result.size() > max)
            result = new ArrayList<>(result.subList(0, max));
        return result;
    }

    private static ArrayList<Triple<Address, String, String>> filter(ArrayList<Triple<Address, String, String>> list) {
        ArrayList<Triple<Address, String, String>> result = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (Triple<Address, String, String> item : list) {
            Address a = item.getFirst();
            // Skips null, hidden, unlocated and blank-text places.
            if (a == null || !a.isVisible() || a.getLocation() == null || a.getDisplay().length() == 0)
                continue;
            // HashSet.add returns false for text already seen, so only the first entry with a
            // given text is kept. Example: "Station" at index 0 and again at 3 keeps index 0.
            if (!seen.add(a.getDisplay()))
                continue;
            result.add(item);
        }
        return result;
    }

    /**
     * Leaves out the places within 200 m of the current position (not worth a ride). Without a
     * position the list is returned as it is.
     */
    public static ArrayList<Triple<Address, String, String>> filter200mHistoryAddress(Context context,
                                                                                     ArrayList<Triple<Address, String, String>> list) {
        // With no current position, the same list object is returned unchanged.
        LatLng here = LocationUtil.getCurrentLatLng(context);
        if (here == null) return list;
        ArrayList<Triple<Address, String, String>> result = new ArrayList<>();
        for (Triple<Address, String, String> item : list) {
            double d = LocationUtil.getDistance(here, item.getFirst().getLocation());
            // Entries with a negative distance are kept, as are entries 200 m or farther away.
            // Example: 150 is dropped, while 200 and 350 are kept.
            if (d < 0 || d >= 200)
                result.add(item);
        }
        return result;
    }

    public long getId() {
        return id;
    }

    public String getWorkId() {
        return workId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<Address> getPoint() {
        return point;
    }

    /**
     * The first point's text, or "" when there are no points.
     */
    public String getOrigAddr() {
        return point != null && point.size() > 0 ? point.get(0).getDisplay() : "";
    }

    /**
     * Needs two or more points, so a one-point ride has an origin but a destination of "".
     */
    public String getDestAddr() {
        return point != null && point.size() > 1 ? point.get(point.size() - 1).getDisplay() : "";
    }

    public String getDispCannedMsg() {
        return dispCannedMsg;
    }

    public String getDispMemo() {
        return dispMemo;
    }

    public String getMid() {
        return mid;
    }

    public String getDriver() {
        return driver;
    }

    public BitmapDrawable getDriverImg() {
        return driverImg;
    }

    public int getRating() {
        return rating;
    }

    public String getCannedMsg() {
        return cannedMsg;
    }

    public String getComment() {
        return comment;
    }

    public boolean isEmailAgree() {
        return emailAgree;
    }

    public String getMemo() {
        return memo;
    }

    public int getPrice() {
        return price;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public String getMvpn() {
        return mvpn;
    }

    public String getDrvDisplay() {
        return drvDisplay;
    }

    public int getTips() {
        return tips;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public boolean isSpecifyDrv() {
        return specifyDrv;
    }

    public boolean isBlackDriver() {
        return blackDriver;
    }

    public String getRatingTypeId() {
        return ratingTypeId;
    }

    public String getRatingRecallId() {
        return ratingRecallId;
    }

    public String getNewComplaintLostRecallId() {
        return newComplaintLostRecallId;
    }

    public String getNewComplaintDriverComment() {
        return newComplaintDriverComment;
    }

    public String getNewComplaintDriverTypeId() {
        return newComplaintDriverTypeId;
    }

    public String getNewComplaintDriverRecallId() {
        return newComplaintDriverRecallId;
    }

    public int getState() {
        return state;
    }

    public int getNewComplaintCount() {
        return newComplaintCount;
    }

    public boolean isHide() {
        return hide;
    }

    public String getAfltid() {
        return afltid;
    }

    /** Date text of a black-list ride; "" for a history row. */
    public String getDate() {
        return date;
    }
}
