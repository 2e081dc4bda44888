/*
 * Round image button that shows one of three sound states chosen by an int mode and always
 * measures itself square. Each constructor draws the current mode and attaches a
 * DeviceModeButtonListener bound to this button; setMode changes the state and redraws.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.listener.ValueListener;

public class DeviceModeButton extends ImageButton {
    /**
     * 0 shows the volume-on icon on the normal background; 1 shows the muted icon and any other
     * value the vibrate icon, both on the active background.
     */
    int mode = 0;
    ValueListener soundModeListener;

    public DeviceModeButton(Context context) {
        super(context);

        updateAppearance();
        initClickListener();
    }

    public DeviceModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateAppearance();
        initClickListener();
    }

    public DeviceModeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateAppearance();
        initClickListener();
    }

    public void setMode(int mode){
        this.mode = mode;
        updateAppearance();
    }

    private void initClickListener(){
        setOnClickListener(new DeviceModeButtonListener(this));
    }

    public void setSoundModeListerner(ValueListener soundModeListener) {
        this.soundModeListener = soundModeListener;
    }

    /**
     * Final, so a subclass can't replace this call made from the constructors.
     */
    final void updateAppearance() {
        if (mode == 0) {
            setImageResource(R.drawable.ic_volume_high_black_24dp);
            setBackgroundResource(R.drawable.bg_circle_button_normal);
        } else if (mode == 1) {
            setImageResource(R.drawable.ic_volume_off_black_24dp);
            setBackgroundResource(R.drawable.bg_circle_toggle_active);
        } else {
            setImageResource(R.drawable.ic_vibrate_black_24dp);
            setBackgroundResource(R.drawable.bg_circle_toggle_active);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int size;

        // Side length: an exact positive width wins, then an exact positive height, otherwise the
        // smaller of the two sizes; e.g. both AT_MOST with 200 wide and 120 high gives a 120 by
        // 120 button.
        if (widthSpecMode == MeasureSpec.EXACTLY && widthSpecSize > 0) {
            size = widthSpecSize;
        } else if (heightSpecMode == MeasureSpec.EXACTLY
                && heightSpecSize > 0) {
            size = heightSpecSize;
        } else {
            size = widthSpecSize < heightSpecSize ? widthSpecSize
                    : heightSpecSize;
        }

        // Passing the same exact spec for both axes makes the superclass measure a square.
        int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size,
                MeasureSpec.EXACTLY);
        super.onMeasure(finalMeasureSpec, finalMeasureSpec);
    }
}
