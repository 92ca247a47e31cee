/*
 * Checks that Page.goTo decides by the signed-in profile's role whether the asked-for page or the
 * register screen opens, judged by goTo's return value and by the next activity the Robolectric
 * shadow recorded on the host.
 */
package com.obtetec.gettaxi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.login.ActivityRegister;
import com.obtetec.gettaxi.menu.MenuMainPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page.goTo: members get the page, guests the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * An empty BaseActivity subclass, so goTo gets a real activity of the app to start its intents
     * from.
     */
    public static class Host extends BaseActivity {
    }

    private Host host(String role) throws Exception {
        // setup() runs the host through create, start and resume before the profile is stored.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((TaxiApp) host.getApplication()).setMemberProfile(new MemberProfile(host.getResources(),
                new JSONObject("{\"phone\":\"0912000000\",\"short_phone\":\"912\",\"password\":\"pw\",\"role\":\"" + role + "\"}")));
        // Every profile field is fixed except role, so the two tests differ only by that value.
        return host;
    }

    @Test
    public void memberOpensMenu() throws Exception {
        Host host = host("1");
        assertTrue(Page.PAGE_MENU.goTo(host, null, null));
        assertEquals(MenuMainPage.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestGetsLoginPrompt() throws Exception {
        Host host = host("44");
        // With role "44", goTo returns false and starts ActivityRegister instead of the menu.
        assertFalse(Page.PAGE_MENU.goTo(host, null, null));
        assertEquals(ActivityRegister.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this check sees the booking
        // page's own redirect, not the menu's leftover one.
        assertFalse(Page.PAGE_BOOKING.goTo(host, null, null));
        assertEquals(ActivityRegister.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
