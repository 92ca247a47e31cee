/*
 * Builds and shows the app's dialogs from static helpers in two families. The first family goes
 * through createDialog(context, title, message, msgSS, secondTitle, tips, mode, gravity, buttons),
 * which inflates R.layout.dialog. Its mode adds an input field or restyles the text, and its
 * varargs array becomes a row or column of MtaxiButton views. The second family uses
 * AlertDialog.Builder with stock buttons, sometimes with an EditText that has a fixed id, and
 * passes each dialog through avoidDismiss. One static ProgressDialog, loading, is shared by
 * showLoading, createLoadingDialog and cancelLoading, so a later cancelLoading closes whichever of
 * them showed it.
 */
package com.obtetec.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtetec.ataxi.R;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.regex.Matcher;

/**
 * Holds no state apart from loading. Apart from the loading helpers, each call builds a new
 * dialog, and every builder except createCustomViewDialog shows it before returning it.
 */
public class JDialog {
    /**
     * Mode values for the custom createDialog. NORMAL, ACTIVITY and MAIN_STYLE have no case in its
     * switch, so they keep the base layout; the ACTIVITY helper differs only by passing a second
     * title and tips.
     */
    public static final int DIALOG_TYPE_NORMAL = 0;
    public static final int DIALOG_TYPE_ACTIVITY = 1;
    public static final int DIALOG_TYPE_MAIN_STYLE = 2;
    /**
     * Modes 10 to 12 add an EditText with id 1001 below the message and differ only in input type.
     * Modes 13 and 14 restyle the title and message and make the close button visible.
     */
    public static final int DIALOG_TYPE_EDIT_TEXT = 10;
    public static final int DIALOG_TYPE_EDIT_PHONE = 11;
    public static final int DIALOG_TYPE_EDIT_NUMBER = 12;
    public static final int DIALOG_TYPE_NEW = 13;
    public static final int DIALOG_TYPE_RED_CORNER = 14;
    /**
     * Shared by showLoading, createLoadingDialog and cancelLoading. It is null before the first
     * call and after cancelLoading; otherwise it points at the last dialog built, whether or not
     * that dialog is showing.
     */
    public static ProgressDialog loading;

    /**
     * Shows the waiting text from resources in a dialog that back cannot close; see the
     * three-argument form for the return value.
     */
    public static boolean showLoading(Context context) {
        return showLoading(context, context.getString(R.string.waiting), false);
    }

    public static boolean showLoading(Context context, String message) {
        return showLoading(context, message, false);
    }

    /**
     * Returns true only when this call newly showed the dialog. If one is already showing, it
     * swaps the text and returns false. It also returns false if the activity is finishing or
     * destroyed, or if showing fails. The context must be an Activity, since it is cast to one.
     */
    public static boolean showLoading(Context context, String message, boolean needCancel) {
        // A single ProgressDialog is kept for the whole app. It is rebuilt with the given context
        // whenever it is missing or not currently showing.
        if (loading == null || !loading.isShowing())
            loading = new ProgressDialog(context);
        // Only reached with a live dialog from an earlier call, because a dialog that was not
        // showing was replaced above. If the text view lookup fails, the error is ignored and the
        // old text stays.
        if (loading.isShowing()) {
            try {
                ((TextView) loading.findViewById(R.id.progressing_hit)).setText(message);
            } catch (Exception e) {
            }
        }
        // Showing a window for a finishing or destroyed activity fails, so in that case the call
        // skips showing and returns false.
        if (!loading.isShowing() && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            try {
                loading.show();
                loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The custom layout is set after show(), once the dialog has run its own creation,
                // so it replaces the default progress view. The text view exists only from this
                // point on, which is why the text is set last.
                loading.setContentView(R.layout.progress_dialog);
                // needCancel decides whether back can close the spinner. By default it cannot, so
                // cancelLoading is the way to close it.
                loading.setCancelable(needCancel);
                ((TextView) loading.findViewById(R.id.progressing_hit)).setText(message);
            } catch (Exception e) {
                // On failure the field still holds the new dialog; a later call replaces it
                // because it is not showing.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Dismisses whatever showLoading or createLoadingDialog last left in the shared field.
     */
    public static boolean cancelLoading() {
        if (loading != null) {
            try {
                if (loading.isShowing())
                    loading.dismiss();
                // The field is cleared even when dismiss() throws. The method returns true
                // whenever a dialog object existed, even if it was not showing.
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading = null;
            return true;
        }
        return false;
    }

    /**
     * One OK button whose listener dismisses the dialog first, so the isShowing check that follows
     * in createDialog skips a second dismiss.
     */
    public static Dialog showNoResponseDialog(Context context) {
        return createDialog(context, context.getString(R.string.note), context.getString(R.string.no_resp), null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Phone mode adds a phone-type EditText with id 1001, capped at 15 characters. A button
     * listener can read it with findViewById(1001) on the dialog it is handed.
     */
    public static Dialog showEditPhoneDialog(Context context, String title, String message, int gravity, Object... buttons) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_EDIT_PHONE, gravity, buttons);
    }

    /**
     * buttons takes the forms described at createDialog; a gravity of -1 keeps the window's
     * default position.
     */
    public static Dialog showDialog(Context context, String title, String message, int gravity, Object... buttons) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, buttons);
    }

    /**
     * message is passed as null, so the spannable is shown as given, without the email linking
     * that plain strings get.
     */
    public static Dialog showSpannableStringDialog(Context context, String title, SpannableString message, int gravity, Object... buttons) {
        return createDialog(context, title, null, message, "", "", DIALOG_TYPE_NORMAL, gravity, buttons);
    }

    /**
     * Same call as showDialog with the same arguments; createDialog sets the message gravity to
     * left for every mode.
     */
    public static Dialog showMsgGravityLeftDialog(Context context, String title, String message, int gravity, Object... buttons) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, buttons);
    }

    /**
     * The only helper that fills secondTitle and tips; each is hidden when null or empty.
     */
    public static Dialog showActivityDialog(Context context, String title, String message, String secondTitle, String tips, Object... buttons) {
        return createDialog(context, title, message, null, secondTitle, tips, DIALOG_TYPE_ACTIVITY, -1, buttons);
    }

    /**
     * NEW mode left-aligns the title, sets the message to 16sp, shows the close button and always
     * stacks the buttons vertically.
     */
    public static Dialog showNewDialog(Context context, String title, String message, Object... buttons) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NEW, -1, buttons);
    }

    /**
     * Red-corner mode draws the message in a red rounded box at 18sp and shows the close button.
     */
    public static Dialog showRedRoundCornerDialog(Context context, String title, String message, Object... buttons) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_RED_CORNER, -1, buttons);
    }

    /**
     * MAIN_STYLE has no case in createDialog's switch, so this dialog gets the NORMAL layout with
     * default gravity.
     */
    public static Dialog showUpdateDialog(Context context, String title, String message, Object... buttons) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_MAIN_STYLE, -1, buttons);
    }

    /**
     * Builds the custom dialog, shows it and returns it. buttons may be null (no buttons), empty
     * (one OK button that dismisses), a single String or CustomButton, a list of CustomButtons, or
     * alternating titles and listeners. Every button calls its listener with which set to 0 and
     * then dismisses the dialog, so listeners can't tell buttons apart by that value.
     */
    private static Dialog createDialog(Context context, String title, String message, SpannableString msgSS, String secondTitle, String tips, int mode, final int gravity, Object... buttons) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Back and outside taps do nothing, so the buttons and the close button are the only ways
        // to close the dialog. With a null buttons array only the close button remains, and only
        // NEW and RED_CORNER set it visible here.
        dialog.setCancelable(false);
        LinearLayout contextll = (LinearLayout) dialog.findViewById(R.id.dialog_context);
        TextView titleTV = (TextView) dialog.findViewById(R.id.title), msgTV = (TextView) dialog.findViewById(R.id.msg);
        titleTV.setGravity(Gravity.CENTER);
        msgTV.setGravity(Gravity.LEFT);
        msgTV.setTextColor(context.getResources().getColor(R.color.text_comment));
        TextView secondTitleTV = (TextView) (dialog.findViewById(R.id.secondTitle));
        TextView tipsTV = (TextView) (dialog.findViewById(R.id.tips));
        final LinearLayout buttonsll = (LinearLayout) dialog.findViewById(R.id.dialog_buttons);

        // Closes the dialog without calling any button listener.
        MtaxiButton btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Null and empty count the same for title, second title and tips: the view is removed from
        // the layout with GONE rather than left blank.
        if (title != null && !"".equals(title))
            titleTV.setText(title);
        else
            titleTV.setVisibility(View.GONE);
        // A non-empty plain message wins over msgSS. Only the plain path gets email addresses
        // turned into links by setLinkMethod.
        if (message != null && !"".equals(message)) {
            msgTV.setMovementMethod(new ScrollingMovementMethod());
            setLinkMethod(context, msgTV, message);
        } else if (msgSS != null) {
            msgTV.setText(msgSS);
        } else {
            msgTV.setVisibility(View.GONE);
        }
        if (secondTitle != null && !"".equals(secondTitle)) {
            secondTitleTV.setText(secondTitle);
        } else secondTitleTV.setVisibility(View.GONE);
        if (tips != null && !"".equals(tips)) {
            tipsTV.setText(tips);
        } else tipsTV.setVisibility(View.GONE);
        // This is the display density cut down to a whole number, used as a pixel multiplier. At
        // density 2.75 it gives 2, so the 15 * density padding is 30 px. At density 0.75 it gives
        // 0, and the margin and padding below disappear.
        int density = (int) context.getResources().getDisplayMetrics().density;
        switch (mode) {
            case DIALOG_TYPE_EDIT_TEXT:
            case DIALOG_TYPE_EDIT_PHONE:
            case DIALOG_TYPE_EDIT_NUMBER:
                // Created in code so that only the input modes carry a field. The id 1001 lets a
                // listener find it with findViewById(1001) on the dialog it is handed.
                EditText edit = new EditText(context);
                edit.setId(1001);
                // Full width with a 5 * density top margin, so at density 3 the gap is 15 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5 * density, 0, 0);
                edit.setLayoutParams(params);
                edit.setPadding(15 * density, 15 * density, 15 * density, 15 * density);
                switch (mode) {
                    case DIALOG_TYPE_EDIT_TEXT:
                        edit.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case DIALOG_TYPE_EDIT_PHONE:
                        edit.setInputType(InputType.TYPE_CLASS_PHONE);
                        // Caps phone input at 15 characters; the text and number modes have no
                        // cap.
                        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                        break;
                    case DIALOG_TYPE_EDIT_NUMBER:
                        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                }
                // Appended as the last child of dialog_context, so the field sits below the views
                // already there.
                contextll.addView(edit);
                break;
            case DIALOG_TYPE_NEW:
                titleTV.setGravity(Gravity.LEFT);
                msgTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btnClose.setVisibility(View.VISIBLE);
                break;
            case DIALOG_TYPE_RED_CORNER:
                titleTV.setGravity(Gravity.LEFT);
                // These paddings are raw pixels and do not follow density, so they look different
                // across screen densities.
                titleTV.setPadding(0, 0, 0, 50);
                msgTV.setBackground(context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner_50));
                msgTV.setPadding(60, 40, 30, 40);
                msgTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                msgTV.setTextColor(context.getResources().getColor(R.color.Light_Red));
                btnClose.setVisibility(View.VISIBLE);
                break;
        }

        // A null array, unlike an empty one, leaves dialog_buttons empty and skips the orientation
        // step below.
        if (buttons != null) {
            if (buttons.length == 0) {
                // Inflated with no parent, so its layout params are the defaults LinearLayout
                // supplies on addView; the orientation step below edits those.
                final MtaxiButton mbutton = (MtaxiButton) LayoutInflater.from(context).inflate(R.layout.dialog_button_type2, null);
                mbutton.setText(context.getString(R.string.ok));
                mbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                buttonsll.addView(mbutton);
            } else {
                // A single element must be a CustomButton or a String; anything else fails the
                // String cast.
                if (buttons.length == 1) {
                    if (buttons[0] instanceof CustomButton) {
                        msgTV.setGravity(Gravity.LEFT);
                        final MtaxiButton mbutton = (MtaxiButton) LayoutInflater.from(context).inflate(R.layout.dialog_button_type2, null);
                        final CustomButton cutButton = (CustomButton) buttons[0];
                        mbutton.setText(cutButton.getTitle());
                        mbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null listener fails the instanceof test, so the button only
                                // dismisses. The listener runs before dismissal, so it can still
                                // read views such as the EditText.
                                if (cutButton.getListener() instanceof DialogInterface.OnClickListener)
                                    cutButton.getListener().onClick(dialog, 0);
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                        buttonsll.addView(mbutton);
                    } else {
                        final MtaxiButton mbutton = (MtaxiButton) LayoutInflater.from(context).inflate(R.layout.dialog_button_type2, null);
                        // Title only: this button closes the dialog with no callback.
                        mbutton.setText((String) buttons[0]);
                        mbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                        buttonsll.addView(mbutton);
                    }
                } else {
                    // The first element decides the form. When it is a CustomButton, every element
                    // is cast to CustomButton, so a mixed array throws ClassCastException.
                    if (buttons[0] instanceof CustomButton) {
                        msgTV.setGravity(Gravity.LEFT);
                        for (int i = 0; i < buttons.length; i++) {
                            // Two buttons use dialog_button_type2; three or more use
                            // dialog_button_type1.
                            final MtaxiButton mbutton = (MtaxiButton) LayoutInflater.from(context).inflate((buttons.length < 3 ? R.layout.dialog_button_type2 : R.layout.dialog_button_type1), null);
                            final CustomButton cutButton = (CustomButton) buttons[i];
                            mbutton.setText(cutButton.getTitle());
                            mbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cutButton.getListener() instanceof DialogInterface.OnClickListener)
                                        cutButton.getListener().onClick(dialog, 0);
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                            });
                            buttonsll.addView(mbutton);
                        }
                    } else {
                        // Reads the array as (title, listener) pairs. With an odd length the last
                        // element is dropped, so five elements give two buttons. A pair whose
                        // first item is not a String is skipped but still counts toward the layout
                        // choice.
                        for (int i = 0; i < buttons.length / 2; i++) {
                            if (buttons[i * 2] instanceof String) {
                                final String buttonName = (String) buttons[i * 2];
                                final Object btnClickListener = buttons[i * 2 + 1];
                                // One pair uses dialog_button_type2 and more pairs use
                                // dialog_button_type1. The count is the number of pairs in the
                                // array, not the number of buttons added.
                                final MtaxiButton mbutton = (MtaxiButton) LayoutInflater.from(context).inflate((buttons.length / 2 == 1 ? R.layout.dialog_button_type2 : R.layout.dialog_button_type1), null);
                                mbutton.setText(buttonName);
                                mbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A null second item, or one that is not a listener,
                                        // leaves a button that only dismisses; showMessage relies
                                        // on this with its null listener.
                                        if (btnClickListener instanceof DialogInterface.OnClickListener)
                                            ((DialogInterface.OnClickListener) btnClickListener).onClick(dialog, 0);
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });
                                buttonsll.addView(mbutton);
                            }
                        }
                    }
                }
            }
            // Three or more buttons, or NEW mode, stack vertically with raw 30 px top and 12 px
            // bottom margins. For example, showDialog with positive, neutral and negative titles
            // passes six elements, which give three type1 buttons stacked in the order passed.
            if (buttonsll.getChildCount() > 2 || mode == DIALOG_TYPE_NEW) {
                buttonsll.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < buttonsll.getChildCount(); i++) {
                    MtaxiButton mb = (MtaxiButton) buttonsll.getChildAt(i);
                    LinearLayout.LayoutParams lp_mb = (LinearLayout.LayoutParams) mb.getLayoutParams();
                    lp_mb.topMargin = 30;
                    lp_mb.bottomMargin = 12;
                    mb.setLayoutParams(lp_mb);
                }
            } else {
                // One or two buttons share the row: width 0 with weight 1 splits the free width
                // evenly after their 10 px side margins.
                buttonsll.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < buttonsll.getChildCount(); i++) {
                    MtaxiButton mb = (MtaxiButton) buttonsll.getChildAt(i);
                    LinearLayout.LayoutParams lp_mb = (LinearLayout.LayoutParams) mb.getLayoutParams();
                    lp_mb.width = 0;
                    lp_mb.weight = 1;
                    lp_mb.topMargin = 10;
                    lp_mb.leftMargin = 10;
                    lp_mb.rightMargin = 10;
                    mb.setLayoutParams(lp_mb);
                }
            }
        }

        // -1 keeps the window's default position; any other value is applied as given, such as
        // Gravity.BOTTOM to dock the dialog at the bottom.
        if (gravity != -1) dialog.getWindow().setGravity(gravity);

        // If show() throws, for example because the activity's window is gone, the exception is
        // dropped and the unshown dialog is still returned. Check isShowing() before relying on
        // it.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    /**
     * One OK button with a null listener, so it only dismisses.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showMessage(Context context, String title, String message) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.ok), null);
    }

    @SuppressWarnings("deprecation")
    public static Dialog showMessage(Context context, String title, String message, boolean isCallPhone) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.ok), null);
    }

    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener PositiveListener,
                                    DialogInterface.OnClickListener NegativeListener) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.ok), PositiveListener);
    }

    /**
     * noCancel true adds a Cancel button after OK, giving two buttons side by side; false gives OK
     * alone.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener PositiveListener,
                                    boolean noCancel, DialogInterface.OnClickListener CancelListener) {
        if (noCancel)
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.ok), PositiveListener, context.getString(R.string.cancel), CancelListener);
        else
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.ok), PositiveListener);
    }

    /**
     * isNative chooses between two buttons (positive, then negative) and the positive button
     * alone.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle,
                                    DialogInterface.OnClickListener PositiveListener, boolean isNative, DialogInterface.OnClickListener NegativeListener, int gravity) {
        if (isNative)
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, PositiveButtonTitle, PositiveListener, NegativeButtonTitle, NegativeListener);
        else
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, PositiveButtonTitle, PositiveListener);
    }

    /**
     * Adds the negative and neutral pairs independently after the positive one. With both flags
     * set there are three buttons, so they stack vertically.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle, String NeutralButtonTitle,
                                    DialogInterface.OnClickListener PositiveListener, boolean isNative, DialogInterface.OnClickListener NegativeListener,
                                    boolean isNeutral, DialogInterface.OnClickListener NeutralListener, int gravity) {
        if (isNative && isNeutral)
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, PositiveButtonTitle, PositiveListener, NegativeButtonTitle, NegativeListener, NeutralButtonTitle, NeutralListener);
        else if (isNative)
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, PositiveButtonTitle, PositiveListener, NegativeButtonTitle, NegativeListener);
        else if (isNeutral)
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, PositiveButtonTitle, PositiveListener, NeutralButtonTitle, NeutralListener);
        else
            return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, gravity, PositiveButtonTitle, PositiveListener);
    }

    /**
     * Delegates with gravity -1, so the window keeps its default position.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle,
                                    DialogInterface.OnClickListener PositiveListener, boolean isNative, DialogInterface.OnClickListener NegativeListener) {
        return showDialog(context, title, message, PositiveButtonTitle, NegativeButtonTitle, PositiveListener, isNative, NegativeListener, -1);
    }

    /**
     * Three fixed buttons titled from resources; they stack vertically because there are more than
     * two.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener PositiveListener,
                                    DialogInterface.OnClickListener backListener, DialogInterface.OnClickListener helpListener) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1, context.getString(R.string.login_register_phone), PositiveListener,
                context.getString(R.string.back), backListener, context.getString(R.string.help), helpListener);
    }

    /**
     * Resolves to the five-argument AlertDialog builder, which shows in_dispatch_car_arrived as an
     * overlay window.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showDialog(Context context, String title, String message, String PositiveButtonTitle, DialogInterface.OnClickListener PositiveListener) {
        return createDialog(context, title, message, PositiveButtonTitle, PositiveListener);
    }

    /**
     * Buttons are passed as positive, neutral, negative, so they stack top to bottom in that
     * order.
     */
    public static Dialog showDialog(Context context, String title, String message, String PositiveButtonTitle,
                                    String NeutralButtonTitle, String NegativeButtonTitle,
                                    DialogInterface.OnClickListener PositiveListener,
                                    DialogInterface.OnClickListener NeutralListener,
                                    DialogInterface.OnClickListener NegativeListener) {
        return createDialog(context, title, message, null, "", "", DIALOG_TYPE_NORMAL, -1,
                PositiveButtonTitle, PositiveListener,
                NeutralButtonTitle, NeutralListener,
                NegativeButtonTitle, NegativeListener);
    }

    /**
     * Uses the AlertDialog path with OK only, since noCancel is false.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showMessage(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return createDialog(context, title, message, listener, false, null);
    }

    /**
     * skipDialog true makes the dialog a system overlay window, which needs the
     * draw-over-other-apps permission.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showMessage(Context context, String title, String message, DialogInterface.OnClickListener listener, boolean skipDialog) {
        return createDialog(context, title, message, listener, false, null, skipDialog);
    }

    /**
     * The entered number can be read from the view with id 1001.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showEditDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener) {
        return createDialog(context, title, message, PositiveButtonTitle, NegativeButtonTitle, PositiveListener, NegativeListener);
    }

    @SuppressWarnings("deprecation")
    public static Dialog showOpionDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, boolean isNative, DialogInterface.OnClickListener NegativeListener, int gravity) {
        return createOpionDialog(context, title, message, PositiveButtonTitle, NegativeButtonTitle, PositiveListener, NegativeListener, gravity);
    }

    /**
     * Two fields with ids 1001 (memo) and 1002 (cost id); only the memo row is visible.
     */
    public static Dialog showSignDialog(Context context, String title, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener) {
        return createSignDialog(context, title, PositiveButtonTitle, NegativeButtonTitle, PositiveListener, NegativeListener);
    }

    /**
     * The field is a masked text input with id 1001, capped at 30 characters.
     */
    public static Dialog showSearchDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle,
                                          DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener) {
        return createSearchDialog(context, title, message, PositiveButtonTitle, NegativeButtonTitle, PositiveListener, NegativeListener);
    }

    /**
     * noCancel true adds a Cancel button next to OK. avoidDismiss makes back do nothing, so a
     * button is the only way to close the dialog.
     */
    @SuppressWarnings("deprecation")
    private static Dialog createDialog(Context context, String title, String message, DialogInterface.OnClickListener PositiveListener, boolean noCancel, DialogInterface.OnClickListener CancelListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (noCancel) {
            builder.setPositiveButton(context.getString(R.string.ok), PositiveListener);
            builder.setNegativeButton(context.getString(R.string.cancel), CancelListener);
        } else
            builder.setPositiveButton(context.getString(R.string.ok), PositiveListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Same as the six-argument form, plus the overlay window type when skipDialog is true.
     */
    private static Dialog createDialog(Context context, String title, String message, DialogInterface.OnClickListener PositiveListener, boolean noCancel, DialogInterface.OnClickListener CancelListener, boolean skipDialog) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (noCancel) {
            builder.setPositiveButton(context.getString(R.string.ok), PositiveListener);
            builder.setNegativeButton(context.getString(R.string.cancel), CancelListener);
        } else
            builder.setPositiveButton(context.getString(R.string.ok), PositiveListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        if (skipDialog) {
            // From API 26 apps must use TYPE_APPLICATION_OVERLAY, while older releases take
            // TYPE_SYSTEM_ALERT. Either type needs the overlay permission; without it show()
            // throws, and nothing here catches it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            else
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        return dialog;
    }

    private static Dialog createDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        //加入電話號碼輸入EditText，並設定Id為1001，方便後續從AlertDialog裡將它取出
        EditText et = new EditText(context);
        et.setId(1001);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        // The field is wrapped in a centred LinearLayout so its 10-em width stays centred; input
        // stops at 20 characters.
        et.setEms(10);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.addView(et);
        builder.setView(ll);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        builder.setNegativeButton(NegativeButtonTitle, NegativeListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * A multi-line text box of at least four lines and at most 200 characters. Only Gravity.BOTTOM
     * moves the window; any other gravity is ignored.
     */
    private static Dialog createOpionDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener, int gravity) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        //加入多行文字輸入EditText，並設定Id為1001，方便後續從AlertDialog裡將它取出
        EditText et = new EditText(context);
        et.setId(1001);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et.setSingleLine(false);
        et.setHorizontalScrollBarEnabled(true);
        et.setVerticalScrollBarEnabled(true);
        et.setMinEms(50);
        et.setMinLines(4);
        et.setGravity(Gravity.TOP | Gravity.LEFT);
        // The width wraps its content, but setMinEms(50) asks for at least 50 em; the 20 px side
        // margins are raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(20, 0, 20, 0);
        et.setLayoutParams(params);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.addView(et);
        builder.setView(ll);
        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        builder.setNegativeButton(NegativeButtonTitle, NegativeListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        if (gravity == Gravity.BOTTOM) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    private static Dialog createSearchDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        //加入密碼輸入EditText，並設定Id為1001，方便後續從AlertDialog裡將它取出
        EditText et = new EditText(context);
        et.setId(1001);
        // The password variation masks what is typed.
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et.setEms(15);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.addView(et);
        builder.setView(ll);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        builder.setNegativeButton(NegativeButtonTitle, NegativeListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Two labelled rows in a vertical layout: a cost-id row, added first but hidden with GONE,
     * then the memo row. The fields use ids 1001 and 1002 so listeners can read them.
     */
    private static Dialog createSignDialog(Context context, String title, String PositiveButtonTitle, String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NegativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);

        // One filter array is shared by both fields, limiting each to 50 characters.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(50)
        };

        // The same params object is given to both labels, so a change to it moves both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);

        TextView textViewMemoTitle = new TextView(context);
        textViewMemoTitle.setText(context.getString(R.string.esigning_memo_title));
        // getDimensionPixelSize returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textViewMemoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.non_title_text_size));
        textViewMemoTitle.setLayoutParams(layoutParams);
        EditText editTextMemo = new EditText(context);
        editTextMemo.setId(1001);
        editTextMemo.setInputType(InputType.TYPE_CLASS_TEXT);
        editTextMemo.setEms(50);
        editTextMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.non_title_text_size));
        editTextMemo.setFilters(filters);

        TextView textViewCostIdTitle = new TextView(context);
        textViewCostIdTitle.setText(context.getString(R.string.esigning_cost_id_title));
        textViewCostIdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.non_title_text_size));
        textViewCostIdTitle.setLayoutParams(layoutParams);
        EditText editTextCostId = new EditText(context);
        editTextCostId.setId(1002);
        editTextCostId.setInputType(InputType.TYPE_CLASS_TEXT);
        editTextCostId.setEms(50);
        editTextCostId.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.non_title_text_size));
        editTextCostId.setFilters(filters);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutCostId = new LinearLayout(context);
        // Hidden with GONE, so it takes no space; the field still exists and findViewById(1002)
        // still returns it.
        linearLayoutCostId.setVisibility(View.GONE);
        linearLayoutCostId.setGravity(Gravity.CENTER);
        linearLayoutCostId.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutCostId.addView(textViewCostIdTitle);
        linearLayoutCostId.addView(editTextCostId);
        linearLayout.addView(linearLayoutCostId);

        LinearLayout linearLayoutMemo = new LinearLayout(context);
        linearLayoutMemo.setGravity(Gravity.CENTER);
        linearLayoutMemo.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMemo.addView(textViewMemoTitle);
        linearLayoutMemo.addView(editTextMemo);
        linearLayout.addView(linearLayoutMemo);

        builder.setView(linearLayout);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        builder.setNegativeButton(NegativeButtonTitle, NegativeListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the in_dispatch_car_arrived layout with one button as an overlay window, so it can
     * appear above other apps. The overlay permission must be held first, because show() is not
     * guarded.
     */
    private static Dialog createDialog(Context context, String title, String message, String PositiveButtonTitle, DialogInterface.OnClickListener PositiveListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.in_dispatch_car_arrived, null);
        builder.setView(customView);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);

        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        else
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

        return dialog;
    }

    /**
     * Shares loading with showLoading. Returns null when a loading dialog is already showing, when
     * the activity is finishing or destroyed, or when setup fails; otherwise it returns the shown
     * dialog. The context must be an Activity.
     */
    public static Dialog createLoadingDialog(Context context, String title, String message) {
        if (loading == null || !loading.isShowing()) loading = new ProgressDialog(context);
        if (!loading.isShowing() && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            try {
                loading.show();
                // Uses the general dialog layout rather than progress_dialog and then reveals its
                // progress bar, so the same title and msg views carry the text.
                loading.setContentView(R.layout.dialog);
                loading.getWindow().setBackgroundDrawableResource(R.color.transparent);
                TextView title_tv = (TextView) loading.findViewById(R.id.title);
                title_tv.setText(title);
                TextView msg_tv = (TextView) loading.findViewById(R.id.msg);
                msg_tv.setText(message);
                ProgressBar progress_bar = (ProgressBar) loading.findViewById(R.id.progress_bar);
                progress_bar.setVisibility(View.VISIBLE);
                loading.setCustomTitle(title_tv);
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.setMessage(message);
                loading.setIndeterminate(true);
                loading.setCanceledOnTouchOutside(false);
                // Neither back nor outside taps close it; end it with cancelLoading.
                loading.setCancelable(false);
            } catch (Exception e) {
                return null;
            }
        } else return null;

        return loading;
    }

    /**
     * Only Gravity.BOTTOM is applied. isNative false leaves the positive button alone.
     */
    @SuppressWarnings("deprecation")
    private static Dialog createDialog(Context context, String title, String message, String PositiveButtonTitle,
                                       String NegativeButtonTitle, DialogInterface.OnClickListener PositiveListener,
                                       boolean isNative, DialogInterface.OnClickListener NegativeListener, int gravity) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        if (isNative)
            builder.setNegativeButton(NegativeButtonTitle, NegativeListener);
        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        if (gravity == Gravity.BOTTOM) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    /**
     * The positive button is always set; the negative and neutral buttons are each added only when
     * their flag is true.
     */
    @SuppressWarnings("deprecation")
    private static Dialog createDialog(Context context, String title, String message, String PositiveButtonTitle, String NegativeButtonTitle,
                                       String NeutralButtonTitle, DialogInterface.OnClickListener PositiveListener,
                                       boolean isNative, DialogInterface.OnClickListener NegativeListener,
                                       boolean isNeutral, DialogInterface.OnClickListener NeutralButtonListener, int gravity) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        if (isNative)
            builder.setNegativeButton(NegativeButtonTitle, NegativeListener);
        if (isNeutral)
            builder.setNeutralButton(NeutralButtonTitle, NeutralButtonListener);

        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        if (gravity == Gravity.BOTTOM) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    /**
     * All three stock buttons are set; AlertDialog places them by role, not by call order.
     */
    @SuppressWarnings("deprecation")
    private static Dialog createDialog(Context context, String title, String message, String PositiveButtonTitle,
                                       String NeutralButtonTitle, String NegativeButtonTitle,
                                       DialogInterface.OnClickListener PositiveListener,
                                       DialogInterface.OnClickListener NeutralButtonListener,
                                       DialogInterface.OnClickListener NegativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(PositiveButtonTitle, PositiveListener);
        builder.setNeutralButton(NeutralButtonTitle, NeutralButtonListener);
        builder.setNegativeButton(NegativeButtonTitle, NegativeListener);

        Dialog dialog = builder.create();
        dialog = avoidDismiss(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Makes back and outside taps inert and consumes the first press of the search key. Every
     * other key returns false and is handled normally. Returns the same instance so it can wrap
     * builder.create() inline.
     */
    public static <T extends Dialog> T avoidDismiss(final T t) {
        t.setCancelable(false);
        t.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
            }
        });
        return t;
    }

    /**
     * Each match of Android's email pattern gets a click span, the link colour and an underline
     * over the same range; tapping opens a chooser for an ACTION_SENDTO mailto intent.
     * LinkMovementMethod is what makes the click spans respond to taps.
     */
    private static void setLinkMethod(final Context context, TextView textView, String summary) {
        final SpannableString s = new SpannableString(summary);
        Matcher m = android.util.Patterns.EMAIL_ADDRESS.matcher(s);
        // find() moves past each match in turn, so every address in the text is linked.
        while (m.find()) {
            final String email_www = m.group();
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent it = new Intent(Intent.ACTION_SENDTO);
                    it.setData(Uri.parse("mailto:" + email_www));
                    context.startActivity(Intent.createChooser(it, ""));
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_link)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new UnderlineSpan(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only builds the dialog. Unlike the other helpers it neither shows it nor applies
     * avoidDismiss, so it keeps the default cancel behaviour.
     */
    public static Dialog createCustomViewDialog(Context context, String title, View view) {
        //自定義View來覆蓋dialog的ui布局
        Dialog custom_dialog;
        Builder custom_builder = new Builder(context);
        custom_builder.setTitle(title);
        custom_builder.setView(view);
        custom_dialog = custom_builder.create();

        return custom_dialog;
    }
}
