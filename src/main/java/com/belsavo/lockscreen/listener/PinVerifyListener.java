/*
 * Callback pair PinVerifier uses to report a matching or wrong PIN.
 */
package com.belsavo.lockscreen.listener;

public interface PinVerifyListener {
    void onSuccess();

    void onFailure();
}
