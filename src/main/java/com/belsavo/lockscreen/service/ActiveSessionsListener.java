/*
 * Forwards media session list changes to RemoteControllerService: the new controller list replaces
 * the service's mediaControllers field and updateMediaControllers is then called.
 */
package com.belsavo.lockscreen.service;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import java.util.List;

class ActiveSessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    final RemoteControllerService remoteControllerService;

    ActiveSessionsListener(RemoteControllerService remotecontrollerservice)
    {
        super();
        remoteControllerService = remotecontrollerservice;
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // The lock is on this listener, not the service, so it serializes only callbacks delivered
        // to this same listener.
        synchronized (this) {
            remoteControllerService.mediaControllers = controllers;
            remoteControllerService.updateMediaControllers();
        }
    }
}
