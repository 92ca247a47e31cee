/*
 * Keeps an end-side clear icon in step with the field. init picks the icon once, and
 * updateClearIcon puts it in the end compound slot only while the field is focused and not empty;
 * it runs again after every text change and focus change. A release over the icon's strip empties
 * the text, and the text watcher then removes the icon again.
 */
package com.obtetec.gettaxi.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the text. The icon is the layout's drawableEnd/drawableRight when it sets one.
 */
public class ClearableEditText extends AppCompatEditText {
    /**
     * Fixed icon whose bounds are set once in init; the end slot holds either this or null, and
     * the other three compound drawables are left as they are.
     */
    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The relative end slot is checked first and then the absolute right slot, so a layout's
        // drawableEnd or drawableRight is taken either way.
        clearIcon = drawables[2] != null ? drawables[2] : getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds are needed because setCompoundDrawablesRelative draws with the bounds a drawable
        // already has, unlike the WithIntrinsicBounds form.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state: a field that is not focused shows no icon.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The icon sits at the end: the right side, or the left one in a right-to-left layout.
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // Example: a view 400 wide with right padding 20 and an icon 48 wide gives iconStart
            // 332, so a left-to-right release at x 332 or more clears the text.
            int iconStart = rtl ? getPaddingLeft() + clearIcon.getBounds().width()
                    : getWidth() - getPaddingRight() - clearIcon.getBounds().width();
            if (rtl ? event.getX() <= iconStart : event.getX() >= iconStart) {
                // Returning true consumes the release, so the EditText does not also handle it.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
