/*
 * Appends its fixed digit, as a string, to the passcode layout's input each time its key view is
 * clicked.
 */
package com.belsavo.lockscreen.component;

import android.view.View;

class KeyClickListener implements View.OnClickListener {

    final PassCodeLayout layout;
    final int digit;

    KeyClickListener(PassCodeLayout layout, int digit) {
        this.layout = layout;
        this.digit = digit;
    }

    @Override
    public void onClick(View v) {
        layout.appendDigit(digit + "");
    }

}
