/*
 * Dialog for choosing the system screen-off timeout from seven fixed values. It reads the current
 * setting to pre-check a radio button, then a SleepTimeChangeListener writes each new choice
 * straight to Settings.System through saveTimeout; Cancel only closes the dialog.
 */
package com.belsavo.lockscreen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.belsavo.lockscreen.R;

public class SleepTimeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RadioGroup radioGroup;
    /**
     * Holds the value last read by selectCurrentTimeout; saveTimeout uses its own local of the
     * same name and leaves this field alone.
     */
    private int timeout;

    public SleepTimeDialog(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView, since the window takes feature requests only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_sleeptime);
        setCancelable(false);

        initViews();
    }

    /**
     * With setCancelable(false), Dialog's own back handling does not cancel, so the explicit
     * dismiss() is what closes the dialog on back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private void initViews() {
        findViewById(R.id.myTextViewCancel).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        // The current value is checked before the listener is attached, so that check writes nothing.
        selectCurrentTimeout();
        radioGroup.setOnCheckedChangeListener(new SleepTimeChangeListener(this));
    }

    /**
     * Reads the timeout in milliseconds, 15,000 if unset, and checks the matching button. Called
     * again after initViews, a changed check fires the attached listener, which writes the checked
     * value back.
     */
    public void selectCurrentTimeout() {
        timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
        switch (timeout) {
            case 15 * 1000:
                radioGroup.check(R.id.myRadio15Secs);
                break;
            case 30 * 1000:
                radioGroup.check(R.id.myRadio30Secs);
                break;
            case 60 * 1000:
                radioGroup.check(R.id.myRadio1Mins);
                break;
            case 2 * 60 * 1000:
                radioGroup.check(R.id.myRadio2Mins);
                break;
            case 5 * 60 * 1000:
                radioGroup.check(R.id.myRadio5Mins);
                break;
            case 10 * 60 * 1000:
                radioGroup.check(R.id.myRadio10Mins);
                break;
            case 30 * 60 * 1000:
                radioGroup.check(R.id.myRadio30Mins);
                break;
            // Any value not in the list shows as 15 seconds.
            default:
                radioGroup.check(R.id.myRadio15Secs);
                break;
        }
    }

    final void saveTimeout(int radioType) {
        // An index outside 0 to 6 leaves -1, and that value is then written.
        int timeout = -1;
        switch (radioType) {
            case 0:
                timeout = 15 * 1000;
                break;
            case 1:
                timeout = 30 * 1000;
                break;
            case 2:
                timeout = 60 * 1000;
                break;
            case 3:
                timeout = 2 * 60 * 1000;
                break;
            case 4:
                timeout = 5 * 60 * 1000;
                break;
            case 5:
                timeout = 10 * 60 * 1000;
                break;
            case 6:
                timeout = 30 * 60 * 1000;
                break;
        }

        // Writing system settings needs the WRITE_SETTINGS permission; without it this call throws
        // a SecurityException.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT,
                timeout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myTextViewCancel:
                dismiss();
                break;
        }
    }

}
