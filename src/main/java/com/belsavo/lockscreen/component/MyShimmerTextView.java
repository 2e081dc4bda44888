/*
 * Shimmer text view that can take its font from assets: the MyTextView styleable's fontName
 * attribute names a file under "fonts/", which is loaded and applied at construction. Without
 * attributes, or without that attribute, the default typeface stays.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.belsavo.lockscreen.R;
import com.romainpiel.shimmer.ShimmerTextView;

public class MyShimmerTextView extends ShimmerTextView {
    public MyShimmerTextView(Context context) {
        super(context);
        applyCustomFont(null);
    }

    public MyShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public MyShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            String fontName = array.getString(R.styleable.MyTextView_fontName);
            if (fontName != null) {
                // The attribute value must include the file extension, since it is appended to the
                // folder path as is.
                Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(customFont);
            }
            // Recycled on every path that obtained the array, including when fontName is absent.
            array.recycle();
        }
    }
}
