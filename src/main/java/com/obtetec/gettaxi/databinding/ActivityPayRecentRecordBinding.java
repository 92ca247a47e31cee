/*
 * Binds the activity_pay_recent_record layout's close button, ListView and title bar to final
 * fields. inflate creates the view tree, attaches it to a parent if asked, then calls bind. bind
 * finds the three views by id in order and throws, naming the first one missing.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPayRecentRecordBinding implements ViewBinding {
    /**
     * The LinearLayout root, which getRoot returns. bind's cast fails with ClassCastException for
     * any other root type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    /**
     * The same ListView object as in the tree, so an adapter set on it shows in the displayed
     * layout.
     */
    @NonNull
    public final ListView listRecord;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Private. bind is the only caller and passes views already checked for null.
     */
    private ActivityPayRecentRecordBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose, @NonNull ListView listRecord, @NonNull ConstraintLayout titleBar) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.listRecord = listRecord;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPayRecentRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayRecentRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept detached by the false flag so the call returns the layout root. Any attach is done
        // by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_pay_recent_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayRecentRecordBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // If list_record is missing, btn_close is found, id is left at R.id.list_record, and
        // title_bar is never searched.
        missingId: {
            id = R.id.btn_close;
            MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.list_record;
            ListView listRecord = ViewBindings.findChildViewById(rootView, id);
            if (listRecord == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new ActivityPayRecentRecordBinding((LinearLayout) rootView, btnClose, listRecord,
                    titleBar);
        }
        // Renders the failing id as a package:id/name string for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
