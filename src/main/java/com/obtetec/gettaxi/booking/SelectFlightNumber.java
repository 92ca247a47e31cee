/*
 * Lets the user pick a flight number from a list fetched for a date, narrowing the list as they
 * type. init reads the intent extras, attaches an empty adapter and starts GetFlightNumberList on
 * a single-thread executor. When the list arrives it is kept as the full list and shown; if an
 * earlier choice was passed in, its number is written into the search field, which runs the same
 * filtering as typing. Tapping a row returns that FlightNumberInfo to the caller as the activity
 * result, while the close button finishes without setting a result.
 */
package com.obtetec.gettaxi.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.SelectFlightNumberAdapter;
import com.obtetec.gettaxi.asynctask.GetFlightNumberList;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.view.ClearableEditText;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectFlightNumber extends ModuleActivity
{
    private MtaxiButton btnClose;
    private ClearableEditText editText;
    private ClickableRecyclerView recyclerFlightNumber;
    private TextView textNotFound;
    private SelectFlightNumberAdapter selectFlightNumberAdapter;
    private ArrayList<FlightNumberInfo> flightNumberInfoList;
    private FlightNumberInfo selectedFlightNumberInfo;
    private String date;
    private String airport;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_flight_number);
        findView();
        setListener();
        init();
    }

    private void findView()
    {
        btnClose = findViewById(R.id.btn_back);
        editText = findViewById(R.id.edit_text);
        recyclerFlightNumber = findViewById(R.id.recycler_flight_number);
        textNotFound = findViewById(R.id.text_not_found);
    }

    private void setListener()
    {
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard();
                finish();
            }
        });

        recyclerFlightNumber.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener()
        {
            @Override
            public void onClick(View view, int position, int id)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The row is looked up through the adapter rather than flightNumberInfoList,
                // because filtering gives the adapter a narrowed list and the position refers to
                // the rows on screen.
                bundle.putSerializable("selectedFlightNumberInfo", selectFlightNumberAdapter.getItem(position));
                intent.putExtras(bundle);
                // The caller receives RESULT_OK with the chosen flight under the key
                // "selectedFlightNumberInfo".
                setResult(RESULT_OK, intent);
                hideKeyboard();
                finish();
            }
        });

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Non-empty text filters the list; empty text restores the full list and hides the
                // not-found label.
                if (s.length() > 0 && selectFlightNumberAdapter != null)
                {
                    filterFlightNumber(String.valueOf(s));
                }
                else
                {
                    selectFlightNumberAdapter.setList(flightNumberInfoList);
                    textNotFound.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    private void init()
    {
        Intent intent = getIntent();
        selectedFlightNumberInfo = (FlightNumberInfo) intent.getSerializableExtra("selectedFlightNumberInfo");
        date = intent.getStringExtra("date");
        airport = intent.getStringExtra("airport");
        // The search field gets focus so the user can type straight away.
        editText.requestFocus();
        selectFlightNumberAdapter = new SelectFlightNumberAdapter(this);
        recyclerFlightNumber.setAdapter(selectFlightNumberAdapter);
        // The fetch starts only after the adapter is attached, since the completion callback hands
        // its list to that adapter.
        getFlightNumber();
    }

    private void getFlightNumber()
    {
        GetFlightNumberList getFlightNumberListTask = new GetFlightNumberList(new OnTaskCompleted<ArrayList<FlightNumberInfo>>()
        {
            @Override
            public void onTaskCompleted(ArrayList<FlightNumberInfo> result)
            {
                // A null or empty result leaves flightNumberInfoList unset, so later filtering
                // finds nothing to search and changes nothing.
                if (result != null && result.size() > 0)
                {
                    flightNumberInfoList = result;
                    selectFlightNumberAdapter.setList(flightNumberInfoList);

                    if (selectedFlightNumberInfo != null)
                    {
                        // Setting the text fires onTextChanged, so the list opens already filtered
                        // to the earlier choice; for example "CI123" leaves only flights whose
                        // number contains "CI123".
                        editText.setText(selectedFlightNumberInfo.getFlightNumber());
                    }
                }
            }
        });

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Only the date is sent with the request.
        getFlightNumberListTask.executeOnExecutor(executor, getFlightNumberListTask.new Request(date));
        executor.shutdown();
    }

    private void filterFlightNumber(String flightNumber)
    {
        ArrayList<FlightNumberInfo> filteredFlightNumberList = new ArrayList<>();

        // Before the fetch has returned there is no list, and typing then leaves the adapter and
        // the not-found label as they are.
        if (flightNumberInfoList != null)
        {
            for (FlightNumberInfo flightNumberInfo: flightNumberInfoList)
            {
                // contains is a case-sensitive match anywhere in the number: "12" matches both
                // "CI123" and "BR712", while "ci" does not match "CI123".
                if (flightNumberInfo.getFlightNumber().contains(flightNumber))
                {
                    filteredFlightNumberList.add(flightNumberInfo);
                }
            }

            selectFlightNumberAdapter.setList(filteredFlightNumberList);
            // The not-found label shows only when the filter leaves zero rows.
            textNotFound.setVisibility(selectFlightNumberAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
