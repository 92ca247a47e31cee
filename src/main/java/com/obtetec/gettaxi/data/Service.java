package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.Form;
import com.obtetec.gettaxi.bean.GpsRangeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A service tab of the home page (e.g. "taxi", "fex"). type "2" opens link in the web view,
 * "4" in the browser; the forms are the booking kinds the service offers.
 */
public class Service implements Serializable {
    private String id;
    private String type;
    private String name;
    private String link;
    private boolean gps;
    private GpsRangeBean range;
    private ArrayList<Form> form;

    /**
     * The fallback tab: the taxi service without forms.
     */
    public Service() {
        id = "taxi";
        type = "1";
        name = TaxiApp.getAppContext().getString(R.string.map_main_get_car);
        link = "";
        form = new ArrayList<>();
    }

    public Service(String id, JSONObject json) {
        this.id = id;
        type = json.optString("type");
        name = json.optString("name");
        link = json.optString("link");
        range = Condition.rangeOf(json.optJSONArray("range"));
        gps = "Y".equals(json.optString("gps")) && range != null;
        form = new ArrayList<>();
        JSONArray forms = json.optJSONArray("form");
        if (forms != null) {
            for (int i = 0; i < forms.length(); i++) {
                JSONObject jo = forms.optJSONObject(i);
                if (jo != null)
                    form.add(new Form(jo));
            }
        }
    }

    /**
     * The "service" object maps each service id to its settings, in display order. A null
     * object gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<Service> initByDict(JSONObject dict) {
        ArrayList<Service> list = new ArrayList<>();
        if (dict == null) return list;
        Iterator<String> keys = dict.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject jo = dict.optJSONObject(key);
            if (jo != null)
                list.add(new Service(key, jo));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public boolean isGps() {
        return gps;
    }

    public GpsRangeBean getRange() {
        return range;
    }

    public ArrayList<Form> getForm() {
        return form;
    }
}
