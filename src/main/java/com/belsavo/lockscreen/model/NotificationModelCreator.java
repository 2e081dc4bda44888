/*
 * Parcelable creator that rebuilds NotificationModel objects from a Parcel and allocates arrays of
 * them; the untyped interface methods delegate to createModel and createArray, which return
 * NotificationModel types.
 */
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
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public NotificationModel createModel(Parcel parcel) {
        return new NotificationModel(parcel);
    }

    public NotificationModel[] createArray(int size) {
        return new NotificationModel[size];
    }
}
