package com.obtetec.object;

/**
 * One chip of a ChipView: a contact's name (the chip text) and phone.
 */
public interface Chip {
    String getText();

    String getPhone();
}
