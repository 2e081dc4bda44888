/*
 * Forwards a row click to the adapter's current itemClickListener with the model captured at bind
 * time; the listener is read only when the click happens, so while it is null the click is
 * ignored.
 */
package com.belsavo.lockscreen.adapter;

import android.view.View;

import com.belsavo.lockscreen.model.NotificationModel;

class NotificationClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationModel model;

    NotificationClickListener(NotificationAdapter adapter, NotificationModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onNotification(model);
        }
    }
}
