/*
 * Callback for a flag's new value, as sent on each rotation toggle.
 */
package com.belsavo.lockscreen.listener;

public interface ToggleListener {
    void onToggle(boolean newValue);
}
