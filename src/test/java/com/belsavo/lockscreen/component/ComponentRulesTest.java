/*
 * Exercises the lock screen's widgets directly under Robolectric: the PIN pad in its two modes,
 * the battery gauge, the five signal dots and the three-state ringer button. The pad helper wires
 * both of a pad's listeners to append to the shared result string, so the pad tests read the kind
 * and order of callbacks from that one field and clear it between cases. Drawable checks go
 * through Robolectric shadows, which report the resource id each drawable was created from.
 */
package com.belsavo.lockscreen.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.listener.PinEnteredListener;
import com.belsavo.lockscreen.listener.PinVerifyListener;
import com.belsavo.lockscreen.listener.ValueListener;
import com.belsavo.lockscreen.util.LockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComponentRulesTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every pad built in a test; each callback appends a word and a trailing space, so
     * two failures read as "failure failure ".
     */
    String result = "";

    /**
     * Builds a pad whose verify and new-PIN callbacks both write into result; as the first test
     * shows, mode 0 checks input against rightPin and mode 1 hands on whatever is typed.
     */
    PassCodeLayout pad(int mode, String rightPin) {
        PassCodeLayout pad = new PassCodeLayout(context);
        pad.setMode(mode);
        pad.setRightPin(rightPin);
        pad.setInputPinResult(new PinVerifyListener() {
            @Override
            public void onSuccess() {
                result += "success ";
            }

            @Override
            public void onFailure() {
                result += "failure ";
            }
        });
        pad.setInputNewPinResult(new PinEnteredListener() {
            @Override
            public void onPinEntered(String pin) {
                result += "entered " + pin + " ";
            }
        });
        return pad;
    }

    /**
     * Feeds one digit at a time, then runs main-looper work due within the next 150 ms so the
     * pad's results land before the caller asserts.
     */
    static void type(PassCodeLayout pad, String digits) {
        for (char c : digits.toCharArray()) {
            pad.appendDigit(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Resource id that the view's current drawable was created from, as Robolectric recorded it.
     */
    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pinVerifierChecksOnlyFourDigitsAndHandsOnNewPins() {
        // After three digits nothing is reported and only the first three dots are filled; the
        // fourth digit completes 4321, and the fifth digit adds no second callback, so result
        // stays "success ".
        PassCodeLayout pad = pad(0, "4321");
        type(pad, "432");
        assertEquals("", result);
        assertEquals(R.drawable.bg_circle_dot, drawable(pad.pinViews[2]));
        assertEquals(R.drawable.bg_circle_empty, drawable(pad.pinViews[3]));
        type(pad, "15");
        assertEquals("success ", result);

        result = "";
        // A five-digit right PIN and a null right PIN both fail on 4321, so success needs the four
        // typed digits to equal the whole right PIN.
        type(pad(0, "43210"), "4321");
        type(pad(0, null), "4321");
        assertEquals("failure failure ", result);

        result = "";
        // Mode 1 reports the typed PIN instead of checking it, then empties the input and resets
        // the dots for the next entry.
        pad = pad(1, "4321");
        type(pad, "5678");
        assertEquals("entered 5678 ", result);
        assertEquals("", pad.input);
        assertEquals(R.drawable.bg_circle_empty, drawable(pad.pinViews[0]));
    }

    @Test
    public void batteryFillDependsOnLevelAndCharging() {
        BateryLayout battery = new BateryLayout(context);
        ImageView spark = battery.findViewById(R.id.myImageViewSpark);
        // Levels straddle each threshold: 20 and below shows the low fill, 21 to 95 white, 96 and
        // up the full drawable; while charging the only cut is at 96. Width is level*30/100 dp
        // with integer division, so 5 gives 1 dp and 95 gives 28 dp.
        int[] levels = {5, 20, 21, 95, 96, 100};
        int[] unplugged = {R.drawable.battery_fill_low, R.drawable.battery_fill_low, R.drawable.battery_fill_white,
                R.drawable.battery_fill_white, R.drawable.battery_fill_white_100, R.drawable.battery_fill_white_100};
        for (int i = 0; i < levels.length; i++) {
            battery.setBatteryState(false, levels[i]);
            assertEquals(unplugged[i], shadowOf(battery.findViewById(R.id.myViewBaterryLevel).getBackground()).getCreatedFromResId());
            assertEquals(LockUtils.dpToPx(context, levels[i] * 30 / 100), battery.layoutParams.width);
            // Unplugged hides the spark and plugging in shows it, at every level.
            assertFalse(spark.isShown());
            battery.setBatteryState(true, levels[i]);
            assertEquals(levels[i] < 96 ? R.drawable.battery_fill_charge : R.drawable.battery_fill_charge_100,
                    shadowOf(battery.findViewById(R.id.myViewBaterryLevel).getBackground()).getCreatedFromResId());
            assertEquals(android.view.View.VISIBLE, spark.getVisibility());
        }
    }

    @Test
    public void operatorDotsFillFromTheLeft() {
        OperatorLayout operator = new OperatorLayout(context);
        int[] ids = {R.id.myImageViewDot1, R.id.myImageViewDot2, R.id.myImageViewDot3, R.id.myImageViewDot4, R.id.myImageViewDot5};
        // Runs -1 through 6 to cover out-of-range levels: dot i is filled when i < level, so -1
        // and 0 leave all five empty and 5 or 6 fill all five.
        for (int level = -1; level <= 6; level++) {
            operator.setActiveDots(level);
            for (int i = 0; i < ids.length; i++) {
                assertEquals(i < level ? R.drawable.bg_circle_dot : R.drawable.bg_circle_empty_light, drawable((ImageView) operator.findViewById(ids[i])));
            }
        }
    }

    @Test
    public void ringerButtonCyclesSoundSilentVibrate() {
        DeviceModeButton button = new DeviceModeButton(context);
        final StringBuilder modes = new StringBuilder();
        button.setSoundModeListerner(new ValueListener() {
            @Override
            public void onValueChanged(int mode) {
                modes.append(mode);
            }
        });
        int[] icons = {R.drawable.ic_volume_off_black_24dp, R.drawable.ic_vibrate_black_24dp, R.drawable.ic_volume_high_black_24dp};
        // Each click advances the icon through off, vibrate, high, while the listener receives 1,
        // 2, 0 in that order.
        for (int icon : icons) {
            button.performClick();
            assertEquals(icon, drawable(button));
        }
        assertEquals("120", modes.toString());
        // setMode changes the icon but must not call the listener, so modes is still "120".
        button.setMode(1);
        assertEquals(R.drawable.ic_volume_off_black_24dp, drawable(button));
        assertEquals("120", modes.toString());
    }
}
