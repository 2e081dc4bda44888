/*
 * TextView that applies a font named by the fontName attribute, loading "fonts/" plus that name
 * from assets when inflated with attributes; created from code alone it keeps the default
 * typeface.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belsavo.lockscreen.R;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        applyCustomFont(null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            String fontName = array.getString(R.styleable.MyTextView_fontName);

            if (fontName != null) {
                // The attribute value is the file name, extension included, relative to the fonts
                // folder in assets.
                Typeface customFont = Typeface.createFromAsset(
                        getContext().getAssets(), "fonts/" + fontName);
                setTypeface(customFont);
            }

            // The TypedArray is handed back after reading, whether or not a font name was found.
            array.recycle();

        }
    }
}
