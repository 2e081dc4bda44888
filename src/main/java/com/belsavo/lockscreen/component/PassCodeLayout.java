/*
 * Four-digit PIN pad: ten key buttons feed digits into an input string, four dot images show how
 * many digits are entered, and each entry schedules a PinVerifier run 100 ms later on a Handler.
 * The expected PIN, the mode and two result listeners are kept in fields set by their setters.
 * Every constructor inflates passcode_layout into this view before initViews wires the keys.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.listener.PinEnteredListener;
import com.belsavo.lockscreen.listener.PinVerifyListener;

public class PassCodeLayout extends RelativeLayout {
    Context context;
    Vibrator vibrator;

    private TextView titleText;
    LinearLayout inputLayout;

    ImageView[] pinViews;
    private int[] pinIds = {R.id.myImageViewPin1, R.id.myImageViewPin2, R.id.myImageViewPin3, R.id.myImageViewPin4};
    private ImageButton[] keyButtons;
    private int[] keyIds = {R.id.myButton0, R.id.myButton1, R.id.myButton2,
            R.id.myButton3, R.id.myButton4, R.id.myButton5,
            R.id.myButton6, R.id.myButton7, R.id.myButton8, R.id.myButton9};

    int mode;

    String rightPin;
    /**
     * Digits entered so far, never longer than four; starts empty and is emptied by clearInput.
     */
    String input;

    PinVerifyListener inputPinListener;
    PinEnteredListener newPinListener;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view, normally the UI thread.
     */
    Handler handler = new Handler();
    Runnable verifyRunnable = new PinVerifier(this);

    public PassCodeLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.passcode_layout, this, true);
        initViews();
    }

    public PassCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.passcode_layout, this, true);
        initViews();
    }

    public PassCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.passcode_layout, this, true);
        initViews();
    }

    private void initViews() {
        input = "";
        rightPin = "";

        inputLayout = (LinearLayout) findViewById(R.id.myLayoutInput);
        titleText = (TextView) findViewById(R.id.myTextViewTitle);

        pinViews = new ImageView[4];
        keyButtons = new ImageButton[10];

        for (int i = 0; i < 4; i++) {
            pinViews[i] = (ImageView) findViewById(pinIds[i]);
            pinViews[i].setImageResource(R.drawable.bg_circle_empty);
        }
        for (int i = 0; i < 10; i++) {
            keyButtons[i] = (ImageButton) findViewById(keyIds[i]);
            // Key i gets a listener carrying index i, so keyIds must list the buttons in digit
            // order 0 to 9.
            keyButtons[i].setOnClickListener(new KeyClickListener(this, i));
        }
    }

    final void appendDigit(String number) {
        // A fifth digit is dropped, but the dots are still redrawn and the check rescheduled.
        if (input.length() < 4) {
            input = input + number;
        }

        for (int i = 0; i < 4; i++) {
            if (i < input.length()) {
                pinViews[i].setImageResource(R.drawable.bg_circle_dot);
            } else {
                pinViews[i].setImageResource(R.drawable.bg_circle_empty);
            }
        }

        // Removing first means rapid taps leave one pending check, which runs 100 ms after the
        // last digit.
        handler.removeCallbacks(verifyRunnable);
        handler.postDelayed(verifyRunnable, 100);

    }

    public void setRightPin(String pin) {
        this.rightPin = pin;
    }

    public void setInputPinResult(PinVerifyListener listener) {
        this.inputPinListener = listener;
    }

    public void setInputNewPinResult(PinEnteredListener listener) {
        this.newPinListener = listener;
    }

    /**
     * Empties the input and all four dots; a check already posted by appendDigit stays scheduled.
     */
    public void clearInput() {
        input = "";
        for (int i = 0; i < 4; i++) {
            if (i < input.length()) {
                pinViews[i].setImageResource(R.drawable.bg_circle_dot);
            } else {
                pinViews[i].setImageResource(R.drawable.bg_circle_empty);
            }
        }
    }

    public void setTitle(String titleStr) {
        titleText.setText(titleStr);
    }

    public void setMode(int mode){
        this.mode = mode;
    }
}
