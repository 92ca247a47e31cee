/*
 * Holds a contact's name and phone as a Chip, plus an integer type that stays 0 unless the
 * three-argument constructor sets it.
 */
package com.obtetec.gettaxi.menu;

import com.obtetec.object.Chip;

public class Tag implements Chip {

    private String mName;
    private String mPhone;
    private int mType = 0;

    public Tag(String text, String phone) {
        this.mName = text;
        this.mPhone = phone;
    }
    /**
     * Sets the name and phone through the two-argument constructor first, then the type.
     */
    public Tag (String text , String phone , int type){
        this(text,phone);
        this.mType = type;
    }


    @Override
    public String getText() {
        return mName;
    }
    @Override
    public String getPhone(){return  mPhone;}
    public int getType(){return mType;}


}
