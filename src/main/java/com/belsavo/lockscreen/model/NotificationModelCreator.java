package com.belsavo.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationModelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createModel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public NotificationModel createModel(Parcel parcel) {
        return new NotificationModel(parcel);
    }

    public NotificationModel[] createArray(int i) {
        return new NotificationModel[i];
    }
}
