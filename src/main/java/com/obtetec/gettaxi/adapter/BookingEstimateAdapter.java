/*
 * Binds BookingContent estimate rows: a title, content coloured from a colour string, an optional
 * memo line and an optional action button. On click, the button is read back from the view tag and
 * dispatched. Only the Alert action is handled, and it shows its message in a dialog with one
 * button.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.data.BookingContent;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.JDialog;

import java.util.ArrayList;

public class BookingEstimateAdapter extends ArrayListRecyclerAdapter<BookingContent, BookingEstimateAdapter.ViewHolder> {

    public BookingEstimateAdapter(Context context, ArrayList<BookingContent> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking_estimate, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        BookingContent item = getItem(i);
        vh.textTitle.setText(item.getTitle());
        // Content containing "&" goes to UiHelper.setStrikeThrough; any other content is set as it
        // is.
        if (item.getContent().contains("&")) {
            UiHelper.setStrikeThrough(vh.textContent, item.getContent());
        } else {
            vh.textContent.setText(item.getContent());
        }
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, and this
        // method does not catch it.
        vh.textContent.setTextColor(Color.parseColor(item.getColor()));

        // The memo line takes up space only when its text is non-empty; an empty memo is hidden
        // with GONE.
        vh.textMemo.setVisibility(item.getMemo().length() > 0 ? View.VISIBLE : View.GONE);
        vh.textMemo.setText(item.getMemo());

        // Both branches set visibility and tag, so a recycled row never shows or acts on the
        // button of an earlier item.
        if (item.getBookingContentButton() != null) {
            vh.btnAction.setVisibility(View.VISIBLE);
            vh.btnAction.setText(item.getBookingContentButton().getDisplay());
            vh.btnAction.setTextColor(Color.parseColor(item.getBookingContentButton().getColor()));
            vh.btnAction.setTag(item.getBookingContentButton());
            vh.btnAction.setOnClickListener(v -> {
                BookingContent.BookingContentButton bookingContentButton = (BookingContent.BookingContentButton) vh.btnAction.getTag();
                if (bookingContentButton != null) {
                    setDetailButtonAction(bookingContentButton);
                }
            });
        } else {
            vh.btnAction.setVisibility(View.GONE);
            vh.btnAction.setTag(null);
        }
    }

    /**
     * Other action strings are ignored, and an Alert whose alert is null or whose message is empty
     * shows nothing.
     */
    private void setDetailButtonAction(BookingContent.BookingContentButton bookingContentButton) {
        switch (bookingContentButton.getAction()) {
            case "Alert":
                if (bookingContentButton != null) {
                    if (bookingContentButton.getAlert() != null && bookingContentButton.getAlert().getMessage().length() > 0) {
                        JDialog.showDialog(
                                context
                                , ""
                                , bookingContentButton.getAlert().getMessage()
                                , -1
                                , context.getString(R.string.ok)
                                , (DialogInterface.OnClickListener) (dialog, i) -> {
                                    dialog.dismiss();
                                });
                    }
                }
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textContent;
        private TextView textMemo;
        private MtaxiButton btnAction;

        public ViewHolder(View view) {
            super(view);
            this.textTitle = (TextView) view.findViewById(R.id.text_title);
            this.textContent = (TextView) view.findViewById(R.id.text_content);
            this.textMemo = (TextView) view.findViewById(R.id.text_memo);
            this.btnAction = (MtaxiButton) view.findViewById(R.id.btn_action);
        }
    }

}
