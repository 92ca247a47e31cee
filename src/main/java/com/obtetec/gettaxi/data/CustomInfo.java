package com.obtetec.gettaxi.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer types of the member (customer info service "type_list"), e.g. "normal" or "shop",
 * each with the message to show and the label of its next step.
 */
public class CustomInfo {
    public ArrayList<CustomTypeList> typeList;

    public CustomInfo(JSONObject json) {
        typeList = new ArrayList<>();
        JSONArray ja = json.optJSONArray("type_list");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null) typeList.add(new CustomTypeList(jo));
            }
        }
    }

    public static class CustomTypeList {
        private String custType;
        private String msg;
        private String nextBtn;

        public CustomTypeList(JSONObject json) {
            custType = json.optString("cust_type");
            msg = json.optString("msg");
            nextBtn = json.optString("next_btn");
        }

        public String getCustType() {
            return custType;
        }

        public String getMsg() {
            return msg;
        }

        /** Label of the button that asks to update the shop; "" for none. */
        public String getNextBtn() {
            return nextBtn;
        }
    }
}
