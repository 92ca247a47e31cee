package com.obtetec.gettaxi.data;

import java.io.Serializable;

/**
 * The contact person of a booking, when it is not the member.
 */
public class BookingContact implements Serializable {
    private String name;
    private String phone;

    public BookingContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
