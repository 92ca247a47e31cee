package com.obtetec.gettaxi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.CirclePagerIndicatorDecoration;

import java.util.ArrayList;

/**
 * Full-screen dialog that pages through two help images in a RecyclerView. The constructor builds
 * the adapter over the drawable IDs. onCreate configures the window, attaches a pager-style snap
 * helper and indicator decoration, and sets the adapter. Each page is a full-size ImageView bound
 * from the resource ID at its position.
 */
public class NetworkHelpActivity extends Dialog {

    private NetworkHelpAdapter adapter;

    public NetworkHelpActivity(@NonNull final Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Drawable resource IDs in display order; each one becomes one page.
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(R.drawable.qr_code);
        data.add(R.drawable.no_banner);
        adapter = new NetworkHelpAdapter(context, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The window is stretched to the full screen so that each full-size page fills the
        // display.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_network_help);
        findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new CirclePagerIndicatorDecoration());

        // PagerSnapHelper makes each fling settle on exactly one page, so the list behaves like a
        // pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private class NetworkHelpAdapter extends ArrayListRecyclerAdapter<Integer, RecyclerView.ViewHolder> {

        public NetworkHelpAdapter(@NonNull final Context context, @NonNull final ArrayList<Integer> arrayList) {
            super(context, arrayList);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // Each page is an ImageView created in code with no layout file. Its match-parent size
            // makes every item as large as the list, and CENTER_INSIDE shrinks large images
            // without cropping.
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the ImageView.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setImageResource(this.getItem(position));
        }
    }
}
