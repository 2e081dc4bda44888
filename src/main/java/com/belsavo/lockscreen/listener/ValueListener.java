/*
 * Callback for a new integer value, such as the device mode 0 to 2.
 */
package com.belsavo.lockscreen.listener;

public interface ValueListener {
    void onValueChanged(int newVal);
}
