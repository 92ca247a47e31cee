/*
 * Keeps dispatch and rating state for the current call: canned message lists, vibration flags, the
 * dispatch method with its two info objects and road text, and where to return in the history list
 * after rating.
 */
package com.obtetec.gettaxi.bean;

import android.util.SparseArray;

import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.DispatchInfo1;
import com.obtetec.gettaxi.data.RatingCannedMsg;

import java.util.ArrayList;

public class TmpVar {
    public ArrayList<RatingCannedMsg> ratingCannedList;
    public ArrayList<DriverCannedMsg> DriverMsg;
    public SparseArray<ArrayList<CommentCannedMsg>> RatingMap;

    public boolean isVibrationState1;
    public boolean isVibrationState2;
    public int mDispatchMethod; //叫車方式
    public DispatchInfo mDispatchInfo; //叫車主資訊
    public DispatchInfo1 mDispatchInfo1; //叫車副資訊
    public String mDispatchRoad; //叫車時的路況資訊
    public int mHistoryTab; //儲存進入評價介面時，剛叫車的歷程是哪個分頁 (當天歷程或常用單)
    public int mHistoryCommentPos; //儲存進入評價介面時，剛叫車的歷程在第幾個位置，則返回歷程頁跳至該index位置

    public TmpVar() {
        isVibrationState1 = true;
        isVibrationState2 = true;
        // -1 marks the method, history tab and position as not yet chosen, since 0 can be a valid
        // index.
        mDispatchMethod = -1;
        mDispatchInfo = new DispatchInfo();
        mDispatchInfo1 = new DispatchInfo1();
        mDispatchRoad = "";
        mHistoryTab = -1;
        mHistoryCommentPos = -1;
    }

    /**
     * Drops both dispatch info objects; any read of them after close sees null.
     */
    public void close() {
        mDispatchInfo = null;
        mDispatchInfo1 = null;
    }
}
