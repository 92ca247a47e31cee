package com.obtetec.gettaxi.bean;

import android.content.Context;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.database.FavoriteDb;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A favorite place: its FavoriteDb row id ("" when not stored there), name and address. Home and
 * company are the rows named R.string.favorite_home / R.string.favorite_company.
 */
public class FavoriteBean implements Serializable {
    private String id;
    private String name;
    private Address address;

    public FavoriteBean(String id, String name, Address address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The stored home place, or null when there is none.
     */
    public static FavoriteBean getFavoriteHome(Context context) {
        return findByName(context, context.getString(R.string.favorite_home));
    }

    /**
     * The stored company place, or null when there is none.
     */
    public static FavoriteBean getFavoriteCompany(Context context) {
        return findByName(context, context.getString(R.string.favorite_company));
    }

    /**
     * The stored favorites other than home and company, in FavoriteDb order; empty, never null.
     */
    public static ArrayList<FavoriteBean> getFavoriteList(Context context) {
        String home = context.getString(R.string.favorite_home);
        String company = context.getString(R.string.favorite_company);
        ArrayList<FavoriteBean> list = new ArrayList<>();
        for (FavoriteBean bean : getAll(context)) {
            if (!home.equals(bean.getName()) && !company.equals(bean.getName())) {
                list.add(bean);
            }
        }
        return list;
    }

    private static FavoriteBean findByName(Context context, String name) {
        for (FavoriteBean bean : getAll(context)) {
            if (name.equals(bean.getName())) {
                return bean;
            }
        }
        return null;
    }

    private static ArrayList<FavoriteBean> getAll(Context context) {
        FavoriteDb db = new FavoriteDb(context);
        db.open();
        ArrayList<FavoriteBean> all = db.getAll();
        db.close();
        return all;
    }
}
