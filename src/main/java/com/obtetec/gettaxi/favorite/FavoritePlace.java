/*
 * Shows the stored favorites in a list and handles a tap according to the "mode" extra. onCreate
 * calls findView, setListener and init in that order, because the listeners and setList use the
 * views findView looks up. setList is the only place the list is built. It runs at start and again
 * whenever FavoriteDetail or FavoriteNew returns RESULT_OK. When the database is empty, it first
 * fills it from the server's favorites.
 */
package com.obtetec.gettaxi.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.FavoriteAdapter;
import com.obtetec.gettaxi.asynctask.FavoriteGet;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.database.FavoriteDb;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saved favorite places. Mode 0 (menu) manages them: a tap opens FavoriteDetail. Mode 1 (place
 * picker) returns the tapped favorite as RESULT_OK with the "favorite" extra.
 */
public class FavoritePlace extends BaseActivity {

    /**
     * Values of the "mode" extra. The tap handler treats any value other than 1 as manage mode.
     */
    public static final int MODE_MANAGE = 0;
    public static final int MODE_SELECT = 1;
    /**
     * FavoriteAdapter opens FavoriteDetail with request code 5 from its edit button.
     */
    private static final int REQUEST_DETAIL = 5;
    /**
     * Request code for FavoriteNew. It is started without a "target" extra, so it adds a named
     * favorite.
     */
    private static final int REQUEST_NEW = 6;

    private MtaxiButton btnClose, btnNewFavorite;
    private ClickableRecyclerView listFavorite;
    private FavoriteAdapter favoriteAdapter;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_place);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit or add changes stored rows. A cancelled child screen leaves the
        // list as it is.
        if ((requestCode == REQUEST_DETAIL || requestCode == REQUEST_NEW) && resultCode == RESULT_OK) {
            setList();
        }
    }

    private void findView() {
        btnClose = findViewById(R.id.btn_close);
        btnNewFavorite = findViewById(R.id.btn_new_favorite);
        listFavorite = findViewById(R.id.list_favorite);
        listFavorite.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FavoritePlace.this, FavoriteNew.class), REQUEST_NEW);
            }
        });
        listFavorite.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position, int idx) {
                // position indexes the adapter built by the latest setList call, so the favorite
                // is the row that was tapped.
                FavoriteBean favorite = favoriteAdapter.getItem(position);
                if (mode == MODE_SELECT) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("favorite", favorite);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(FavoritePlace.this, FavoriteDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("favorite", favorite);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
    }

    private void init() {
        // The tap listener reads mode at click time, so reading it after setListener is enough.
        mode = getIntent().getIntExtra("mode", MODE_MANAGE);
        setList();
    }

    /**
     * Lists the stored favorites. When none are stored yet, the server's own ("self") favorites
     * are saved into FavoriteDb first, so each row can be edited afterwards.
     */
    private void setList() {
        // Each call creates a new adapter, so a reload replaces the rows shown before instead of
        // appending to them.
        favoriteAdapter = new FavoriteAdapter(this);
        listFavorite.setAdapter(favoriteAdapter);
        ArrayList<FavoriteBean> favorites = FavoriteBean.getFavoriteList(this);
        if (favorites != null && favorites.size() > 0) {
            favoriteAdapter.addAll(favorites);
            return;
        }
        // Each load gets its own single-thread executor. Calling shutdown right after submitting
        // lets the queued task finish and then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
            @Override
            public void onTaskCompleted(ArrayList<FavoriteBean> result) {
                // An empty server reply, or an activity destroyed in the meantime, leaves the list
                // empty and writes nothing.
                if (result == null || result.size() == 0 || isDestroy())
                    return;
                FavoriteDb db = new FavoriteDb(FavoritePlace.this);
                db.open();
                for (FavoriteBean favorite : result) {
                    db.insert(favorite.getName(), favorite.getAddress());
                }
                db.close();
                // The rows shown are read back from the database after the inserts, not taken from
                // the server result.
                favoriteAdapter.addAll(FavoriteBean.getFavoriteList(FavoritePlace.this));
            }
        }).executeOnExecutor(executor, "self");
        executor.shutdown();
    }
}
