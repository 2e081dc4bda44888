/*
 * Callback that receives one notification as a NotificationModel.
 */
package com.belsavo.lockscreen.listener;

import com.belsavo.lockscreen.model.NotificationModel;

public interface NotificationListener {
    void onNotification(NotificationModel notificationModel);
}
