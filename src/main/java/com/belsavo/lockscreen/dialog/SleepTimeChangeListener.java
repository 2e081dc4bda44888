/*
 * Maps the checked radio button of the sleep-time dialog to an index from 0 (15 seconds) to 6 (30
 * minutes) and has SleepTimeDialog save it as the screen-off timeout. Any other id is ignored.
 */
package com.belsavo.lockscreen.dialog;

import android.widget.RadioGroup;

import com.belsavo.lockscreen.R;

class SleepTimeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SleepTimeDialog dialog;

    SleepTimeChangeListener(SleepTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        // Each choice writes the setting at once; there is no separate confirm step.
        switch (checkedId) {
            case R.id.myRadio15Secs:
                dialog.saveTimeout(0);
                break;
            case R.id.myRadio30Secs:
                dialog.saveTimeout(1);
                break;
            case R.id.myRadio1Mins:
                dialog.saveTimeout(2);
                break;
            case R.id.myRadio2Mins:
                dialog.saveTimeout(3);
                break;
            case R.id.myRadio5Mins:
                dialog.saveTimeout(4);
                break;
            case R.id.myRadio10Mins:
                dialog.saveTimeout(5);
                break;
            case R.id.myRadio30Mins:
                dialog.saveTimeout(6);
                break;
        }
    }
}
