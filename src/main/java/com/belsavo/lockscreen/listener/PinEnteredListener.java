/*
 * Callback for an entered PIN; PinVerifier passes four-character input.
 */
package com.belsavo.lockscreen.listener;

public interface PinEnteredListener {
    void onPinEntered(String pin);
}
