/*
 * Connects LockscreenService to the bound RemoteControllerService. On connection it stores the
 * service and, on API 18 and above with the remote controller enabled, registers it and attaches
 * LockscreenService's client update listener. remoteControlRegistered is set true on every
 * connection, even when registration was skipped, and false on disconnect.
 */
package com.belsavo.lockscreen.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class RemoteServiceConnection implements ServiceConnection {
    final LockscreenService lockscreenService;

    RemoteServiceConnection(LockscreenService lockscreenservice)
    {
        super();
        lockscreenService = lockscreenservice;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        lockscreenService.remoteController = ((RemoteControllerService.RemoteControllerBinder) ibinder).getService();

        if (android.os.Build.VERSION.SDK_INT >= 18
                && RemoteControllerService.isEnabled(lockscreenService)) {
            lockscreenService.remoteController.registerRemoteController();
            lockscreenService.remoteController
                    .setClientUpdateListener(lockscreenService.remoteUpdateListener);
        }
        lockscreenService.remoteControlRegistered = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        lockscreenService.remoteControlRegistered = false;
    }
}
