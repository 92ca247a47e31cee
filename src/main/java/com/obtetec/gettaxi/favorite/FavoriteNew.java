/*
 * One activity instance switches between two layouts by calling setContentView again. The fields
 * target, address, name and isConfirmStep therefore carry the draft across each switch. The select
 * step starts one of three pickers for a result. onActivityResult accepts an address from any of
 * them only when it has a location, then moves to the confirm step. The confirm step builds a map
 * preview that cannot be moved, and its complete button writes the place through FavoriteDb.
 */
package com.obtetec.gettaxi.favorite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.database.FavoriteDb;
import com.obtetec.gettaxi.menu.HistoryRecent;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

/**
 * Adds a favorite place in two steps: pick an address (search, recent history or map), then
 * confirm its name on a map preview and save it into FavoriteDb. Extra "target" 1 saves the home
 * place and 2 the company place (their names are fixed and an existing one is replaced); without
 * it a named favorite is added. Saving returns RESULT_OK.
 */
public class FavoriteNew extends BaseActivity {

    /**
     * Values of the "target" extra. Any value other than 1 or 2 falls to the plain-favorite branch
     * in getTitleText, showConfirmStep and save.
     */
    public static final int TARGET_FAVORITE = 0;
    public static final int TARGET_HOME = 1;
    public static final int TARGET_COMPANY = 2;
    /**
     * Request codes that let onActivityResult recognise its own three pickers and ignore any other
     * result.
     */
    private static final int REQUEST_AUTOCOMPLETE = 1;
    private static final int REQUEST_HISTORY = 2;
    private static final int REQUEST_MAP = 3;

    /**
     * Read once in onCreate. It decides the title, whether the name is locked, and whether save
     * updates or inserts.
     */
    private int target;
    /**
     * Null until a picker returns an address with a location. showConfirmStep needs it non-null
     * because it reads the display text and location.
     */
    private Address address;
    /**
     * Tells onBackPressed which of the two layouts is on screen.
     */
    private boolean isConfirmStep;
    /**
     * Keeps the typed name only when the user leaves the confirm step by tapping the address, so
     * the name can be put back on return.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = getIntent().getIntExtra("target", TARGET_FAVORITE);
        showSelectStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three pickers answer the same way, with a serializable "address" extra. A result
        // without a location is dropped because the map preview needs a LatLng, and the current
        // step stays on screen.
        if ((requestCode == REQUEST_AUTOCOMPLETE || requestCode == REQUEST_HISTORY || requestCode == REQUEST_MAP)
                && resultCode == RESULT_OK && data != null) {
            Address selected = (Address) data.getSerializableExtra("address");
            if (selected != null && selected.getLocation() != null) {
                address = selected;
                showConfirmStep();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the confirm step returns to the address step.
        if (isConfirmStep) {
            showSelectStep();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Used as the title on both steps and passed to the autocomplete picker. It is also the fixed
     * name for home and company.
     */
    private String getTitleText() {
        switch (target) {
            case TARGET_HOME:
                return app.getString(R.string.favorite_home);
            case TARGET_COMPANY:
                return app.getString(R.string.favorite_company);
            default:
                return app.getString(R.string.favorite_new_favorite);
        }
    }

    /**
     * Rebuilds the select layout from scratch on every entry, so each listener is bound again to
     * the new views.
     */
    private void showSelectStep() {
        isConfirmStep = false;
        // The map preview belongs to the confirm layout, which is about to be replaced.
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map_container);
        // commitNow removes the fragment at once, before setContentView drops the container it
        // sits in. On the first entry from onCreate there is no fragment, so this is skipped.
        if (mapFragment != null)
            getSupportFragmentManager().beginTransaction().remove(mapFragment).commitNow();
        setContentView(R.layout.activity_new_favorite);
        TextView title = findViewById(R.id.title);
        TextView textAddress = findViewById(R.id.text_address);
        MtaxiButton btnClose = findViewById(R.id.btn_close);
        MtaxiButton btnComplete = findViewById(R.id.btn_complete);
        MtaxiButton btnHistory = findViewById(R.id.btn_history);
        MtaxiButton btnMap = findViewById(R.id.btn_map);

        title.setText(getTitleText());
        // Prefers the localized display text and falls back to the plain display when it is empty.
        // With no address yet, the field keeps its layout text.
        if (address != null)
            textAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());
        btnClose.setOnClickListener(v -> finish());
        textAddress.setOnClickListener(v -> {
            Intent intent = new Intent(FavoriteNew.this, AutocompleteAddress.class);
            Bundle bundle = new Bundle();
            // The current address, which may still be null, is handed to the picker as its
            // starting value.
            bundle.putSerializable("address", address);
            bundle.putString("title", getTitleText());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_AUTOCOMPLETE);
        });
        btnHistory.setOnClickListener(v -> startActivityForResult(new Intent(FavoriteNew.this, HistoryRecent.class), REQUEST_HISTORY));
        btnMap.setOnClickListener(v -> {
            Intent intent = new Intent(FavoriteNew.this, MapEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_MAP);
        });
        // Tapping complete with no address acts as a tap on the address field, opening the search
        // picker instead of the confirm step.
        btnComplete.setOnClickListener(v -> {
            if (address != null)
                showConfirmStep();
            else
                textAddress.performClick();
        });
    }

    private void showConfirmStep() {
        isConfirmStep = true;
        setContentView(R.layout.activity_new_favorite_confirm);
        TextView title = findViewById(R.id.title);
        EditText editName = findViewById(R.id.edit_name);
        TextView editAddress = findViewById(R.id.edit_address);
        MtaxiButton btnClose = findViewById(R.id.btn_close);
        MtaxiButton btnComplete = findViewById(R.id.btn_complete);
        MtaxiButton btnDelete = findViewById(R.id.btn_delete);

        title.setText(getTitleText());
        // The confirm layout has a delete button, but a new favorite has nothing stored to delete.
        btnDelete.setVisibility(View.GONE);
        // Home and company keep their fixed names.
        if (target == TARGET_HOME || target == TARGET_COMPANY) {
            editName.setText(getTitleText());
            editName.setEnabled(false);
        } else if (name != null) {
            // For a plain favorite, this restores the name typed before going back to pick another
            // address. On first entry name is null and the field stays as laid out.
            editName.setText(name);
        }
        editAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());
        // The name is saved before the layout swap because the EditText holding it is thrown away
        // by setContentView.
        editAddress.setOnClickListener(v -> {
            name = editName.getText().toString();
            showSelectStep();
        });
        // Close on this step goes back to the address step rather than finishing the activity.
        btnClose.setOnClickListener(v -> showSelectStep());
        btnComplete.setOnClickListener(v -> {
            String favoriteName = editName.getText().toString().trim();
            // A name made only of spaces trims to empty and is rejected with a dialog; nothing is
            // written.
            if (favoriteName.length() == 0) {
                JDialog.showDialog(FavoriteNew.this, app.getString(R.string.note), app.getString(R.string.favorite_name_empty), -1,
                        app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
                return;
            }
            save(favoriteName);
        });
        showMap(address);
    }

    private void showMap(Address address) {
        // A new map fragment is created each time the confirm step is shown. replace swaps out any
        // earlier one in map_container.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(googleMap -> {
            // Preview only: all gestures are off, one marker sits on the address, and the camera
            // is centred there at zoom 16.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.addMarker(new MarkerOptions().position(address.getLocation()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLocation(), 16));
        });
    }

    private void save(String favoriteName) {
        // Home and company are single places: a stored one is replaced.
        FavoriteBean existing = null;
        // With TARGET_FAVORITE, existing stays null, so every save for that target inserts a new
        // row.
        if (target == TARGET_HOME)
            existing = FavoriteBean.getFavoriteHome(this);
        else if (target == TARGET_COMPANY)
            existing = FavoriteBean.getFavoriteCompany(this);
        // The database is opened only around the single write and closed right after it.
        FavoriteDb db = new FavoriteDb(this);
        db.open();
        if (existing != null)
            db.update(existing.getId(), favoriteName, address);
        else
            db.insert(favoriteName, address);
        db.close();
        // FavoritePlace starts this with REQUEST_NEW and rebuilds its list when RESULT_OK comes
        // back.
        setResult(RESULT_OK);
        finish();
    }
}
