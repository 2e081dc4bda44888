/*
 * Round toggle button for rotation lock that always measures itself square. Each constructor draws
 * the current locked flag and attaches a RotationClickListener bound to this button;
 * setRotationLocked updates the flag and redraws.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.listener.ToggleListener;

public class ScreenRotationButton extends ImageButton {
    boolean locked = false;
    ToggleListener rotationListener;

    public ScreenRotationButton(Context context) {
        super(context);

        updateAppearance();
        initClickListener();
    }

    public ScreenRotationButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateAppearance();
        initClickListener();
    }

    public ScreenRotationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateAppearance();
        initClickListener();
    }

    public void setRotationLocked(boolean locked){
        this.locked = locked;
        updateAppearance();
    }

    private void initClickListener(){
        setOnClickListener(new RotationClickListener(this));
    }

    public void setScreenRotationListerner(ToggleListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    /**
     * Unlocked shows the rotation-lock icon on the normal background; locked shows the rotation
     * icon on the active background. Final, so subclasses can't change what the constructors run.
     */
    final void updateAppearance() {
        if (!locked) {
            setImageResource(R.drawable.ic_screen_rotation_lock_black_24dp);
            setBackgroundResource(R.drawable.bg_circle_button_normal);
        } else {
            setImageResource(R.drawable.ic_screen_rotation_black_24dp);
            setBackgroundResource(R.drawable.bg_circle_rotation_active);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int size;

        // Side length: an exact positive width wins, then an exact positive height, else the
        // smaller of the two; e.g. width EXACTLY 96 with any height gives 96 by 96.
        if (widthSpecMode == MeasureSpec.EXACTLY && widthSpecSize > 0) {
            size = widthSpecSize;
        } else if (heightSpecMode == MeasureSpec.EXACTLY
                && heightSpecSize > 0) {
            size = heightSpecSize;
        } else {
            size = widthSpecSize < heightSpecSize ? widthSpecSize
                    : heightSpecSize;
        }

        // The same exact spec for both axes makes the superclass lay out a square.
        int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size,
                MeasureSpec.EXACTLY);
        super.onMeasure(finalMeasureSpec, finalMeasureSpec);
    }
}
