package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    /** The phone field of the phone registration keeps the digits of a typed or pasted number, ten at most. */
    @Test
    public void phoneFieldKeepsTheDigits() {
        EditText phone = new EditText(ApplicationProvider.getApplicationContext());
        phone.setFilters(UiHelper.getPhoneFilters());
        phone.setText("0912-345-678");
        assertEquals("0912345678", phone.getText().toString());
        phone.append("9");
        assertEquals("0912345678", phone.getText().toString());
    }
}
