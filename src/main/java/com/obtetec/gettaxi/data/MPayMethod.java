/*
 * Reads the "dataList" array of in-car pay methods into MPayMethodItem entries, keeping the order
 * of the array.
 */
package com.obtetec.gettaxi.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay methods of in-car payment ("getcreditpaycategory"): dataList, in display order.
 */
public class MPayMethod {
    public ArrayList<MPayMethodItem> mMPayMethodItem;

    public MPayMethod(JSONObject json) {
        mMPayMethodItem = new ArrayList<>();
        // Without "dataList" the list stays empty, and entries that are not objects are skipped.
        JSONArray ja = json.optJSONArray("dataList");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null) mMPayMethodItem.add(new MPayMethodItem(jo));
            }
        }
    }
}
