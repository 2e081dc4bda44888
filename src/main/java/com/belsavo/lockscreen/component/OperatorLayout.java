/*
 * Shows a carrier name and a five-dot signal indicator from an inflated operator_layout. Each
 * constructor inflates into this view, then initViews finds the name label and the dots and starts
 * every dot empty; setActiveDots and setOperatornameTv update them later.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavo.lockscreen.R;

/**
 * 设备信息控件
 */
public class OperatorLayout extends RelativeLayout {
    private Context context;

    private TextView carrierName;
    private ImageView[] dots;
    /**
     * Order matters: index 0 is the first dot to fill.
     */
    private int[] dotIds = {R.id.myImageViewDot1, R.id.myImageViewDot2, R.id.myImageViewDot3, R.id.myImageViewDot4, R.id.myImageViewDot5};

    public OperatorLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.operator_layout, this, true);
        initViews();
    }

    public OperatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.operator_layout, this, true);
        initViews();
    }

    public OperatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.operator_layout, this, true);
        initViews();
    }

    private void initViews() {
        carrierName = (TextView) findViewById(R.id.myTextViewCarrierName);

        dots = new ImageView[dotIds.length];
        for (int i = 0; i < dotIds.length; i++) {
            dots[i] = (ImageView) findViewById(dotIds[i]);
            dots[i].setImageResource(R.drawable.bg_circle_empty_light);
        }

    }

    /**
     * Fills the first level dots and empties the rest; e.g. level 3 fills dots 0 to 2 and empties
     * 3 and 4, level 0 or less empties all, and 5 or more fills all.
     */
    public void setActiveDots(int level) {
        int count = level;
        for (int i = 0; i < dotIds.length; i++) {
            if (i < count) {
                dots[i].setImageResource(R.drawable.bg_circle_dot);
            } else {
                dots[i].setImageResource(R.drawable.bg_circle_empty_light);
            }
        }

    }

    public void setOperatornameTv(String operatorName) {
        carrierName.setText(operatorName);
    }
}
