/*
 * Feeds a list of notification records into a RecyclerView, filling one item_notification row per
 * entry with app name, title, text, a relative time and an icon. onCreateViewHolder and
 * onBindViewHolder hand off to createNotificationViewHolder and bindNotification, which do the
 * work. The adapter keeps the caller's list as given and returns it from getNotifications, so
 * changes made to that list show on the next bind. Each row gets a NotificationClickListener,
 * which reads the adapter's itemClickListener only when the click happens.
 */
package com.belsavo.lockscreen.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.listener.NotificationListener;
import com.belsavo.lockscreen.model.NotificationModel;
import com.belsavo.lockscreen.util.LockUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 通知列表适配
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * The caller's list itself, not a copy; it may be null, in which case getItemCount reports
     * zero rows.
     */
    List<NotificationModel> notifications;
    /**
     * Replaced with a fresh instance on every formatTime call; nothing else reads it.
     */
    private Calendar calendar;
    private Context context;
    /**
     * Read on each click by NotificationClickListener, so it may be set or replaced after rows are
     * bound; while null, clicks do nothing.
     */
    NotificationListener itemClickListener;

    public NotificationAdapter(Context context, List<NotificationModel> dataList) {
        this.context = context;
        this.notifications = dataList;
    }

    public void setItemClickListener(NotificationListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public NotificationViewHolder createNotificationViewHolder(ViewGroup parent,
                                                               int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_notification, parent, false);
        return new NotificationViewHolder(v, viewType);
    }

    public void bindNotification(NotificationViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        final NotificationModel model = notifications.get(position);
        // A null entry skips all binding, including the click listener.
        if (model != null) {
            holder.appName.setText(model.appName);
            holder.title.setText(model.title);
            holder.description.setText(model.text);
            holder.time.setText(formatTime(model.postTime));
            // Icon bytes win when present; a null or empty array falls through to the posting
            // app's application icon from the package manager.
            if (model.icon != null && model.icon.length != 0) {
                try {
                    holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(
                            model.icon, 0, model.icon.length));
                } catch (Exception ex) {
                    // Any exception while decoding or setting the bitmap shows the generic
                    // placeholder icon instead.
                    holder.icon.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                }
            } else {
                Drawable appIcon = null;
                try {
                    appIcon = context.getPackageManager().getApplicationIcon(
                            model.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    holder.icon.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                }
                if (appIcon != null) {
                    holder.icon.setImageDrawable(appIcon);
                }
            }

            // A new listener is attached on every bind, so a recycled row reports the model it
            // shows now, not the one it showed before.
            holder.root.setOnClickListener(new NotificationClickListener(this, model));
        }

    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        bindNotification(holder, position);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        return createNotificationViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 always gets type 0; every other row gets 1, 2 or 3, drawn anew on each call
        // because nextInt(3) returns 0 to 2.
        if (position == 0)
            return 0;

        return (new Random()).nextInt(3) + 1;
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    public List<NotificationModel> getNotifications() {
        return notifications;
    }

    /**
     * Turns a post time in epoch milliseconds into a label relative to the current clock; e.g. a
     * gap of 150,000 ms gives 150000 / 60000 = 2, "2 minutes ago", and 5,400,000 ms (90 minutes)
     * gives 1, "1 hour ago", since integer division drops the remainder.
     */
    private String formatTime(long notificationTime) {
        String timeStr = "";

        calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        long distanceTime = currentTime - notificationTime;
        // A post time in the future gets the formatted date, as does any gap of a full day or
        // more.
        if (distanceTime < 0) {
            timeStr = LockUtils.formatDate(new Date(notificationTime));
        } else if (distanceTime < 1 * 60 * 1000) {
            timeStr = "Just now";
        } else if (distanceTime < 1 * 60 * 60 * 1000) { // less than a hour
            int minute = (int) (distanceTime / (60 * 1000));
            timeStr = (minute == 1) ? minute + " minute ago" : minute
                    + " minutes ago";
        } else if (distanceTime < 24 * 60 * 60 * 1000) {
            int hour = (int) (distanceTime / (60 * 60 * 1000));
            timeStr = (hour == 1) ? hour + " hour ago" : hour + " hours ago";
        } else {
            timeStr = LockUtils.formatDate(new Date(notificationTime));
        }

        return timeStr;
    }

    /**
     * Looks up the six child views of item_notification once per holder, so binding doesn't search
     * the view tree again.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public TextView time;
        public RoundedImageView icon;
        public TextView appName;
        public LinearLayout root;

        public NotificationViewHolder(View v, int viewType) {
            super(v);
            title = (TextView) v.findViewById(R.id.myTextViewTitle);
            description = (TextView) v.findViewById(R.id.myTextViewDes);
            time = (TextView) v.findViewById(R.id.myTextViewTime);
            icon = (RoundedImageView) v.findViewById(R.id.myImageViewIcon);
            appName = (TextView) v.findViewById(R.id.myTextViewAppName);
            root = (LinearLayout) v.findViewById(R.id.myLayourRoot);
        }
    }

}
