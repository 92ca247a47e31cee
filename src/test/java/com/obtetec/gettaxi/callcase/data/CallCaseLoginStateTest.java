/*
 * Checks that CallCaseLoginState counts a login as correct only when Status is exactly "OK", and
 * that it reads the customer fields from the same JSON.
 */
package com.obtetec.gettaxi.callcase.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CallCaseLogin: only Status "OK" is a login; the customer data come with it. */
@RunWith(RobolectricTestRunner.class)
public class CallCaseLoginStateTest {

    @Test
    public void okStatusOnly() throws Exception {
        CallCaseLoginState ok = new CallCaseLoginState(new JSONObject("{\"Status\":\"OK\",\"companyName\":\"Co\",\"cellPhone\":\"0912\"}"));
        assertTrue(ok.isCorrect());
        assertEquals("Co", ok.getCompany());
        assertEquals("0912", ok.getCellPhone());
        // A missing contact reads as an empty string, not null.
        assertEquals("", ok.getContact());
        // The match is case-sensitive: "ok" fails.
        assertFalse(new CallCaseLoginState(new JSONObject("{\"Status\":\"ok\"}")).isCorrect());
        assertFalse(new CallCaseLoginState(new JSONObject("{}")).isCorrect());
    }
}
