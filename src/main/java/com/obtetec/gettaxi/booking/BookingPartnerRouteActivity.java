/*
 * Lets the user pick a partner route from a searchable list and returns it to the calling screen.
 * onCreate wires the views and listeners, then setupAdapter loads the routes in the background
 * into the adapter. Each edit of the search box passes the text to the adapter, and tapping a row
 * returns that route under "route" with RESULT_OK. A failed load shows the server message and
 * closes the screen when the user confirms.
 */
package com.obtetec.gettaxi.booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetBookingPartnerRoute;
import com.obtetec.gettaxi.data.BookingPartnerRoute;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListFilterRecyclerAdapter;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingPartnerRouteActivity extends BaseActivity {

    private MtaxiButton btnClose;
    private EditText editSearch;
    private ClickableRecyclerView recyclerView;
    private BookingPartnerRouteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_partner_route);

        findView();
        setListener();

        setupAdapter();
    }

    private void findView() {
        btnClose = (MtaxiButton) findViewById(R.id.btn_close);
        editSearch = (EditText) findViewById(R.id.edit_search);
        recyclerView = (ClickableRecyclerView) findViewById(R.id.list);
    }

    private void setListener() {
        // Closing this way sets no result.
        btnClose.setOnClickListener(v -> finish());
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The full current text is passed on every edit, not just the changed part.
                adapter.filter(s);
            }
        });
        recyclerView.setOnItemClickListener((v, index, id) -> {
            BookingPartnerRoute item = adapter.getItem(index);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The route object is serialized into the result extras, so BookingPartnerRoute must
            // be Serializable.
            bundle.putSerializable("route", item);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void setupAdapter() {
        adapter = new BookingPartnerRouteAdapter(this);
        recyclerView.setAdapter(adapter);
        // The loading dialog is dismissed in the callback on both the success and the error
        // branch.
        JDialog.showLoading(this);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetBookingPartnerRoute(result -> {
            // The adapter is filled only when the response and its list are both non-null; every
            // other case takes the error branch.
            if (result != null && result.getResult() != null) {
                adapter.setList(result.getResult());
            } else {
                // 代表有錯誤訊息需要顯示
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };
                // The message is null when the whole response is null. Confirming dismisses the
                // dialog and finishes the activity, so the user is never left on an empty list.
                JDialog.showDialog(this, null, result != null ? result.getMsg() : null, app.getString(R.string.ok), onClickListener);
            }
            JDialog.cancelLoading();
        }).executeOnExecutor(executor);
        // Shutdown after submission lets the single queued task finish, after which the executor's
        // thread ends.
        executor.shutdown();


    }

    static class BookingPartnerRouteAdapter extends ArrayListFilterRecyclerAdapter<BookingPartnerRoute, BookingPartnerRouteAdapter.VH> {

        public BookingPartnerRouteAdapter(Context context) {
            super(context);
        }

        @Override
        protected boolean filter(CharSequence query, BookingPartnerRoute data) {
            boolean isResult = true;
            ArrayList<String> queryStringList = new ArrayList<>(Arrays.asList(query.toString().split(" ")));
            for (String queryString : queryStringList) {
                if (!data.getName().contains(queryString)) {
                    isResult = false;
                }
            }
            return isResult;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_partner_route, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            BookingPartnerRoute item = getItem(position);
            holder.name.setText(item.getName());
        }

        static class VH extends RecyclerView.ViewHolder {

            private TextView name;

            public VH(View itemView) {
                super(itemView);

                // Caches the name view once per holder so binding does not repeat the lookup.
                name = itemView.findViewById(R.id.text_route);
            }
        }
    }
}
