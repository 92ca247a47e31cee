/*
 * Loads the favorite from the intent, fills the name field and address label, and previews the
 * address on a map added at runtime. Tapping the address opens AutocompleteAddress with the
 * current address. A result that has a location replaces the held address, and saving writes it
 * with the trimmed name under the favorite's id. Save and delete each open a FavoriteDb, act,
 * close it, then finish with RESULT_OK.
 */
package com.obtetec.gettaxi.favorite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.database.FavoriteDb;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

/**
 * Edits or deletes one stored favorite (extra "favorite"). Saving or deleting returns RESULT_OK,
 * on which the opening list reloads.
 */
public class FavoriteDetail extends BaseActivity {

    /**
     * Matched in onActivityResult so that only the address picker's result changes the address.
     */
    private static final int REQUEST_AUTOCOMPLETE = 1;

    private MtaxiButton btnClose, btnComplete, btnDelete;
    private EditText editName;
    private TextView editAddress, title;
    private FavoriteBean favorite;
    private Address address;
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_favorite_confirm);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or missing data leave the address unchanged.
        if (requestCode == REQUEST_AUTOCOMPLETE && resultCode == RESULT_OK && data != null) {
            Address selected = (Address) data.getSerializableExtra("address");
            // A pick without a location is ignored, which keeps the earlier address and its map
            // marker.
            if (selected != null && selected.getLocation() != null) {
                address = selected;
                showAddress();
            }
        }
    }

    private void findView() {
        btnClose = findViewById(R.id.btn_close);
        btnComplete = findViewById(R.id.btn_complete);
        btnDelete = findViewById(R.id.btn_delete);
        editName = findViewById(R.id.edit_name);
        editAddress = findViewById(R.id.edit_address);
        title = findViewById(R.id.title);
    }

    private void setListener() {
        btnClose.setOnClickListener(v -> finish());
        editAddress.setOnClickListener(v -> {
            Intent intent = new Intent(FavoriteDetail.this, AutocompleteAddress.class);
            Bundle bundle = new Bundle();
            // Passes the current address so the picker can start from it.
            bundle.putSerializable("address", address);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_AUTOCOMPLETE);
        });
        btnComplete.setOnClickListener(v -> {
            String name = editName.getText().toString().trim();
            // The name is trimmed first, so a name of only spaces counts as empty and blocks the
            // save.
            if (name.length() == 0) {
                JDialog.showDialog(FavoriteDetail.this, app.getString(R.string.note), app.getString(R.string.favorite_name_empty), -1,
                        app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
                return;
            }
            FavoriteDb db = new FavoriteDb(FavoriteDetail.this);
            db.open();
            // Writes the held address, which is either the favorite's original or the last located
            // pick.
            db.update(favorite.getId(), name, address);
            db.close();
            setResult(RESULT_OK);
            finish();
        });
        btnDelete.setOnClickListener(v -> JDialog.showDialog(FavoriteDetail.this, app.getString(R.string.note),
                app.getString(R.string.favorite_delete_msg), -1,
                app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss(),
                app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                    FavoriteDb db = new FavoriteDb(FavoriteDetail.this);
                    db.open();
                    // Deletes by the favorite's id, and only after the user confirms with ok.
                    db.delete(favorite.getId());
                    db.close();
                    setResult(RESULT_OK);
                    finish();
                }));
    }

    private void init() {
        favorite = (FavoriteBean) getIntent().getSerializableExtra("favorite");
        // The screen needs both the favorite and its address, because showAddress reads address
        // without a null check.
        if (favorite == null || favorite.getAddress() == null) {
            finish();
            return;
        }
        address = favorite.getAddress();
        title.setText(favorite.getName());
        editName.setText(favorite.getName());
        // Made visible here because the screen only reaches this point with an existing favorite.
        btnDelete.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map fragment is created and attached here, not declared in the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // The map arrives later, so showAddress runs again at that point to add the marker. The
        // first call found map still null.
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            // With gestures off, the map stays a fixed preview of the chosen point.
            map.getUiSettings().setAllGesturesEnabled(false);
            showAddress();
        });
        // Fills the address text at once, before the map is ready.
        showAddress();
    }

    private void showAddress() {
        // Prefers the locale display text. An empty one falls back to the plain display.
        editAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());
        if (map != null && address.getLocation() != null) {
            // Clearing first leaves a single marker when the address changes. Zoom 16 centres a
            // close street view on the point.
            map.clear();
            map.addMarker(new MarkerOptions().position(address.getLocation()));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLocation(), 16));
        }
    }
}
