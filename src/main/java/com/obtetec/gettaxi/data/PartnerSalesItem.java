/*
 * Parses a partner's sales response into its state code, title, packages and allowed banks. Each
 * array is read only when present, and entries that are not objects are skipped. A missing array
 * leaves its list null, while an empty array gives an empty list, so callers must check for null
 * before iterating.
 */
package com.obtetec.gettaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The point packages a partner sells ("salesitems"), with the cards that may pay for them.
 * StateCode 200 comes with items; 400 with a Title saying why there are none.
 */
public class PartnerSalesItem implements Serializable {
    private int stateCode;
    private String title;
    private ArrayList<SaleItems> saleItems;
    private ArrayList<BankAllowed> bankAllowedList;

    public PartnerSalesItem(JSONObject json) {
        // A missing "StateCode" gives 0.
        stateCode = json.optInt("StateCode");
        title = json.optString("Title");
        JSONArray items = json.optJSONArray("SaleItems");
        // With no "SaleItems" key, saleItems stays null rather than empty.
        if (items != null) {
            saleItems = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject jo = items.optJSONObject(i);
                if (jo != null) saleItems.add(new SaleItems(jo));
            }
        }
        JSONArray banks = json.optJSONArray("BankAllowed");
        // With no "BankAllowed" key, the list stays null, and an empty array gives an empty list,
        // which is not the same as null.
        if (banks != null) {
            bankAllowedList = new ArrayList<>();
            for (int i = 0; i < banks.length(); i++) {
                JSONObject jo = banks.optJSONObject(i);
                if (jo != null) bankAllowedList.add(new BankAllowed(jo));
            }
        }
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SaleItems> getSaleItems() {
        return saleItems;
    }

    /** Null when any card may pay. */
    public ArrayList<BankAllowed> getBankAllowedList() {
        return bankAllowedList;
    }

    /** A package: its points for an amount of money. */
    public static class SaleItems implements Serializable {
        private String desc;
        private String memo;
        private int points;
        private int amount;

        public SaleItems(JSONObject json) {
            desc = json.optString("Desc");
            memo = json.optString("Memo");
            points = json.optInt("Points");
            amount = json.optInt("Amount");
        }

        public String getDesc() {
            return desc;
        }

        public String getMemo() {
            return memo;
        }

        public int getPoints() {
            return points;
        }

        public int getAmount() {
            return amount;
        }
    }

    /** Cards of one bank that may pay: the card type and the first six digits (BIN) allowed. */
    public static class BankAllowed implements Serializable {
        private String bankName;
        private String type;
        private ArrayList<Integer> cardPin;

        public BankAllowed(JSONObject json) {
            bankName = json.optString("BankName");
            type = json.optString("Type");
            JSONArray pins = json.optJSONArray("CardPin");
            // With no "CardPin" key, cardPin stays null.
            if (pins != null) {
                cardPin = new ArrayList<>();
                for (int i = 0; i < pins.length(); i++)
                    cardPin.add(pins.optInt(i));
            }
        }

        public String getBankName() {
            return bankName;
        }

        public String getType() {
            return type;
        }

        public ArrayList<Integer> getCardPin() {
            return cardPin;
        }
    }
}
