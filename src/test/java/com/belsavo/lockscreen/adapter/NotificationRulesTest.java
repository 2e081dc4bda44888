/*
 * Robolectric tests of how NotificationAdapter shows one NotificationModel, and of the model's
 * Parcel round trip. bind builds a one-item adapter, creates a holder under a FrameLayout parent
 * and binds position 0, so every check reads the holder's views after a real bind. The model
 * helper sets postTime to the current time minus an age, and the age labels are checked against
 * those offsets. The icon is expected from the notification's own PNG first, then from the app's
 * icon, then from the generic fallback.
 */
package com.belsavo.lockscreen.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.widget.FrameLayout;

import com.belsavo.lockscreen.model.NotificationModel;
import com.belsavo.lockscreen.util.LockUtils;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    Context context = RuntimeEnvironment.getApplication();

    NotificationAdapter.NotificationViewHolder bind(NotificationModel model) {
        List<NotificationModel> list = new ArrayList<>();
        list.add(model);
        NotificationAdapter adapter = new NotificationAdapter(context, list);
        NotificationAdapter.NotificationViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    static NotificationModel model(String packageName, long age, byte[] icon) {
        NotificationModel model = new NotificationModel();
        model.packageName = packageName;
        // A negative age puts postTime in the future.
        model.postTime = System.currentTimeMillis() - age;
        model.icon = icon;
        return model;
    }

    @Test
    public void ageLabels() {
        long minute = 60 * 1000;
        // The labels floor the elapsed time. 90 seconds gives "1 minute ago", 119 minutes gives "1
        // hour ago", and 23 hours 59 minutes gives "23 hours ago", while anything under a minute
        // is "Just now".
        long[] ages = {0, 50 * 1000, minute + minute / 2, 2 * minute + 5000, 60 * minute + 5000, 119 * minute, 24 * 60 * minute - minute};
        String[] labels = {"Just now", "Just now", "1 minute ago", "2 minutes ago", "1 hour ago", "1 hour ago", "23 hours ago"};
        for (int i = 0; i < ages.length; i++) {
            assertEquals(labels[i], bind(model("x", ages[i], null)).time.getText().toString());
        }
        long old = System.currentTimeMillis() - 2 * 24 * 60 * minute;
        // Two days back is shown as LockUtils.formatDate of the post time instead of a relative
        // label.
        assertEquals(LockUtils.formatDate(new Date(old)), bind(model("x", 2 * 24 * 60 * minute, null)).time.getText().toString());
        // A post time 5 minutes in the future also falls back to the formatted date.
        assertEquals(LockUtils.formatDate(new Date(System.currentTimeMillis() + 5 * minute)), bind(model("x", -5 * minute, null)).time.getText().toString());
    }

    int iconPixel(NotificationModel model) {
        Bitmap shown = ((RoundedDrawable) bind(model).icon.getDrawable()).getSourceBitmap();
        // A 4-pixel-wide source can only be the test's own 4 by 4 PNG, so -4 marks that the
        // notification's icon was shown. Any other source is judged by its centre pixel.
        return shown.getWidth() == 4 ? -4 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconIsTheNotificationsElseTheAppsElseTheGenericOne() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(-4, iconPixel(model("x", 0, png.toByteArray())));

        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.chat", new ColorDrawable(0xFF8E24AA));
        // An empty byte array counts as no icon, so the app icon registered for the package, a
        // solid colour, is shown.
        assertEquals(0xFF8E24AA, iconPixel(model("com.example.chat", 0, new byte[0])));
        // An unknown package with no icon falls back to the generic icon, whose centre pixel has a
        // fixed colour.
        assertEquals(0xFF546E7A, iconPixel(model("com.example.unknown", 0, null)));
    }

    @Test
    public void modelSurvivesAParcel() {
        NotificationModel model = model("com.example.chat", 0, new byte[] {1, 2});
        model.appName = "Chat";
        model.title = "Hello";
        model.text = "text";
        model.id = 9;
        model.clearable = 1;
        model.removed = 1;
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The write left the position at the end, so it must be rewound before the creator reads.
        parcel.setDataPosition(0);
        NotificationModel copy = (NotificationModel) NotificationModel.CREATOR.createFromParcel(parcel);
        assertEquals("Chat Hello text com.example.chat 9 1 1 " + model.postTime,
                copy.appName + " " + copy.title + " " + copy.text + " " + copy.packageName + " " + copy.id + " " + copy.clearable + " " + copy.removed + " " + copy.postTime);
        assertArrayEquals(model.icon, copy.icon);
        // A null contentIntent survives the round trip as null.
        assertNull(copy.contentIntent);
    }
}
