/*
 * Carries one notification from the listener service to the lock screen as plain public fields,
 * and travels between them as a Parcelable. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and contentIntent goes last as a nullable PendingIntent.
 */
package com.belsavo.lockscreen.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification as NotificationService hands it to the lock screen.
 */
public class NotificationModel implements Parcelable {
    /**
     * Declared as a raw Creator, so createFromParcel returns Object and callers must cast, as
     * NotificationRulesTest does.
     */
    public static final Parcelable.Creator CREATOR = new NotificationModelCreator();

    public String appName;
    public String packageName;
    public String title;
    public String text;
    public long postTime;
    /**
     * The large icon as PNG bytes, or null.
     */
    public byte[] icon;
    public int id;
    public int clearable;
    public int removed;
    public PendingIntent contentIntent;

    public NotificationModel() {
    }

    /**
     * Any new field must be read here and written in writeToParcel at the same position, or every
     * later field is read from the wrong bytes.
     */
    NotificationModel(Parcel parcel) {
        appName = parcel.readString();
        packageName = parcel.readString();
        title = parcel.readString();
        text = parcel.readString();
        postTime = parcel.readLong();
        icon = parcel.createByteArray();
        id = parcel.readInt();
        clearable = parcel.readInt();
        removed = parcel.readInt();
        contentIntent = PendingIntent.readPendingIntentOrNullFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appName);
        parcel.writeString(packageName);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeLong(postTime);
        parcel.writeByteArray(icon);
        parcel.writeInt(id);
        parcel.writeInt(clearable);
        parcel.writeInt(removed);
        PendingIntent.writePendingIntentOrNullToParcel(contentIntent, parcel);
    }
}
