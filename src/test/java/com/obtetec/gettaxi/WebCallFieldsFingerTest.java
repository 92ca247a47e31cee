package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.JDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** The web call page that a link opens with its two points, by a finger, on Robolectric's window and a phone's. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebCallFieldsFingerTest extends BothWindows {
    public WebCallFieldsFingerTest(String window) {
        super(window);
    }

    /** A link opens the web call page with its origin and destination: one touch on each field opens its point's picker. */
    @Test
    public void eachPointOpensItsPickerOnOneTouch() throws Exception {
        WebCallCarActivity web = opened("\"on_addr\":\"Web Call Origin Sq\"");
        Screens.press(web.findViewById(R.id.edit_destination));
        assertEquals(1, Screens.started(web, AutocompleteAddress.class).getIntExtra("target", -1));
        Screens.press(web.findViewById(R.id.edit_origin));
        assertEquals(0, Screens.started(web, AutocompleteAddress.class).getIntExtra("target", -1));
        Screens.settle();
    }

    /** A link with a fixed origin and a destination opens the web call page: a touch on the destination opens its picker with the destination. */
    @Test
    public void fixedOriginLinkOpensTheDestinationsPicker() throws Exception {
        WebCallCarActivity web = opened("\"on_addr_mode\":\"only\",\"on_addr\":\"Web Call Origin Sq\"");
        Screens.press(web.findViewById(R.id.edit_destination));
        Intent picker = Screens.started(web, AutocompleteAddress.class);
        assertEquals(1, picker.getIntExtra("target", -1));
        assertEquals("Web Call Dest Rd", ((Address) picker.getSerializableExtra("address")).getDisplay());
        Screens.settle();
    }

    /** The web call page that a link opens from the launcher, with the given origin fields and a destination, once its call settings' answer ends its loading. */
    private static WebCallCarActivity opened(String origin) throws Exception {
        StandInServer server = StandInServer.start();
        server.places.add("", "No. 1, Songren Rd", 25.0330, 121.5620);
        Screens.locatedAt(25.0330, 121.5620);
        String link = "{\"type\":\"web\",\"parajson\":{\"page\":\"webcallcar\"},"
                + "\"onjson\":{" + origin + ",\"on_lat\":25.0478,\"on_lng\":121.517},"
                + "\"offjson\":{\"off_addr\":\"Web Call Dest Rd\",\"off_lat\":25.0330,\"off_lng\":121.5620}}";
        MainActivity home = Screens.open(Robolectric.buildActivity(Controller.class, RouterJoinsTest.launch(Tasks.newPhone(),
                Uri.parse("gettaxi://open?cmd=call&injson=" + Uri.encode(link)))).setup().get(), MainActivity.class);
        WebCallCarActivity web = Screens.open(home, WebCallCarActivity.class);
        Screens.waitFor(() -> JDialog.loading == null || !JDialog.loading.isShowing());
        return web;
    }
}
