/*
 * TextView that picks a text size to fit its laid-out box. It measures the text in an off-screen
 * TextView and binary-searches between 10 and the initial size, or 400 if the initial size is not
 * above 10. The box is captured on the first global layout. After that, refitText runs from
 * onSizeChanged and from setText once the text is non-empty and the size is positive. The last
 * fitted size is reused while new text still fits at it. Single-line mode narrows by width and
 * then height, multi-line mode by height alone.
 */
package com.obtetec.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoFitText extends TextView {
	private final int MIN_TEXT_SIZE = 10;
	private final int MAX_TEXT_SIZE = 400;
	/**
	 * The search stops once the two bounds are within 0.1 px of each other.
	 */
	private final float mThreshold = 0.1f;
	private boolean mSingleLine = false;
	private TextView mTestView;
	private Paint mTestPaint;
	/**
	 * The search works in px; dividing by scaledDensity turns that into sp for setTextSize, so 30
	 * px at a density of 2 is set as 15 sp.
	 */
	private final float mScaledDensityFactor;
	private int initHeight = -1;
	private int initWidth = -1;
	/**
	 * The last fitted size in px, or -1 before the first fit.
	 */
	private float lastTextSize = -1;
	private boolean mDontCareHeight = false;
	private float initTextSize = -1;
	private boolean mApplyingSingleLine = false;
	
	public AutoFitText(Context context) {
		this(context, null);
	}
	public AutoFitText(Context context, AttributeSet attrs){
		super(context, attrs);
		String val = null;
		if (attrs != null)
			val = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
		// A wrap_content layout_height is read back as "-2", and in that case refitText lifts the
		// height limit.
		if (val != null && val.compareTo("-2") == 0)
			mDontCareHeight = true;
		// Read before any fitting, so it holds the size from XML or style and caps the search.
		initTextSize = getTextSize();
		if (attrs != null) {
			val = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
			// singleLine="true" in XML turns on single-line fitting.
			val = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "singleLine");
		}
		if (val != null && val.compareTo("true") == 0)
			mSingleLine = true;

		mScaledDensityFactor = context.getResources().getDisplayMetrics().scaledDensity;
		mTestView = new TextView(context);
		mTestPaint = new Paint();
		mTestPaint.set(getPaint());
		// Runs once: it records the first laid-out size as the fitting box, forces a fit through
		// onSizeChanged with old sizes of 0, then unregisters itself.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if(initHeight == -1)
					initHeight = getHeight();
				if(initWidth == -1)
					initWidth = getWidth();
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	
	private void refitText(String text, int textWidth, int textHeight) {
		float newSize;
		float lowerLimit = MIN_TEXT_SIZE, upperLimit = MAX_TEXT_SIZE;
		if(initTextSize > lowerLimit)
			upperLimit = initTextSize;
		// The max width includes padding, while the fit below uses the width minus padding.
		setMaxWidth(textWidth);

		textWidth -= getPaddingLeft() + getPaddingRight();
		// 65535 serves as an unbounded height for the measurements.
		if(mDontCareHeight)
			textHeight = 65535;
		else
			textHeight -= getPaddingTop() + getPaddingBottom();

		mTestView.setLayoutParams(new ViewGroup.LayoutParams(textWidth, textHeight));
		mTestView.setMaxWidth(textWidth);
		// If the text measures strictly inside the box at the previous size, that size is kept and
		// no search runs, so the size does not grow again for shorter text.
		if(lastTextSize != -1.0f)
		{
			mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lastTextSize / mScaledDensityFactor);
			mTestView.setText(text);
			// measure(0, 0) is UNSPECIFIED in both directions, so the test view reports its
			// natural size for the text.
			mTestView.measure(0, 0);
			if(mTestView.getMeasuredWidth() < textWidth && mTestView.getMeasuredHeight() < textHeight)
			{
				setTextSize(TypedValue.COMPLEX_UNIT_SP, lastTextSize
						/ mScaledDensityFactor);
				return;
			}
		}
			
		if (mSingleLine) {
			newSize = lowerLimit;
			// Example: bounds of 10 and 30 take 8 halvings, since 20/2^8 is about 0.08, which is
			// under 0.1.
			while ((upperLimit - newSize) > mThreshold) {
				float size = (upperLimit + newSize) / 2;
				mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
				mTestView.setText(text);
                mTestView.measure(0, 0);
				// Width must stay strictly under the box; a width equal to it counts as too big.
				if (mTestView.getMeasuredWidth() >= textWidth || mTestView.getMeasuredHeight() > textHeight)
					upperLimit = size;
				else
					newSize = size;
			}
			// because we have jumped too much
			mTestView.measure(0, 0);
			// A second pass searches from MIN_TEXT_SIZE up to the width-fitted size using height
			// alone, and keeps the lower bound, which is the largest size tried that fit, or
			// MIN_TEXT_SIZE if none did.
			if (mTestView.getMeasuredHeight() > textHeight) 
			{
				lowerLimit = MIN_TEXT_SIZE;
				upperLimit = newSize;
				while ((upperLimit - lowerLimit) > mThreshold)
				{
					float size = (upperLimit + lowerLimit) / 2;
					mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
					mTestView.setText(text);
					mTestView.measure(0, 0);
					if (mTestView.getMeasuredHeight() >= textHeight)
						upperLimit = size;
					else
						lowerLimit = size;
				}
				newSize = lowerLimit;
			}
		} else {
			// The test view's max width makes long text wrap, so only height is tested here.
			while ((upperLimit - lowerLimit) > mThreshold) {
				float size = (upperLimit + lowerLimit) / 2;
				mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
				mTestView.setText(text);
                mTestView.measure(0, 0);
				if (mTestView.getMeasuredHeight() >= textHeight)
					upperLimit = size;
				else
					lowerLimit = size;
			}
			// Words wider than the view are looked for, but the result is not used
			mTestPaint.setTextSize(lowerLimit);
			List<String> list = new ArrayList<String>();
			for (String w : text.split(" ")) {
				list.add(w);
			}
			List<String> wordTooBig = new ArrayList<String>();
			for (String w : list) {
				if (mTestPaint.measureText(w) >= textWidth) {
					wordTooBig.add(w);
				}
			}
			// This is the largest size tried whose height stayed under the box, or MIN_TEXT_SIZE
			// if none did.
			newSize = lowerLimit;
		}
		lastTextSize = newSize;
		setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize / mScaledDensityFactor);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A refit needs both width and height to change; a change in only one is ignored.
		if (w != oldw && h != oldh) {
			refitText(getText().toString(), w, h);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		int height = getHeight();
		int width = getWidth();
		// Before the first layout, the current size serves as the box and is kept as the box from
		// then on.
		int dHeight = initHeight == -1 ? height : initHeight;
		int dWidth = initWidth == -1 ? width : initWidth;

		// Null or empty text, or a zero width or height, skips fitting and only sets the text.
		if ((dHeight > 0 && dWidth > 0 && text != null && !text.equals("")) == false) {
			super.setText(text, type);
			return;
		}
		if(initHeight == -1)
			initHeight = dHeight;
		if(initWidth == -1)
			initWidth = dWidth;
		// Fitting runs before super.setText, so the text appears at its new size.
		refitText(text.toString(), dWidth, dHeight);
		super.setText(text, type);
	}

	@Override
	public void setMaxLines(int maxlines) {
		// Only one line is supported; any other count throws, unless set by setSingleLine.
		if (mApplyingSingleLine)
			super.setMaxLines(maxlines);
		else if (maxlines != 1)
			throw new UnsupportedOperationException("MaxLines != 1 are not implemented in AutoFitText yet, use TextView instead");
		else
			setSingleLine(true);
	}

	/**
	 * mApplyingSingleLine is true only during super.setSingleLine, so a setMaxLines call made from
	 * inside it goes straight to TextView without the one-line check; finally clears the flag even
	 * if the call throws.
	 */
	@Override
	public void setSingleLine(boolean flag) {
		mSingleLine = flag;
		mApplyingSingleLine = true;
		try {
			super.setSingleLine(flag);
		} finally {
			mApplyingSingleLine = false;
		}
	}
}
