/*
 * Turns the JSON of an order's detail page into a tree of objects. The top level reads the display
 * lines (TextArray), the order (OrderData) and four further values. A TextArray may hold a
 * BookingOrderDetailButton, whose Alert holds more buttons of the same type, so buttons nest
 * through alerts as deep as the JSON goes. Arrays are walked by index, and entries that are not
 * objects are skipped. OrderData turns its two places into Address objects and its tip data into a
 * BookingEstimate.TipShow. LastDispatchTime is built from a label and minutes, not from JSON.
 */
package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The detail page of a booking order (booking server "orderstatedetails"): the lines to show
 * (Display.TextArray, each with an optional action button), the order's own data, and what the
 * member may still do with it.
 */
public class BookingOrderDetail implements Serializable {
    private ArrayList<TextArray> textArrayList;
    private OrderData orderData;
    private boolean cancelEnable;
    private long lastDispatchTime;
    private boolean increaseDispatch;
    private boolean remind;

    /**
     * textArrayList and orderData stay null when Display.TextArray / OrderData are absent.
     */
    public BookingOrderDetail(JSONObject json) {
        JSONObject display = json.optJSONObject("Display");
        // An empty TextArray gives an empty list, unlike the null left when the array is absent,
        // so callers must handle both.
        JSONArray texts = display != null ? display.optJSONArray("TextArray") : null;
        if (texts != null) {
            textArrayList = new ArrayList<>();
            for (int i = 0; i < texts.length(); i++) {
                // Non-object entries are dropped, so index i in texts need not match the index in
                // the list.
                JSONObject jo = texts.optJSONObject(i);
                if (jo != null) textArrayList.add(new TextArray(jo));
            }
        }
        JSONObject data = json.optJSONObject("OrderData");
        if (data != null) orderData = new OrderData(data);
        // The opt methods give false or 0 for a missing or unreadable value. A reply without these
        // keys therefore reads as cancelEnable false, 0 seconds left, and no extension or
        // reminder.
        cancelEnable = json.optBoolean("CancelEnable");
        lastDispatchTime = json.optLong("LastDispatchTime");
        increaseDispatch = json.optBoolean("IncreaseDispatch");
        remind = json.optBoolean("Remind");
    }

    public ArrayList<TextArray> getTextArrayList() {
        return textArrayList;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public boolean isCancelEnable() {
        return cancelEnable;
    }

    /** Seconds left for the dispatch to find a car. */
    public long getLastDispatchTime() {
        return lastDispatchTime;
    }

    /** True when the member may give the dispatch more time. */
    public boolean isIncreaseDispatch() {
        return increaseDispatch;
    }

    /** True when a reminder can be set for the order. */
    public boolean isRemind() {
        return remind;
    }

    /** A choice of extra dispatch time: its label and minutes. */
    public static class LastDispatchTime implements Serializable {
        private String display;
        private int minute;

        public LastDispatchTime(String display, int minute) {
            this.display = display;
            this.minute = minute;
        }

        public String getDisplay() {
            return display;
        }

        public int getMinute() {
            return minute;
        }
    }

    /**
     * One line of the page. content may be "prefix&old&new" to show a struck-through old value.
     */
    public static class TextArray implements Serializable {
        private String title;
        private String titleColor;
        private String content;
        private String color;
        private String backgroundColor;
        private BookingOrderDetailButton bookingOrderDetailButton;

        public TextArray(JSONObject json) {
            title = json.optString("Title");
            // Colours fall back to black only when the key is missing. BackgroundColor has no
            // fallback and is "" when missing.
            titleColor = json.optString("TitleColor", "#000000");
            content = json.optString("Content");
            color = json.optString("Color", "#000000");
            backgroundColor = json.optString("BackgroundColor");
            JSONObject button = json.optJSONObject("Button");
            // A Button that holds a non-object is treated as absent.
            if (button != null) bookingOrderDetailButton = new BookingOrderDetailButton(button);
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public BookingOrderDetailButton getBookingOrderDetailButton() {
            return bookingOrderDetailButton;
        }
    }

    /**
     * The button of a line. action is e.g. "Pay", "Cancel", "Photo", "Alert", "Hyperlink"; value
     * is what the action needs (amount, phone, link).
     */
    public static class BookingOrderDetailButton implements Serializable {
        private String display;
        private String color;
        private String action;
        private String value;
        private Alert alert;
        private ArrayList<BookingOrderDetailSignbill> bookingOrderDetailSignBillList;

        public BookingOrderDetailButton(JSONObject json) {
            display = json.optString("Display");
            // These follow the same defaults as TextArray: Display, Action and Value give "" when
            // missing, and Color gives black.
            color = json.optString("Color", "#000000");
            action = json.optString("Action");
            // Value is kept as a string whatever the action, so a numeric JSON value such as 150
            // becomes "150".
            value = json.optString("Value");
            JSONObject alertObj = json.optJSONObject("Alert");
            // Alert builds BookingOrderDetailButton objects of its own, so construction recurses
            // once for each alert level in the JSON.
            if (alertObj != null) alert = new Alert(alertObj);
            // Without a Signbill array this list stays null, unlike the photoList of each bill,
            // which is always a list.
            JSONArray bills = json.optJSONArray("Signbill");
            if (bills != null) {
                bookingOrderDetailSignBillList = new ArrayList<>();
                for (int i = 0; i < bills.length(); i++) {
                    JSONObject jo = bills.optJSONObject(i);
                    if (jo != null) bookingOrderDetailSignBillList.add(new BookingOrderDetailSignbill(jo));
                }
            }
        }

        public String getDisplay() {
            return display;
        }

        public String getColor() {
            return color;
        }

        public String getAction() {
            return action;
        }

        public String getValue() {
            return value;
        }

        public Alert getAlert() {
            return alert;
        }

        public ArrayList<BookingOrderDetailSignbill> getBookingOrderDetailSignBillList() {
            return bookingOrderDetailSignBillList;
        }

        /** A message with up to two buttons, each acting as a BookingOrderDetailButton. */
        public static class Alert implements Serializable {
            private String message;
            private ArrayList<BookingOrderDetailButton> buttons;

            public Alert(JSONObject json) {
                message = json.optString("Message");
                // buttons stays null when "Buttons" is missing. The count is not limited here:
                // each object entry becomes a button.
                JSONArray ja = json.optJSONArray("Buttons");
                if (ja != null) {
                    buttons = new ArrayList<>();
                    // Each nested button parses its own Alert and Signbill, so a button inside an
                    // alert can open a further alert.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        if (jo != null) buttons.add(new BookingOrderDetailButton(jo));
                    }
                }
            }

            public String getMessage() {
                return message;
            }

            public ArrayList<BookingOrderDetailButton> getButtons() {
                return buttons;
            }
        }

        /** A signed bill of the ride: its title and photo links. */
        public static class BookingOrderDetailSignbill implements Serializable {
            private String title;
            private ArrayList<String> photoList;

            public BookingOrderDetailSignbill(JSONObject json) {
                title = json.optString("Title");
                // The list is created before the array is read, so a bill without "Photo" has an
                // empty list, never null.
                photoList = new ArrayList<>();
                JSONArray ja = json.optJSONArray("Photo");
                if (ja != null) {
                    // optString(i) turns a number entry into its text form instead of skipping it,
                    // so the list keeps one entry per array element.
                    for (int i = 0; i < ja.length(); i++)
                        photoList.add(ja.optString(i));
                }
            }

            public String getTitle() {
                return title;
            }

            public ArrayList<String> getPhotoList() {
                return photoList;
            }
        }
    }

    /**
     * The order itself. Places are {Address, Lat, Lng}; useTime is "yyyy/MM/dd HH:mm".
     */
    public static class OrderData implements Serializable {
        private String id;
        private String orderType;
        private String state;
        private String useTime;
        private String workId;
        private String bookWid;
        private String mvpn;
        private String mid;
        private String carId;
        private String idCardNumber;
        private String promoCode;
        private int tip;
        private boolean drvChatRoom;
        private Address onAddress;
        private Address offAddress;
        private BookingEstimate.TipShow tipShow;

        public OrderData(JSONObject json) {
            id = json.optString("Id");
            orderType = json.optString("OrderType");
            state = json.optString("State");
            // useTime is stored as received and is not parsed or checked here.
            useTime = json.optString("UseTime");
            workId = json.optString("WorkId");
            bookWid = json.optString("BookWid");
            mvpn = json.optString("Mvpn");
            mid = json.optString("Mid");
            carId = json.optString("CarId");
            idCardNumber = json.optString("IdCardNumber");
            promoCode = json.optString("PromoCode");
            // A missing or unreadable Tip reads as 0.
            tip = json.optInt("Tip");
            drvChatRoom = json.optBoolean("DrvChatRoom");
            // place never returns null, so both getters always give an Address, with "" text and
            // no position when the key is missing.
            onAddress = place(json.optJSONObject("OnAddress"));
            offAddress = place(json.optJSONObject("OffAddress"));
            JSONObject tipObj = json.optJSONObject("TipShow");
            // TipShow is an inner class of BookingEstimate, so a new BookingEstimate is created
            // only to serve as its enclosing instance.
            if (tipObj != null) tipShow = new BookingEstimate().new TipShow(tipObj);
        }

        /**
         * Turns a place object of the reply into an Address that has only its text and position
         * filled.
         */
        private static Address place(JSONObject jo) {
            if (jo == null) return new Address("", null);
            // The keys here are Lat and Lng, capitalized, unlike in Address.toJson. Both must be
            // present or the place has no position, and a non-number becomes NaN through
            // optDouble.
            LatLng location = jo.has("Lat") && jo.has("Lng") ? new LatLng(jo.optDouble("Lat"), jo.optDouble("Lng")) : null;
            // The two-argument constructor puts the text into both address and display, marks the
            // place visible, sets precise to "1" and leaves the other parts empty.
            return new Address(jo.optString("Address"), location);
        }

        public String getId() {
            return id;
        }

        public String getOrderType() {
            return orderType;
        }

        /** The state as shown. */
        public String getState() {
            return state;
        }

        public String getUseTime() {
            return useTime;
        }

        public String getWorkId() {
            return workId;
        }

        public String getBookWid() {
            return bookWid;
        }

        /** The driver's code; "" while no driver took the order. */
        public String getMvpn() {
            return mvpn;
        }

        public String getMid() {
            return mid;
        }

        public String getCarId() {
            return carId;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public int getTip() {
            return tip;
        }

        /** True when the member may chat with the driver. */
        public boolean isDrvChatRoom() {
            return drvChatRoom;
        }

        public Address getOnAddress() {
            return onAddress;
        }

        public Address getOffAddress() {
            return offAddress;
        }

        /** The tip choices; null when the order takes no tip. */
        public BookingEstimate.TipShow getTipShow() {
            return tipShow;
        }
    }
}
