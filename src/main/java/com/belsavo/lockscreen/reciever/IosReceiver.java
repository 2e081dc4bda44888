/*
 * Reacts to screen broadcasts by deciding whether to start or refresh the lock screen, using
 * preference flags in LockPrefs as shared state. Each event first makes sure the running-task
 * service exists, then acts only when locking is enabled. When not yet locking and not in a call,
 * screen off broadcasts an unlock action and requests a lock, and any other action shows the empty
 * activity and requests a lock. When already locking, screen off requests a refresh and any other
 * action only shows the empty activity. Disabled locking clears the locking flag and broadcasts an
 * unlock action.
 */
package com.belsavo.lockscreen.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belsavo.lockscreen.EmptyScreenActivity;
import com.belsavo.lockscreen.service.LockscreenService;
import com.belsavo.lockscreen.service.RunningTaskService;
import com.belsavo.lockscreen.util.LockPrefs;
import com.belsavo.lockscreen.util.LockUtils;

public class IosReceiver extends BroadcastReceiver
{
    Intent lockscreenIntent;
    Intent runningTaskIntent;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Both intents are rebuilt on every broadcast because requestLock and
        // startRunningTaskService read these fields, so they must be set before those calls.
        lockscreenIntent = new Intent(context,  LockscreenService.class);
        runningTaskIntent = new Intent(context,  RunningTaskService.class);
        // The running-task service is started before any lock decision, even when locking is
        // disabled.
        this.startRunningTaskService(context);
        // check to see if the user has enabled lockscreen service

        if(LockPrefs.isLockEnabled(context) ){
            // With the lock screen service not running, the stored locking and calling flags
            // cannot describe a live lock, so both are cleared and the fresh-lock path below is
            // taken.
            if (!LockUtils.isServiceRunning(context, LockscreenService.class.getName())) {
                LockPrefs.setLockingScreen(context, false);
                LockPrefs.setCalling(context, false);
            }
            // any false means the screen is not being locked
            if (!LockPrefs.isLockingScreen(context) ) {
                if (!LockPrefs.isCalling(context) ) {
                    // Locking is marked before the request so that a following screen event lands
                    // in the locked branch and only refreshes.
                    LockPrefs.setLockingScreen(context, true);

                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        this.sendUnlockBroadcast(context);
                        this.requestLock(context, false);

                    } else {
                        this.startEmptyScreenActivity(context);
                        this.requestLock(context, false);
                    }

                } else { // is calling
                    // During a call no lock is requested; the unlock action is broadcast instead.
                    LockPrefs.setLockingScreen(context, false);
                    this.sendUnlockBroadcast(context);
                }

            } else { // is locked or locking

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // Already locked: screen off asks with REFRESH true rather than as a fresh
                    // lock.
                    this.requestLock(context, true);
                    this.sendUnlockBroadcast(context);
                } else {
                    this.startEmptyScreenActivity(context);
                }
            }
        } else {
            LockPrefs.setLockingScreen(context, false);
            this.sendUnlockBroadcast(context);
        }
    }

    private void sendUnlockBroadcast(Context context) {
        Intent broadcastIntent = new Intent("com.belsavo.lockscreen.service.UNLOCK_ACTION");
        context.sendBroadcast(broadcastIntent);
    }

    private void startEmptyScreenActivity(Context context) {
        Intent emptyIntent = new Intent(context, EmptyScreenActivity.class);
        emptyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emptyIntent);
    }

    /**
     * Starts the lock screen service when it is absent; otherwise broadcasts LOCK_ACTION with the
     * refresh argument as its REFRESH boolean extra.
     */
    private void requestLock(Context context, boolean refresh) {
        if (!LockUtils.isServiceRunning(context, LockscreenService.class.getName())) {
            context.startService(lockscreenIntent);

        } else {
            Intent broadcastIntent = new Intent("com.belsavo.lockscreen.service.LOCK_ACTION");
            Bundle bundle = new Bundle();
            bundle.putBoolean("REFRESH", refresh);
            broadcastIntent.putExtras(bundle);
            context.sendBroadcast(broadcastIntent);
        }
    }

    private void startRunningTaskService(Context context) {
        if (!LockUtils.isServiceRunning(context, RunningTaskService.class.getName())) {
            context.startService(runningTaskIntent);
        }
    }
}
