/*
 * Lists the messages of one rated trip in a RecyclerView and maps stored codes to readable labels.
 * onBindViewHolder takes the date and content from each RatingRecord and turns its type code into
 * a label through getTypeName. It puts the same reply-method label on every row, built by
 * getRecallName from the single ratingRecallId given at construction. Both lookups return "" for
 * null or unknown codes, so an unexpected code shows as an empty label.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Rating;
import com.obtetec.gettaxi.data.RatingRecord;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * The messages left for one trip: date, question type, message, and the reply method chosen for
 * the trip (ratingRecallId: 0 none, 1 phone, 2 email).
 */
public class RatingRecordAdapter extends ArrayListRecyclerAdapter<RatingRecord, RatingRecordAdapter.VH> {

    /**
     * The reply-method code from the caller, shared by all rows; null shows as an empty label.
     */
    private String ratingRecallId;

    public RatingRecordAdapter(Context context, ArrayList<RatingRecord> list, String ratingRecallId) {
        super(context, list);
        this.ratingRecallId = ratingRecallId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RatingRecord ratingRecord = getItem(position);
        holder.textDate.setText(ratingRecord.getDate());
        holder.textType.setText(getTypeName(ratingRecord.getType()));
        holder.textMsg.setText(ratingRecord.getContent());
        // The label comes from the adapter field, not from the record, so every row shows the same
        // reply method.
        holder.textRecall.setText(getRecallName(ratingRecallId));
    }

    /**
     * Type codes are those sent with NewComplaint; an unknown code shows empty.
     */
    private String getTypeName(String type) {
        if (type == null)
            return "";
        // A switch on a String matches with equals and needs constant case labels; null is checked
        // first because switching on null throws NullPointerException.
        switch (type) {
            case Rating.TYPE_FARE:
                return context.getString(R.string.rating_type_question_fare);
            case Rating.TYPE_DRIVER:
                return context.getString(R.string.rating_type_question_driver);
            case Rating.TYPE_ADVICE:
                return context.getString(R.string.rating_type_question_advice);
            case Rating.TYPE_LOST:
                // The lost-item and commend types reuse travel-help labels rather than rating_type
                // strings.
                return context.getString(R.string.travel_help_find_lost_contact_cs);
            case Rating.TYPE_GREAT:
                return context.getString(R.string.travel_help_rating_commend);
            default:
                return "";
        }
    }

    /**
     * Maps the reply-method code to its label. For example, Rating.RECALL_PHONE gives
     * rating_response_method_phone, and any code not in the switch gives "".
     */
    private String getRecallName(String recall) {
        if (recall == null)
            return "";
        switch (recall) {
            case Rating.RECALL_NONE:
                return context.getString(R.string.rating_response_method_none);
            case Rating.RECALL_PHONE:
                return context.getString(R.string.rating_response_method_phone);
            case Rating.RECALL_EMAIL:
                return context.getString(R.string.rating_response_method_email);
            default:
                return "";
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textDate;
        private TextView textType;
        private TextView textMsg;
        private TextView textRecall;

        public VH(View view) {
            super(view);
            textDate = view.findViewById(R.id.text_date);
            textType = view.findViewById(R.id.text_type);
            textMsg = view.findViewById(R.id.text_msg);
            textRecall = view.findViewById(R.id.text_recall);
        }
    }
}
