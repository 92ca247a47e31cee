/*
 * Exercises four stores (FavoriteDb, WorkDb, HistoryDb and SigningDb) on the Robolectric
 * application context. Each test opens a handle, writes, reads back and closes it. The favorites
 * test also reads through FavoriteBean's static helpers between a close and a reopen. Across the
 * stores, a second insert under the same key returns false, an update changes the existing row,
 * and a lookup of a missing key returns null or false.
 */
package com.obtetec.gettaxi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.bean.SigningAccountId;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.Work;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tables of mtaxi.db as the screens and tasks use them: each opens, works and closes its own handle.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /** FavoriteNew saves home and a place, FavoriteNew replaces home, FavoriteDetail deletes. */
    @Test
    public void favoritesAreSavedReplacedAndDeleted() {
        // The home row is found by this localized name, so it must come from resources for
        // getFavoriteHome to match it.
        String home = app.getString(R.string.favorite_home);
        FavoriteDb db = new FavoriteDb(app);
        db.open();
        assertTrue(db.insert(home, new Address("Home 1", new LatLng(25.03, 121.56))));
        assertTrue(db.insert("Gym", new Address("Gym 9", new LatLng(25.05, 121.52))));
        // The handle is closed before FavoriteBean reads, so the helpers see the committed rows.
        db.close();

        FavoriteBean stored = FavoriteBean.getFavoriteHome(app);
        assertEquals("Home 1", stored.getAddress().getDisplay());
        assertEquals(25.03, stored.getAddress().getLocation().latitude, 1e-9);
        // Home is not in getFavoriteList, so the gym is its first entry.
        FavoriteBean gym = FavoriteBean.getFavoriteList(app).get(0);
        assertEquals("Gym", gym.getName());

        db.open();
        // The update goes by the stored row's id, so home stays a single row with the new address.
        db.update(stored.getId(), home, new Address("Home 2", new LatLng(25.04, 121.57)));
        assertEquals(1, db.delete(gym.getId()));
        // The one row left is home. getFavoriteList is nonetheless empty at the end, since that
        // list leaves home out.
        assertEquals(1, db.getAll().size());
        db.close();
        assertEquals("Home 2", FavoriteBean.getFavoriteHome(app).getAddress().getDisplay());
        assertTrue(FavoriteBean.getFavoriteList(app).isEmpty());
    }

    /** DoDispatch stores the new work; the pay and on-car screens update it; a cancel removes it. */
    @Test
    public void workIsStoredUpdatedAndDeleted() {
        DispatchInfo info = new DispatchInfo();
        info.getPoint().add(new Address("Station", new LatLng(25.04, 121.51)));
        WorkDb db = new WorkDb(app);
        db.open();
        assertTrue(db.insert(new Work("W1", info)));
        // The work id is the key: a second "W1" is refused, whatever its dispatch info.
        assertFalse(db.insert(new Work("W1", null)));
        // The values 3, "card" and true are read back below as the paymethod, the encoded card
        // number and the bonus flag.
        assertTrue(db.updatePaymethod("W1", 3, "v2", "card", true));
        assertTrue(db.updateOnCarAskTime("W1", "20240101120000"));
        // An update of an unknown work id returns false rather than throwing.
        assertFalse(db.updateOnCarAskTime("nope", "1"));
        db.close();

        // Reopening shows the updates outlived the first handle.
        db.open();
        Work stored = db.getWorkById("W1");
        assertEquals("Station", stored.getDispatchInfo().getPoint().get(0).getDisplay());
        assertEquals(3, stored.getPayState().getPaymethod());
        assertEquals("card", stored.getPayState().getEncodeCardNo());
        assertTrue(stored.getPayState().isBonus());
        assertEquals("20240101120000", stored.getDispatchState().getOnCarAskTime());
        assertEquals(1, db.deleteByWorkId("W1"));
        // After the delete removes one row, the lookup returns null.
        assertNull(db.getWorkById("W1"));
        db.close();
    }

    /** GetWorkIdDetail: insert hides the row until update marks it valid; read-only is kept. */
    @Test
    public void historyRowShowsOnceTheDetailIsStored() throws Exception {
        // The work's id and state come from JSON, and the detail is set apart from them.
        Work work = new Work(new JSONObject().put("work_id", "W2").put("state", 2));
        work.setDetail(new JSONObject()
                .put("dispatch_state", new JSONObject().put("read_only", "1"))
                .put("car_info", new JSONObject().put("car_id", "CAR-7")));
        HistoryDb db = new HistoryDb(app);
        db.open();
        assertTrue(db.insert(new History(work)));
        // Right after the insert, the row is not yet returned by getByWorkId.
        assertNull(db.getByWorkId("W2"));
        assertFalse(db.insert(new History(work)));
        // update(work) stores the detail, after which the row is returned, with car_id "CAR-7" as
        // its driver.
        db.update(work);
        db.updateReadOnly("W2", 1);
        History history = db.getByWorkId("W2");
        assertEquals("CAR-7", history.getDriver());
        assertEquals(1, history.getReadOnly());
        // getAll returns just the one row, since the duplicate insert was refused.
        assertEquals(1, db.getAll(app).size());
        db.close();
    }

    /** MenuOpenSigningNotTelOpen: first link inserts, a later one updates the company's account. */
    @Test
    public void signingAccountIsInsertedThenUpdated() {
        SigningDb db = new SigningDb(app);
        db.open();
        // A company with no linked account gives null.
        assertNull(db.getSigningMember("C1"));
        assertTrue(db.insert(new SigningAccountId("C1", "0911")));
        // A second insert for "C1" is refused; the change has to go through updateAccountId.
        assertFalse(db.insert(new SigningAccountId("C1", "0922")));
        db.updateAccountId("C1", "0933");
        assertEquals("0933", db.getSigningMember("C1").getAccountId());
        assertEquals(1, db.getAll().size());
        db.close();
    }
}
