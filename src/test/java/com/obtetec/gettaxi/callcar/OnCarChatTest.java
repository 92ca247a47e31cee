/*
 * Opens the on-car ride screen for a logged-in member's focused ride, clicks its chat button, and
 * checks that exactly one chat room starts, carrying the ride's work and member ids.
 */
package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.dispatch.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The on-car screen's chat button. */
@RunWith(RobolectricTestRunner.class)
public class OnCarChatTest {

    @Test
    public void chatButtonOpensOneChatRoom() throws Exception {
        TaxiApp app = Screens.login(null);
        Screens.focus(app, "W6", 5, Screens.rideDetail());
        // The ride screen is reached through a set-up Controller rather than built on its own.
        OnCar ride = Screens.open(Robolectric.buildActivity(Controller.class).setup().get(), OnCar.class);

        ride.findViewById(R.id.edit_chatting).performClick();
        Intent chat = Screens.started(ride, ChatActivity.class);
        assertEquals("W6", chat.getStringExtra("wid"));
        assertEquals("M9", chat.getStringExtra("mid"));
        // Drains every remaining started activity of the ride screen; any later chat room start
        // means the click opened a second room.
        for (Intent next; (next = shadowOf(ride).getNextStartedActivity()) != null; )
            assertNotEquals("a second chat room opened", ChatActivity.class.getName(), next.getComponent().getClassName());
    }
}
