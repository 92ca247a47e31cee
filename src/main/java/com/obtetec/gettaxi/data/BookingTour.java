/*
 * Parses the booking server's chartered-tour tree: tour groups, each holding tours, and each tour
 * holding its note lines, detail page and order-form choices. Nested arrays go through the private
 * list helper, which takes a constructor reference as Maker and skips non-object entries. Styling
 * fields fall back to fixed sizes and colours when absent. Only the top-level group list, a tour's
 * detail and order information, and the order form's fee list can be null; the other lists are
 * always built.
 */
package com.obtetec.gettaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chartered tours of the booking server, grouped by tour group. Each tour carries its list
 * card (name, image, price, notes), its detail page and what its order form offers.
 */
public class BookingTour implements Serializable {
    /**
     * Null when "TourTravelList" is absent, empty when the array has no objects.
     */
    private ArrayList<TourTravelList> tourTravelList;

    /** Without "TourTravelList" (no tours offered) the list stays null. */
    public BookingTour(JSONObject json) {
        JSONArray ja = json.optJSONArray("TourTravelList");
        if (ja != null) {
            tourTravelList = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null) tourTravelList.add(new TourTravelList(jo));
            }
        }
    }

    public ArrayList<TourTravelList> getTourTravelList() {
        return tourTravelList;
    }

    /** Reads the objects of a list; other entries are skipped. A null array gives an empty list. */
    private static <T> ArrayList<T> list(JSONArray ja, Maker<T> make) {
        ArrayList<T> list = new ArrayList<>();
        // Returns a new non-null list in every case, so lists built through this helper are never
        // null. For example, [{...}, 5, null] gives a single item.
        if (ja == null) return list;
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo != null) list.add(make.make(jo));
        }
        return list;
    }

    /**
     * Lets constructor references such as TourTravel::new build each item. It is private, so only
     * this file's types use it.
     */
    private interface Maker<T> {
        T make(JSONObject json);
    }

    /** The tours of one tour group (a tab). */
    public static class TourTravelList implements Serializable {
        private String tourGroup;
        private ArrayList<TourTravel> tourTravel;

        public TourTravelList(JSONObject json) {
            tourGroup = json.optString("TourGroup");
            // A group without "TourTravel" gets an empty tour list rather than null.
            tourTravel = list(json.optJSONArray("TourTravel"), TourTravel::new);
        }

        public String getTourGroup() {
            return tourGroup;
        }

        public ArrayList<TourTravel> getTourTravel() {
            return tourTravel;
        }
    }

    /**
     * One tour. price may be "prefix&old&new" to show a struck-through old price.
     */
    public static class TourTravel implements Serializable {
        private int sn;
        private String name;
        private float nameSize;
        private String image;
        private String tourGroup;
        private int tourHour;
        private String price;
        private String originalPrice;
        private ArrayList<DescNote> descNoteList;
        private TourDetail tourDetail;
        private TourOrderInformation tourOrderInformation;

        public TourTravel(JSONObject json) {
            sn = json.optInt("Sn");
            name = json.optString("Name");
            // NameSize falls back to 18 when absent or not numeric, then is narrowed to float.
            nameSize = (float) json.optDouble("NameSize", 18);
            image = json.optString("Image");
            tourGroup = json.optString("TourGroup");
            tourHour = json.optInt("TourHour");
            price = json.optString("Price");
            // Must follow the read of price. Without "OriginalPrice" both fields hold the same
            // text, so Price "1200" alone gives price and originalPrice both "1200".
            originalPrice = json.optString("OriginalPrice", price);
            descNoteList = list(json.optJSONArray("DescNote"), DescNote::new);
            JSONObject detail = json.optJSONObject("TourDetail");
            // tourDetail and tourOrderInformation are null when their objects are absent, so
            // callers must check both before use.
            tourDetail = detail != null ? new TourDetail(detail) : null;
            JSONObject order = json.optJSONObject("TourOrderInformation");
            tourOrderInformation = order != null ? new TourOrderInformation(order) : null;
        }

        public int getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public float getNameSize() {
            return nameSize;
        }

        public String getImage() {
            return image;
        }

        public String getTourGroup() {
            return tourGroup;
        }

        public int getTourHour() {
            return tourHour;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public ArrayList<DescNote> getDescNoteList() {
            return descNoteList;
        }

        public TourDetail getTourDetail() {
            return tourDetail;
        }

        public TourOrderInformation getTourOrderInformation() {
            return tourOrderInformation;
        }
    }

    /** The detail page of a tour: its description blocks and images. */
    public static class TourDetail implements Serializable {
        private ArrayList<DescContent> descContentList;
        private ArrayList<String> imageList;

        public TourDetail(JSONObject json) {
            descContentList = list(json.optJSONArray("DescContent"), DescContent::new);
            // Always non-null. Each entry is taken as text through optString, including entries
            // that are not strings.
            imageList = new ArrayList<>();
            JSONArray images = json.optJSONArray("Image");
            if (images != null) {
                for (int i = 0; i < images.length(); i++)
                    imageList.add(images.optString(i));
            }
        }

        public ArrayList<DescContent> getDescContentList() {
            return descContentList;
        }

        public ArrayList<String> getImageList() {
            return imageList;
        }
    }

    /** What the order form of a tour offers. */
    public static class TourOrderInformation implements Serializable {
        private String name;
        private ArrayList<BookingCarType> bookingCarTypes;
        private ArrayList<DescNote> descNoteList;
        private ArrayList<OnAddress> onAddressList;
        private ArrayList<BookingOtherFee> otherFeeList;

        public TourOrderInformation(JSONObject json) {
            name = json.optString("Name");
            bookingCarTypes = list(json.optJSONArray("CarType"), BookingCarType::new);
            descNoteList = list(json.optJSONArray("DescNote"), DescNote::new);
            onAddressList = list(json.optJSONArray("OnAddress"), OnAddress::new);
            // Unlike the other lists in this file, otherFeeList is null when "OtherFee" is absent
            // and a list (possibly empty) when it is present.
            otherFeeList = json.optJSONArray("OtherFee") == null ? null : list(json.optJSONArray("OtherFee"), BookingOtherFee::new);
        }

        public String getName() {
            return name;
        }

        public ArrayList<BookingCarType> getBookingCarTypes() {
            return bookingCarTypes;
        }

        public ArrayList<DescNote> getDescNoteList() {
            return descNoteList;
        }

        public ArrayList<OnAddress> getOnAddressList() {
            return onAddressList;
        }

        public ArrayList<BookingOtherFee> getOtherFeeList() {
            return otherFeeList;
        }
    }

    /** A pick-up place a tour starts from. */
    public static class OnAddress implements Serializable {
        private int addressSn;
        private String name;

        public OnAddress(JSONObject json) {
            // An absent or non-numeric "AddressSn" gives 0.
            addressSn = json.optInt("AddressSn");
            name = json.optString("Name");
        }

        public int getAddressSn() {
            return addressSn;
        }

        public String getName() {
            return name;
        }
    }

    /** A styled note line: text, size in sp, colours and alphas (0 to 1). */
    public static class DescNote implements Serializable {
        private String content;
        private float contentSize;
        private String contentTextColor;
        private double contentTextAlpha;
        private String contentBackGroundColor;
        private double contentBackGroundAlpha;

        public DescNote(JSONObject json) {
            content = json.optString("Content");
            // Defaults: size 14, black text on a white background, and both alphas 1. Values the
            // server sends are kept as they are, with no clamping to the 0 to 1 range.
            contentSize = (float) json.optDouble("ContentSize", 14);
            contentTextColor = json.optString("ContentTextColor", "#000000");
            contentTextAlpha = json.optDouble("ContentTextAlpha", 1);
            contentBackGroundColor = json.optString("ContentBackGroundColor", "#FFFFFF");
            contentBackGroundAlpha = json.optDouble("ContentBackGroundAlpha", 1);
        }

        public String getContent() {
            return content;
        }

        public float getContentSize() {
            return contentSize;
        }

        public String getContentTextColor() {
            return contentTextColor;
        }

        public double getContentTextAlpha() {
            return contentTextAlpha;
        }

        public String getContentBackGroundColor() {
            return contentBackGroundColor;
        }

        public double getContentBackGroundAlpha() {
            return contentBackGroundAlpha;
        }
    }

    /** A description block of the detail page: a title and its content, each styled. */
    public static class DescContent implements Serializable {
        private String title;
        private float titleSize;
        private String titleColor;
        private String content;
        private float contentSize;
        private String contentColor;

        public DescContent(JSONObject json) {
            title = json.optString("Title");
            // Defaults: title size 16, content size 14, and both colours #000000.
            titleSize = (float) json.optDouble("TitleSize", 16);
            titleColor = json.optString("TitleColor", "#000000");
            content = json.optString("Content");
            contentSize = (float) json.optDouble("ContentSize", 14);
            contentColor = json.optString("ContentColor", "#000000");
        }

        public String getTitle() {
            return title;
        }

        public float getTitleSize() {
            return titleSize;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getContent() {
            return content;
        }

        public float getContentSize() {
            return contentSize;
        }

        public String getContentColor() {
            // Colours are kept as text and never parsed here, so a malformed value only shows up
            // where a caller parses it.
            return contentColor;
        }
    }
}
