/*
 * Draws a battery gauge from an inflated battery_layout whose fill bar width, fill drawable,
 * charging icon and percentage text follow setBatteryState. Every constructor inflates the layout
 * into this view before initViews looks up its children, and the gauge starts drawn full.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.util.LockUtils;

/**
 * 电池电量控件
 */
public class BateryLayout extends RelativeLayout {
    private Context context;

    private ImageView sparkIcon;
    private View batteryLevelView;
    private TextView levelText;

    /**
     * The fill bar's own params object, changed in place and set back on each width update.
     */
    ViewGroup.LayoutParams layoutParams;

    public BateryLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.battery_layout, this, true);
        initViews();
    }

    public BateryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.battery_layout, this, true);
        initViews();
    }

    public BateryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.battery_layout, this, true);
        initViews();
    }

    private void initViews() {
        levelText = (TextView) findViewById(R.id.myTextViewBateryLevel);
        batteryLevelView = findViewById(R.id.myViewBaterryLevel);
        sparkIcon = (ImageView) findViewById(R.id.myImageViewSpark);

        layoutParams = batteryLevelView.getLayoutParams();
        applyLevelWidth(100);
    }

    private void applyLevelWidth(int level) {
        int pixels = 30;
        // Scales the level to at most 30 dp with integer math, e.g. level 55 gives 55 * 30 / 100 =
        // 16 dp; the level is not clamped, so the width follows any value given.
        int width = level * pixels / 100; // max pixels is 30 (30dp)
        layoutParams.width = LockUtils.dpToPx(context, width);
        batteryLevelView.setLayoutParams(layoutParams);
    }

    /**
     * Picks the fill drawable by charge state and level: charging uses the charge fill below 96
     * and its full variant from 96; not charging uses the low fill up to 20, the white fill from
     * 21 to 95 and the full white variant from 96. The spark icon shows only while charging.
     */
    public void setBatteryState(boolean isCharging, int level) {
        if (isCharging) {
            sparkIcon.setVisibility(View.VISIBLE);
            if (level < 96) {
                batteryLevelView.setBackgroundResource(R.drawable.battery_fill_charge);
            } else {
                batteryLevelView.setBackgroundResource(R.drawable.battery_fill_charge_100);
            }
        } else {
            sparkIcon.setVisibility(View.GONE);
            if (level < 96) {
                if (level <= 20) {
                    batteryLevelView.setBackgroundResource(R.drawable.battery_fill_low);
                } else {
                    batteryLevelView.setBackgroundResource(R.drawable.battery_fill_white);
                }
            } else {
                batteryLevelView.setBackgroundResource(R.drawable.battery_fill_white_100);
            }
        }

        applyLevelWidth(level);
        levelText.setText(level + "%");
        invalidate();
    }
}
