/*
 * Applies notification broadcasts to the lock screen's list. Each broadcast carries a
 * NotificationModel under the NOTI key, and this receiver keeps one entry per package by replacing
 * instead of appending. A removal drops the first entry with the same package. A post with a
 * package name, clearable set to 1 and a resolvable app name replaces that package's entry and
 * goes to the top. After either case, the artwork view is shown only while music is playing, the
 * adapter's list is empty and the remote controller service is enabled.
 */
package com.belsavo.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.view.View;

import com.belsavo.lockscreen.model.NotificationModel;

class NotificationReceiver extends BroadcastReceiver {
    final LockscreenService lockscreenService;

    NotificationReceiver(LockscreenService lockscreenservice)
    {
        super();
        this.lockscreenService = lockscreenservice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            NotificationModel notificationModel = (NotificationModel) bundle.getParcelable("NOTI");
            if (notificationModel != null) {
                // NotificationService sets removed to 1 for removals; matching is by package only,
                // so the package's entry goes whatever its id.
                if (notificationModel.removed != 0){
                    for (int i = 0; i < lockscreenService.notifications.size(); i++) {
                        if( lockscreenService.notifications.get(i).packageName.equals(notificationModel.packageName))
                        {
                            lockscreenService.notifications.remove(i);
                            break;
                        }
                    }
                    lockscreenService.notificationAdapter.notifyDataSetChanged();

                } else {
                    // Posts with a null or empty package or with clearable not 1 are ignored, as
                    // are those whose app name lookup returns null.
                    if(notificationModel.packageName != null && !notificationModel.packageName.equals("") && notificationModel.clearable == 1) {
                        String app_name = lockscreenService.getAppName(notificationModel.packageName);

                        if(app_name != null) {
                            notificationModel.appName = app_name;

                            for (int i = 0; i < lockscreenService.notifications.size(); i++) {
                                if( lockscreenService.notifications.get(i).packageName.equals(notificationModel.packageName))
                                {
                                    lockscreenService.notifications.remove(i);
                                    break;
                                }
                            }
                            // Index 0 puts the newest post first; for example, list [A, B] plus a
                            // new post from B becomes [B', A].
                            lockscreenService.notifications.add(0, notificationModel);
                            lockscreenService.notificationAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Skipped while no artwork view exists.
                if(lockscreenService.artworkImageView != null) {
                    if(lockscreenService.isMusicActive())
                    {
                        if(lockscreenService.playState == PlaybackState.STATE_PLAYING)
                        {
                            // With music playing, an empty list and the remote controller enabled,
                            // the artwork is VISIBLE; a single notification or a disabled
                            // controller hides it.
                            if(lockscreenService.notificationAdapter.getNotifications().size() > 0 || !RemoteControllerService.isEnabled(context)) {
                                lockscreenService.artworkImageView.setVisibility(View.GONE);

                            } else {
                                lockscreenService.artworkImageView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lockscreenService.artworkImageView.setVisibility(View.GONE);
                        }
                    } else {
                        lockscreenService.artworkImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
