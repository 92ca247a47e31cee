/*
 * Gives typed access to the views of the view_edit_signing layout, whose root must be a
 * LinearLayout. Callers get an instance either from inflate, which builds
 * R.layout.view_edit_signing and hands its root to bind, or by calling bind directly on a view
 * tree that already exists. bind looks up 48 child views by resource ID in a fixed order. It
 * builds the object only if every one of them is found and throws otherwise, so every public field
 * is non-null once an instance exists. The fields are final and set only in the private
 * constructor, so an instance never changes which views it points at, though the views themselves
 * can still be changed.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Holds one reference for each ID-bearing view that bind requires, plus the root. Because it
 * implements ViewBinding, code written against that interface can reach the root through getRoot
 * without knowing this type.
 */
public final class ViewEditSigningBinding implements ViewBinding {
    @NonNull
    public final MtaxiButton btnCarpoolDelete;

    @NonNull
    public final MtaxiButton btnCarpoolHelp;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final MtaxiButton btnFareCode;

    @NonNull
    public final MtaxiButton btnFareCodeClose;

    @NonNull
    public final MtaxiButton btnHelp;

    /**
     * This field and btnMethodMeter are typed CheckBox rather than MtaxiButton, so callers read
     * and set their checked state through the CheckBox API. If the layout puts a view of another
     * class under btn_method_fixed, bind throws ClassCastException.
     */
    @NonNull
    public final CheckBox btnMethodFixed;

    @NonNull
    public final CheckBox btnMethodMeter;

    @NonNull
    public final MtaxiButton btnNego;

    @NonNull
    public final MtaxiButton btnPaymethod;

    @NonNull
    public final MtaxiButton btnPrepayAdd;

    @NonNull
    public final MtaxiButton btnProjectMode;

    @NonNull
    public final MtaxiButton btnQrRefresh;

    @NonNull
    public final MtaxiButton btnRefresh;

    @NonNull
    public final MtaxiButton btnScan;

    @NonNull
    public final MtaxiButton btnSigning;

    /**
     * This field has the same MtaxiButton type as the btn fields. A field's type follows the cast
     * in bind, not its name prefix.
     */
    @NonNull
    public final MtaxiButton dropTaskLimit;

    /**
     * The EditText fields, from this one through editReason, are only found by ID. The binding
     * reads no text from them and attaches no listeners, so all input handling is left to callers.
     */
    @NonNull
    public final EditText editComment;

    @NonNull
    public final EditText editDepartment;

    @NonNull
    public final EditText editEmCode;

    /**
     * Typed AutoCompleteTextView, which extends EditText, so callers can give it an adapter as
     * well as read its text. bind casts the edit_fare_code view to this class.
     */
    @NonNull
    public final AutoCompleteTextView editFareCode;

    @NonNull
    public final EditText editName;

    @NonNull
    public final EditText editReason;

    /**
     * The only ImageView in the binding; nothing here loads content into it.
     */
    @NonNull
    public final ImageView imgQrcode;

    /**
     * The layout* and view* fields are LinearLayout containers found by ID inside the root.
     * Callers can change a whole group with one call, for example its visibility. They are
     * separate objects from rootView, which bind takes from its argument rather than by ID.
     */
    @NonNull
    public final LinearLayout layoutEmCode;

    @NonNull
    public final LinearLayout layoutName;

    @NonNull
    public final LinearLayout layoutPaymethod;

    @NonNull
    public final LinearLayout layoutProject;

    @NonNull
    public final LinearLayout layoutReason;

    /**
     * The TextView fields, from here through title, are matched by cast only. EditText and
     * AutoCompleteTextView both extend TextView, so the cast would still succeed if the layout
     * used one of those under the same ID.
     */
    @NonNull
    public final TextView textEmCodeTitle;

    @NonNull
    public final TextView textMsg;

    @NonNull
    public final TextView textPaymethod;

    @NonNull
    public final TextView textPrepayBalance;

    @NonNull
    public final TextView textProject;

    @NonNull
    public final TextView textProjectRequired;

    @NonNull
    public final TextView textQuota;

    @NonNull
    public final TextView textRider;

    @NonNull
    public final TextView textSigningTitle;

    @NonNull
    public final TextView textTaskTitle;

    /**
     * Found under the plain ID R.id.title, so this is the first view with that ID in the search
     * below the root. A second view that reuses the ID further along in the tree is never reached.
     */
    @NonNull
    public final TextView title;

    /**
     * The only ConstraintLayout in the binding. If the layout changes the view under title_bar to
     * another ViewGroup class, bind fails with ClassCastException rather than with the
     * missing-view exception.
     */
    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final LinearLayout viewAmountLimit;

    @NonNull
    public final LinearLayout viewCarpool;

    @NonNull
    public final LinearLayout viewEdit;

    @NonNull
    public final LinearLayout viewMethod;

    @NonNull
    public final LinearLayout viewMethodFix;

    /**
     * This is last in bind's lookup order, so it is searched only after all 47 earlier views have
     * been found.
     */
    @NonNull
    public final LinearLayout viewPrepayBalance;

    /**
     * Private and returned by getRoot. It is the very view passed to bind, cast to LinearLayout,
     * not a child found by ID.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so an instance can only come from bind, which has already null-checked every
     * argument. The parameters follow bind's lookup order with rootView first, and each one is
     * stored unchanged.
     */
    private ViewEditSigningBinding(@NonNull LinearLayout rootView,
            @NonNull MtaxiButton btnCarpoolDelete, @NonNull MtaxiButton btnCarpoolHelp,
            @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnComplete,
            @NonNull MtaxiButton btnFareCode, @NonNull MtaxiButton btnFareCodeClose,
            @NonNull MtaxiButton btnHelp, @NonNull CheckBox btnMethodFixed,
            @NonNull CheckBox btnMethodMeter, @NonNull MtaxiButton btnNego,
            @NonNull MtaxiButton btnPaymethod, @NonNull MtaxiButton btnPrepayAdd,
            @NonNull MtaxiButton btnProjectMode, @NonNull MtaxiButton btnQrRefresh,
            @NonNull MtaxiButton btnRefresh, @NonNull MtaxiButton btnScan,
            @NonNull MtaxiButton btnSigning, @NonNull MtaxiButton dropTaskLimit,
            @NonNull EditText editComment, @NonNull EditText editDepartment, @NonNull EditText editEmCode,
            @NonNull AutoCompleteTextView editFareCode, @NonNull EditText editName,
            @NonNull EditText editReason, @NonNull ImageView imgQrcode,
            @NonNull LinearLayout layoutEmCode, @NonNull LinearLayout layoutName,
            @NonNull LinearLayout layoutPaymethod, @NonNull LinearLayout layoutProject,
            @NonNull LinearLayout layoutReason, @NonNull TextView textEmCodeTitle,
            @NonNull TextView textMsg, @NonNull TextView textPaymethod, @NonNull TextView textPrepayBalance,
            @NonNull TextView textProject, @NonNull TextView textProjectRequired, @NonNull TextView textQuota,
            @NonNull TextView textRider, @NonNull TextView textSigningTitle, @NonNull TextView textTaskTitle,
            @NonNull TextView title, @NonNull ConstraintLayout titleBar,
            @NonNull LinearLayout viewAmountLimit, @NonNull LinearLayout viewCarpool,
            @NonNull LinearLayout viewEdit, @NonNull LinearLayout viewMethod,
            @NonNull LinearLayout viewMethodFix, @NonNull LinearLayout viewPrepayBalance) {
        this.rootView = rootView;
        // Every field is assigned exactly once, here, and there are no setters. To point at a
        // different tree, callers call bind again and get a new instance.
        this.btnCarpoolDelete = btnCarpoolDelete;
        this.btnCarpoolHelp = btnCarpoolHelp;
        this.btnClose = btnClose;
        this.btnComplete = btnComplete;
        this.btnFareCode = btnFareCode;
        this.btnFareCodeClose = btnFareCodeClose;
        this.btnHelp = btnHelp;
        this.btnMethodFixed = btnMethodFixed;
        this.btnMethodMeter = btnMethodMeter;
        this.btnNego = btnNego;
        this.btnPaymethod = btnPaymethod;
        this.btnPrepayAdd = btnPrepayAdd;
        this.btnProjectMode = btnProjectMode;
        this.btnQrRefresh = btnQrRefresh;
        this.btnRefresh = btnRefresh;
        this.btnScan = btnScan;
        this.btnSigning = btnSigning;
        this.dropTaskLimit = dropTaskLimit;
        this.editComment = editComment;
        this.editDepartment = editDepartment;
        this.editEmCode = editEmCode;
        this.editFareCode = editFareCode;
        this.editName = editName;
        this.editReason = editReason;
        this.imgQrcode = imgQrcode;
        this.layoutEmCode = layoutEmCode;
        this.layoutName = layoutName;
        this.layoutPaymethod = layoutPaymethod;
        this.layoutProject = layoutProject;
        this.layoutReason = layoutReason;
        this.textEmCodeTitle = textEmCodeTitle;
        this.textMsg = textMsg;
        this.textPaymethod = textPaymethod;
        this.textPrepayBalance = textPrepayBalance;
        this.textProject = textProject;
        this.textProjectRequired = textProjectRequired;
        this.textQuota = textQuota;
        this.textRider = textRider;
        this.textSigningTitle = textSigningTitle;
        this.textTaskTitle = textTaskTitle;
        this.title = title;
        this.titleBar = titleBar;
        this.viewAmountLimit = viewAmountLimit;
        this.viewCarpool = viewCarpool;
        this.viewEdit = viewEdit;
        this.viewMethod = viewMethod;
        this.viewMethodFix = viewMethodFix;
        this.viewPrepayBalance = viewPrepayBalance;
    }

    /**
     * Returns the view that bind was called with. After inflate(inflater, parent, true) this is
     * the child that was added to parent, not parent itself.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Short form that inflates with no parent. The root is not attached and has no parent to build
     * its LayoutParams from, so the caller must add it to a container, for example with
     * setContentView(binding.getRoot()).
     */
    @NonNull
    public static ViewEditSigningBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the attach branch of the three-argument form never
        // runs from here.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates R.layout.view_edit_signing and binds the result. viewGroup may be null only when
     * attachToParent is false, because with true the code calls addView on it.
     */
    @NonNull
    public static ViewEditSigningBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the new layout root rather than
        // viewGroup, and bind needs that root. Passing viewGroup still lets the inflater build
        // LayoutParams for the root from its layout_ attributes.
        View view = layoutInflater.inflate(R.layout.view_edit_signing, viewGroup, false);
        if (attachToParent) {
            // Attaching by hand after inflating keeps the returned view as the layout root while
            // still appending it as the last child of viewGroup.
            viewGroup.addView(view);
        }
        // If any required view is missing, bind throws here, and by then the view may already have
        // been added to viewGroup.
        return bind(view);
    }

    /**
     * Binds an existing tree whose root is view. Each lookup runs only if the previous one
     * succeeded, so the first missing ID stops the search. Only when all 48 views are found does
     * it construct the binding; otherwise control falls out of the nesting to the throw at the
     * end.
     */
    @NonNull
    public static ViewEditSigningBinding bind(@NonNull View view) {
        // id is reassigned before every lookup and never after a success. When control reaches the
        // throw, it therefore holds the ID of the first lookup that returned null.
        int id = R.id.btn_carpool_delete;
        // ViewBindings.findChildViewById searches the children of view and their descendants, not
        // view itself. It returns null when nothing matches or when view is not a ViewGroup. If
        // the match has another type, the cast throws ClassCastException instead.
        MtaxiButton btnCarpoolDelete = (MtaxiButton) ViewBindings.findChildViewById(view, id);
        // A null here skips every later lookup. For example, with btn_carpool_delete absent,
        // btn_carpool_help is never searched and the exception names btn_carpool_delete.
        if (btnCarpoolDelete != null) {
            id = R.id.btn_carpool_help;
            MtaxiButton btnCarpoolHelp = (MtaxiButton) ViewBindings.findChildViewById(view, id);
            if (btnCarpoolHelp != null) {
                id = R.id.btn_close;
                // Example: if btn_carpool_delete and btn_carpool_help are found but btn_close is
                // not, id was set to R.id.btn_close on the line above and nothing reassigns it.
                // The thrown message then names btn_close.
                MtaxiButton btnClose = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                if (btnClose != null) {
                    id = R.id.btn_complete;
                    MtaxiButton btnComplete = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                    if (btnComplete != null) {
                        id = R.id.btn_fare_code;
                        MtaxiButton btnFareCode = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                        if (btnFareCode != null) {
                            id = R.id.btn_fare_code_close;
                            MtaxiButton btnFareCodeClose = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                            if (btnFareCodeClose != null) {
                                id = R.id.btn_help;
                                MtaxiButton btnHelp = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                if (btnHelp != null) {
                                    id = R.id.btn_method_fixed;
                                    // This is the first lookup whose cast is not MtaxiButton, but
                                    // the null check and the failure path work the same way as for
                                    // the buttons.
                                    CheckBox btnMethodFixed = (CheckBox) ViewBindings.findChildViewById(view, id);
                                    if (btnMethodFixed != null) {
                                        id = R.id.btn_method_meter;
                                        CheckBox btnMethodMeter = (CheckBox) ViewBindings.findChildViewById(view, id);
                                        if (btnMethodMeter != null) {
                                            id = R.id.btn_nego;
                                            MtaxiButton btnNego = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                            if (btnNego != null) {
                                                id = R.id.btn_paymethod;
                                                MtaxiButton btnPaymethod = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                if (btnPaymethod != null) {
                                                    id = R.id.btn_prepay_add;
                                                    MtaxiButton btnPrepayAdd = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                    if (btnPrepayAdd != null) {
                                                        id = R.id.btn_project_mode;
                                                        MtaxiButton btnProjectMode = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                        if (btnProjectMode != null) {
                                                            id = R.id.btn_qr_refresh;
                                                            MtaxiButton btnQrRefresh = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                            if (btnQrRefresh != null) {
                                                                id = R.id.btn_refresh;
                                                                MtaxiButton btnRefresh = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                                if (btnRefresh != null) {
                                                                    id = R.id.btn_scan;
                                                                    MtaxiButton btnScan = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                                    if (btnScan != null) {
                                                                        id = R.id.btn_signing;
                                                                        MtaxiButton btnSigning = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                                        if (btnSigning != null) {
                                                                            id = R.id.drop_task_limit;
                                                                            MtaxiButton dropTaskLimit = (MtaxiButton) ViewBindings.findChildViewById(view, id);
                                                                            if (dropTaskLimit != null) {
                                                                                id = R.id.edit_comment;
                                                                                EditText editComment = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                if (editComment != null) {
                                                                                    id = R.id.edit_department;
                                                                                    EditText editDepartment = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                    if (editDepartment != null) {
                                                                                        id = R.id.edit_em_code;
                                                                                        EditText editEmCode = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                        if (editEmCode != null) {
                                                                                            id = R.id.edit_fare_code;
                                                                                            // The view under edit_fare_code must be an
                                                                                            // AutoCompleteTextView or a subclass. A plain
                                                                                            // EditText under this ID throws ClassCastException
                                                                                            // here rather than returning null.
                                                                                            AutoCompleteTextView editFareCode = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (editFareCode != null) {
                                                                                                id = R.id.edit_name;
                                                                                                EditText editName = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                                if (editName != null) {
                                                                                                    id = R.id.edit_reason;
                                                                                                    EditText editReason = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                                    if (editReason != null) {
                                                                                                        id = R.id.img_qrcode;
                                                                                                        ImageView imgQrcode = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (imgQrcode != null) {
                                                                                                            id = R.id.layout_em_code;
                                                                                                            LinearLayout layoutEmCode = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                            if (layoutEmCode != null) {
                                                                                                                id = R.id.layout_name;
                                                                                                                LinearLayout layoutName = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                if (layoutName != null) {
                                                                                                                    id = R.id.layout_paymethod;
                                                                                                                    LinearLayout layoutPaymethod = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (layoutPaymethod != null) {
                                                                                                                        id = R.id.layout_project;
                                                                                                                        LinearLayout layoutProject = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (layoutProject != null) {
                                                                                                                            id = R.id.layout_reason;
                                                                                                                            LinearLayout layoutReason = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (layoutReason != null) {
                                                                                                                                id = R.id.text_em_code_title;
                                                                                                                                TextView textEmCodeTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (textEmCodeTitle != null) {
                                                                                                                                    id = R.id.text_msg;
                                                                                                                                    TextView textMsg = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (textMsg != null) {
                                                                                                                                        id = R.id.text_paymethod;
                                                                                                                                        TextView textPaymethod = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (textPaymethod != null) {
                                                                                                                                            id = R.id.text_prepay_balance;
                                                                                                                                            TextView textPrepayBalance = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (textPrepayBalance != null) {
                                                                                                                                                id = R.id.text_project;
                                                                                                                                                TextView textProject = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                if (textProject != null) {
                                                                                                                                                    id = R.id.text_project_required;
                                                                                                                                                    TextView textProjectRequired = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                    if (textProjectRequired != null) {
                                                                                                                                                        id = R.id.text_quota;
                                                                                                                                                        TextView textQuota = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                        if (textQuota != null) {
                                                                                                                                                            id = R.id.text_rider;
                                                                                                                                                            TextView textRider = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                            if (textRider != null) {
                                                                                                                                                                id = R.id.text_signing_title;
                                                                                                                                                                TextView textSigningTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                if (textSigningTitle != null) {
                                                                                                                                                                    id = R.id.text_task_title;
                                                                                                                                                                    TextView textTaskTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                    if (textTaskTitle != null) {
                                                                                                                                                                        id = R.id.title;
                                                                                                                                                                        // R.id.title is looked up below the root only. A
                                                                                                                                                                        // view with the same ID in a parent or sibling
                                                                                                                                                                        // layout outside view is not picked up.
                                                                                                                                                                        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                        if (title != null) {
                                                                                                                                                                            id = R.id.title_bar;
                                                                                                                                                                            ConstraintLayout titleBar = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                            if (titleBar != null) {
                                                                                                                                                                                id = R.id.view_amount_limit;
                                                                                                                                                                                LinearLayout viewAmountLimit = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                if (viewAmountLimit != null) {
                                                                                                                                                                                    id = R.id.view_carpool;
                                                                                                                                                                                    LinearLayout viewCarpool = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                    if (viewCarpool != null) {
                                                                                                                                                                                        id = R.id.view_edit;
                                                                                                                                                                                        LinearLayout viewEdit = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                        if (viewEdit != null) {
                                                                                                                                                                                            id = R.id.view_method;
                                                                                                                                                                                            LinearLayout viewMethod = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                            if (viewMethod != null) {
                                                                                                                                                                                                id = R.id.view_method_fix;
                                                                                                                                                                                                LinearLayout viewMethodFix = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                if (viewMethodFix != null) {
                                                                                                                                                                                                    id = R.id.view_prepay_balance;
                                                                                                                                                                                                    // The 48th and last lookup. Its success is the only
                                                                                                                                                                                                    // path that reaches the constructor.
                                                                                                                                                                                                    LinearLayout viewPrepayBalance = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                    if (viewPrepayBalance != null) {
                                                                                                                                                                                                        // Passes view itself as the root, cast to
                                                                                                                                                                                                        // LinearLayout. A tree whose root is another
                                                                                                                                                                                                        // ViewGroup therefore throws ClassCastException
                                                                                                                                                                                                        // here, after all 48 lookups have already succeeded.
                                                                                                                                                                                                        // The remaining arguments go in lookup order.
                                                                                                                                                                                                        return new ViewEditSigningBinding((LinearLayout) view, btnCarpoolDelete, btnCarpoolHelp, btnClose, btnComplete, btnFareCode, btnFareCodeClose, btnHelp, btnMethodFixed, btnMethodMeter, btnNego, btnPaymethod, btnPrepayAdd, btnProjectMode, btnQrRefresh, btnRefresh, btnScan, btnSigning, dropTaskLimit, editComment, editDepartment, editEmCode, editFareCode, editName, editReason, imgQrcode, layoutEmCode, layoutName, layoutPaymethod, layoutProject, layoutReason, textEmCodeTitle, textMsg, textPaymethod, textPrepayBalance, textProject, textProjectRequired, textQuota, textRider, textSigningTitle, textTaskTitle, title, titleBar, viewAmountLimit, viewCarpool, viewEdit, viewMethod, viewMethodFix, viewPrepayBalance);
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the saved id into a
        // name of the form package:id/entry, so the message shows which view the layout lacks
        // rather than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
