/*
 * Binds tour summaries into list rows, one per tour. Each row gets an image loaded by Glide, the
 * tour group and name, the hours, and a price. The original price is struck through and shown only
 * when it differs from the price. The row also holds a wrapping row of styled note chips, rebuilt
 * from the tour's note list on every bind.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.StrikeThroughSpanTextView;

import java.util.ArrayList;

public class BookingTourAdapter extends ArrayListRecyclerAdapter<BookingTour.TourTravel, BookingTourAdapter.VH> {
    public BookingTourAdapter(Context context, ArrayList<BookingTour.TourTravel> arrayList) {
        super(context, arrayList);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_booking_tour_list, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BookingTour.TourTravel tourTravel = getItem(position);
        Glide.with(context).load(tourTravel.getImage()).into(holder.imgTour);
        holder.textImgTourGroup.setText(tourTravel.getTourGroup());
        holder.textTour.setText(tourTravel.getName());
        // Re-applying the color on each bind gives a fresh gray base, which setAlpha(50) then
        // makes mostly transparent (50 of 255).
        holder.textImgTourGroup.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
        Drawable background = holder.textImgTourGroup.getBackground();
        background.setAlpha(50);
        holder.textImgTourGroup.setBackground(background);
        holder.textTourGroup.setText(tourTravel.getTourGroup());
        holder.textTourHour.setText(tourTravel.getTourHour() + context.getString(R.string.hour));
        // Prices containing "&" are passed to UiHelper.setStrikeThrough; any other price is set as
        // plain text.
        if (tourTravel.getPrice().contains("&")) {
            UiHelper.setStrikeThrough(holder.textPrice, tourTravel.getPrice());
        } else {
            holder.textPrice.setText(tourTravel.getPrice());
        }
        // The price color depends only on whether the appTypeNew resource equals "173": green if
        // so, light red otherwise.
        holder.textPrice.setTextColor(("173".equals(context.getString(R.string.appTypeNew))
                ? context.getResources().getColor(R.color.green)
                : context.getResources().getColor(R.color.Light_Red)));
        if (!tourTravel.getOriginalPrice().equals(tourTravel.getPrice())) {
            holder.textOriginalPrice.setColor(context.getResources().getColor(R.color.text_warning));
            holder.textOriginalPrice.setVisibility(View.VISIBLE);
            holder.textOriginalPrice.setText(tourTravel.getOriginalPrice());
        } else {
            holder.textOriginalPrice.setVisibility(View.GONE);
        }
        // Recycled holders keep the chips of the previous tour, so they are cleared before the
        // current notes are added.
        holder.layoutDescNote.removeAllViews();
        for (BookingTour.DescNote descNote : tourTravel.getDescNoteList()) {
            TextView textView = new TextView(context);
            textView.setText(descNote.getContent());
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
            // so each note's text and background colors must be valid color strings.
            textView.setTextColor(Color.parseColor(descNote.getContentTextColor()));
            // TextView.setTextSize(float) reads the value in scaled pixels.
            textView.setTextSize(descNote.getContentSize());
            textView.setAlpha((float) descNote.getContentTextAlpha());
            textView.setBackgroundColor(Color.parseColor(descNote.getContentBackGroundColor()));
            textView.setPadding(10, 0, 10, 0);
            textView.setMaxLines(1);
            Drawable drawableText = textView.getBackground();
            // The background alpha is a 0–1 fraction scaled to 0–255 and truncated, e.g. 0.5 gives
            // 127, while the text alpha is applied to the view as the raw float.
            drawableText.setAlpha((int) (255 * descNote.getContentBackGroundAlpha()));
            textView.setBackground(drawableText);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, leaving 25 to the right of and 30 below each
            // chip so wrapped chips do not touch.
            lp.setMargins(0, 0, 25, 30);
            textView.setLayoutParams(lp);
            holder.layoutDescNote.addView(textView);
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        private ImageView imgTour;
        private TextView textImgTourGroup;
        private TextView textTour;
        private TextView textTourGroup;
        private TextView textTourHour;
        private TextView textPrice;
        private StrikeThroughSpanTextView textOriginalPrice;
        private FlexboxLayout layoutDescNote;

        public VH(View itemView) {
            super(itemView);
            imgTour = itemView.findViewById(R.id.img_tour);
            textImgTourGroup = itemView.findViewById(R.id.text_img_tour_group);
            textTour = itemView.findViewById(R.id.text_tour);
            textTourGroup = itemView.findViewById(R.id.text_tour_group);
            textTourHour = itemView.findViewById(R.id.text_tour_hour);
            textPrice = itemView.findViewById(R.id.text_price);
            textOriginalPrice = itemView.findViewById(R.id.text_original_price);
            layoutDescNote = itemView.findViewById(R.id.layout_desc_note);
        }
    }
}
