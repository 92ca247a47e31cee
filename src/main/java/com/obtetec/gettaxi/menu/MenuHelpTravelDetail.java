/*
 * Reads the trips from the local history database, drops the read-only records and lists the rest
 * in two-line rows: creation time on top, origin address below. The adapter and the click handler
 * share one ArrayList, so a tapped position maps straight to its History. That History is
 * serialized into MenuTravelDetail together with the csid and csd extras this screen was opened
 * with.
 */
package com.obtetec.gettaxi.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.databinding.ActivityHelpTravelDetailBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Help entry for a past trip, opened from MenuHelp with extras "csd" and "csid". Lists the trips of
 * the local history (without read-only records); tapping one opens its MenuTravelDetail, handing
 * csid and csd on as the trip list of MenuHistory does.
 */
public class MenuHelpTravelDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelpTravelDetailBinding binding = ActivityHelpTravelDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.title.setText(app.getString(R.string.menu_main_page_history_title));
        binding.btnHelp.setVisibility(View.GONE);
        binding.btnBack.setOnClickListener(v -> finish());

        // The database is open only for the single getAll read and is closed right after. From
        // then on the list lives in memory.
        HistoryDb historyDb = new HistoryDb(this);
        historyDb.open();
        ArrayList<History> histories = historyDb.getAll(app);
        historyDb.close();
        // An explicit iterator lets records be removed during the pass without a
        // ConcurrentModificationException. For example, with three trips where the middle one is
        // read-only, two rows remain, and positions 0 and 1 then refer to the first and third
        // trips.
        for (Iterator<History> it = histories.iterator(); it.hasNext(); ) {
            if (it.next().getReadOnly() == 1)
                it.remove();
        }

        // One formatter is built here and shared by every row rather than created in each getView
        // call. It gives year/month/day followed by 24-hour hour:minute.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
        binding.listView.setAdapter(new ArrayAdapter<History>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, histories) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The base adapter inflates or recycles the two-line row and fills text1 with the
                // item's toString(). Both texts are overwritten below.
                View view = super.getView(position, convertView, parent);
                History history = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(format.format(history.getCreateTime()));
                ((TextView) view.findViewById(android.R.id.text2)).setText(history.getOrigAddr());
                return view;
            }
        });
        binding.listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, MenuTravelDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("history", histories.get(position));
            // Extras this screen was not given are put in as null. MenuTravelDetail treats a
            // missing or empty csd as having no customer service page.
            bundle.putString("csid", getIntent().getStringExtra("csid"));
            bundle.putString("csd", getIntent().getStringExtra("csd"));
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }
}
