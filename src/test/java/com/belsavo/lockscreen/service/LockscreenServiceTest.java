/*
 * Drives LockscreenService end to end under Robolectric: screen broadcasts that start and stop the
 * lock, the face with wallpaper, clock, date, battery and carrier, the PIN page, the
 * quick-settings panel, calls, teardown, and the clock and signal-dot rules. Tests lock either
 * through lock(), which sets the locking flag in LockPrefs and then creates the service, or
 * through screen broadcasts; they then act through system broadcasts, shadowed managers and view
 * clicks, advancing the main looper so posted work runs before each assert. setUp first registers
 * RemoteControllerService's binder, since the lock screen binds that service as it starts. The
 * static helpers are also used by NotificationMusicTest.
 */
package com.belsavo.lockscreen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belsavo.lockscreen.EmptyScreenActivity;
import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.util.LockPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockscreenServiceTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        bindRemoteControllerAsAndroidWould();
    }

    /** The lock screen binds RemoteControllerService on start; this hands it the service's binder. */
    public static RemoteControllerService bindRemoteControllerAsAndroidWould() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteControllerService remote = Robolectric.setupService(RemoteControllerService.class);
        // Any bindService call for this component now receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteControllerService.class),
                remote.onBind(new Intent(app, RemoteControllerService.class)));
        return remote;
    }

    /**
     * Runs main-looper tasks due within millis; 0 runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sets the locking flag before creating the service, as every caller expects a locked face
     * once this returns; idle(0) runs work posted during create.
     */
    LockscreenService lock() {
        LockPrefs.setLockingScreen(app, true);
        LockscreenService service = Robolectric.buildService(LockscreenService.class).create().get();
        idle(0);
        return service;
    }

    /**
     * Replaces the shadow ActivityManager's list of running services with this single entry, for
     * code that asks whether a service is running.
     */
    public static void running(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * Scans every broadcast recorded since the last clear, so callers clear first when only a
     * later round should count.
     */
    boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    /**
     * Pops the next recorded startService intent and gives its class name, or null when none are
     * left.
     */
    String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void screenOffLocksScreenOnShowsTheEmptyScreenCallsAndLockOffLeaveIt() {
        // With the lock enabled and RunningTaskService live, screen off is expected to set the
        // locking flag and start RunningTaskService and then LockscreenService, in that order.
        LockPrefs.setLockEnabled(app, true);
        Robolectric.buildService(RunningTaskService.class).create();
        // Drops the starts made during create, so nextStarted sees only those caused by screen
        // off.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(LockPrefs.isLockingScreen(app));
        assertEquals(RunningTaskService.class.getName(), nextStarted());
        assertEquals(LockscreenService.class.getName(), nextStarted());
        // Robolectric records a startService call without creating the service, so the test
        // creates it here and then reports it running.
        LockscreenService service = Robolectric.buildService(LockscreenService.class).create().get();
        running(LockscreenService.class);

        // With the lock up, screen on should start EmptyScreenActivity; the next screen off
        // broadcasts LOCK_ACTION and attaches the root view.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertEquals(EmptyScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(sent("com.belsavo.lockscreen.service.LOCK_ACTION") && service.rootView.isAttachedToWindow());

        // unlock detaches the view but the service does not stop itself, so another screen off
        // locks again.
        service.unlock();
        idle(0);
        assertFalse(shadowOf(service).isStoppedBySelf() || service.rootView.isAttachedToWindow());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(LockPrefs.isLockingScreen(app) && service.rootView.isAttachedToWindow());

        // During an off-hook call screen off must not lock: the flag stays false, the view stays
        // detached, and UNLOCK_ACTION is sent without LOCK_ACTION; broadcasts are cleared first so
        // only this round counts.
        service.unlock();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        assertFalse(LockPrefs.isLockingScreen(app) || service.rootView.isAttachedToWindow());
        assertTrue(sent("com.belsavo.lockscreen.service.UNLOCK_ACTION") && !sent("com.belsavo.lockscreen.service.LOCK_ACTION"));

        // With the call over but the lock disabled, screen off starts neither EmptyScreenActivity
        // nor LockscreenService and sets no flag.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        LockPrefs.setLockEnabled(app, false);
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(LockPrefs.isLockingScreen(app) || service.rootView.isAttachedToWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotEquals(LockscreenService.class.getName(), nextStarted());
    }

    /**
     * Native graphics mode gives decoded resources and the loaded wallpaper real pixels to
     * compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFaceShowsWallpaperClockDateBatteryAndCarrier() throws Exception {
        LockPrefs.setTime24Hour(app, true);
        // Wallpaper index 7 is expected to show wallpaper_08.
        LockPrefs.setWallpaperResource(app, 7);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Orbit");
        // Reads the time before and after locking, so the hour check passes even if a minute turns
        // during create.
        Calendar before = Calendar.getInstance();
        LockscreenService service = lock();
        assertEquals(pixel(R.drawable.wallpaper_08), wallpaperPixel(service));
        Calendar now = Calendar.getInstance();
        TextView hour = service.rootView.findViewById(R.id.myTextViewHour);
        String hhmm = "%1$tH:%1$tM";
        assertTrue(hour.getText().toString().equals(String.format(hhmm, before)) || hour.getText().toString().equals(String.format(hhmm, now)));
        // The date line must end with the US month name, a space and the day of the month.
        String month = new java.text.SimpleDateFormat("MMMM", java.util.Locale.US).format(now.getTime());
        assertTrue(((TextView) service.rootView.findViewById(R.id.myTextViewDate)).getText().toString().endsWith(month + " " + now.get(Calendar.DATE)));
        assertEquals("Orbit", ((TextView) service.rootView.findViewById(R.id.myTextViewCarrierName)).getText().toString());

        // Shifts the zone so local time reads 21:42; the tick broadcast must refresh the hour in
        // 24-hour format.
        clockAt(21, 42);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertEquals("21:42", hour.getText().toString());

        // A charging broadcast at level 57 must show "57%" and the spark.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(0);
        assertEquals("57%", ((TextView) service.rootView.findViewById(R.id.myTextViewBateryLevel)).getText().toString());
        assertEquals(View.VISIBLE, service.rootView.findViewById(R.id.myImageViewSpark).getVisibility());

        // GSM at -73 dBm is asu 20 by rssi = 2*asu - 113, which must fill four of the five dots.
        SignalStrength signal = new SignalStrength(new android.telephony.CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0, 0),
                new android.telephony.CellSignalStrengthWcdma(), new android.telephony.CellSignalStrengthTdscdma(),
                new android.telephony.CellSignalStrengthLte(), new android.telephony.CellSignalStrengthNr());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(signal);
        idle(0);
        assertEquals(R.drawable.bg_circle_dot, dot(service, R.id.myImageViewDot4));
        assertEquals(R.drawable.bg_circle_empty_light, dot(service, R.id.myImageViewDot5));

        // Writes a solid red PNG as the cropped wallpaper and points the media-store wallpaper
        // setting at it; the centre pixel shown must then be red.
        File cropped = new File(app.getFilesDir(), "cropped.jpg");
        Bitmap red = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LockPrefs.setWallpaperFromMediaStore(app, true);
        LockPrefs.setWallPath(app, cropped.getPath());
        service = lock();
        assertEquals(Color.RED, wallpaperPixel(service));
        // With the file deleted, the next lock is expected to fall back to wallpaper_03.
        assertTrue(cropped.delete());
        service = lock();
        assertEquals(pixel(R.drawable.wallpaper_03), wallpaperPixel(service));
    }

    static int dot(LockscreenService service, int id) {
        return shadowOf(((ImageView) service.rootView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pixel at (5, 5) of a decoded drawable resource, compared with the centre pixel of the shown
     * wallpaper.
     */
    int pixel(int drawable) {
        return android.graphics.BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(5, 5);
    }

    /** Waits for Picasso, which shows the placeholder until it has loaded the wallpaper on its own thread. */
    static int wallpaperPixel(LockscreenService service) throws InterruptedException {
        ImageView background = service.rootView.findViewById(R.id.myImageViewBg);
        // Polls up to 250 times, sleeping 20 ms and advancing the looper 20 ms each round, so it
        // waits about 5 s at most before reading whatever is shown.
        for (int i = 0; i < 250 && !background.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            Thread.sleep(20);
            idle(20);
        }
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void withoutPinTheUnlockViewUnlocksWithPinOnlyTheRightPin() {
        // The pager starts on page 1; page 0 holds the unlock view, whose PIN pad stays hidden
        // while no PIN is set, and cancel there unlocks at once and broadcasts UNLOCK_ACTION.
        LockscreenService service = lock();
        assertEquals(1, service.viewPager.getCurrentItem());
        service.viewPager.setCurrentItem(0);
        assertEquals(View.GONE, service.rootView.findViewById(R.id.myLayoutPassCodeInput).getVisibility());
        service.rootView.findViewById(R.id.myTextViewCancel).performClick();
        idle(0);
        assertFalse(LockPrefs.isLockingScreen(app) || service.rootView.isAttachedToWindow());
        assertTrue(sent("com.belsavo.lockscreen.service.UNLOCK_ACTION"));

        // With a PIN and vibration on, a wrong code keeps the lock and vibrates for 500 ms, and
        // clear returns to page 1.
        LockPrefs.setLockPin(app, "2468");
        LockPrefs.setPinEnabled(app, true);
        LockPrefs.setVibrationEnabled(app, true);
        service = lock();
        service.viewPager.setCurrentItem(0);
        assertEquals(View.VISIBLE, service.rootView.findViewById(R.id.myLayoutPassCodeInput).getVisibility());
        type(service, "1357");
        assertTrue(LockPrefs.isLockingScreen(app) && service.rootView.isAttachedToWindow());
        assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        service.rootView.findViewById(R.id.myTextViewClear).performClick();
        assertEquals(1, service.viewPager.getCurrentItem());
        service.viewPager.setCurrentItem(0);
        // The right PIN unlocks once the looper runs.
        type(service, "2468");
        idle(0);
        assertFalse(LockPrefs.isLockingScreen(app) || service.rootView.isAttachedToWindow());
    }

    /**
     * Clicks each digit's button, found by the id name "myButton" followed by the digit, then runs
     * 150 ms of looper work.
     */
    static void type(LockscreenService service, String digits) {
        for (char c : digits.toCharArray()) {
            service.passCodeLayout.findViewById(service.getResources().getIdentifier("myButton" + c, "id", service.getPackageName())).performClick();
        }
        idle(150);
    }

    @Test
    public void quickSettingsChangeTheSystemAndFollowIt() {
        // Starting system state: ringer on vibrate, auto-rotation off, one camera with id "0" and
        // Bluetooth off.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        LockscreenService service = lock();
        View panel = service.rootView;

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ToggleButton wifiToggle = panel.findViewById(R.id.myToogleWifi);
        // The Wi-Fi toggle writes through to WifiManager both ways; ENABLING still shows checked,
        // and a connectivity broadcast after the state drops to DISABLED unchecks it.
        assertTrue(wifiToggle.isChecked());
        wifiToggle.performClick();
        assertFalse(wifi.isWifiEnabled());
        wifiToggle.performClick();
        assertTrue(wifi.isWifiEnabled());
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        idle(0);
        assertTrue(wifiToggle.isChecked());
        assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertFalse(wifiToggle.isChecked());

        ToggleButton bluetoothToggle = panel.findViewById(R.id.myToogleBluetooth);
        // Bluetooth follows the same rule through ACTION_STATE_CHANGED: TURNING_ON counts as on
        // and OFF unchecks.
        assertFalse(bluetoothToggle.isChecked());
        bluetoothToggle.performClick();
        assertTrue(bluetooth.isEnabled());
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_TURNING_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        idle(0);
        assertTrue(bluetoothToggle.isChecked());
        assertEquals(BluetoothAdapter.STATE_TURNING_ON, bluetooth.getState());
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(0);
        assertFalse(bluetoothToggle.isChecked());

        // The flash toggle switches the torch of camera "0" on and then off.
        panel.findViewById(R.id.myToogleFlash).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        panel.findViewById(R.id.myToogleFlash).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        View ringer = panel.findViewById(R.id.myDeviceModeButton);
        // From vibrate, each click steps to normal, silent, then vibrate again.
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE};
        for (int mode : modes) {
            ringer.performClick();
            assertEquals(mode, audio.getRingerMode());
        }

        // A click turns auto-rotation on; an outside change back to 0, announced on that setting's
        // URI, must switch the icon to the rotation-lock one, and the next click turns rotation on
        // again.
        View rotation = panel.findViewById(R.id.myScreenRotationButton);
        rotation.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        idle(0);
        assertEquals(R.drawable.ic_screen_rotation_lock_black_24dp, shadowOf(((ImageView) rotation).getDrawable()).getCreatedFromResId());
        rotation.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        ((SeekBar) panel.findViewById(R.id.mySeekBar)).setProgress(77);
        // The brightness seek bar writes its progress straight to SCREEN_BRIGHTNESS.
        assertEquals(77, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        SeekBar volume = panel.findViewById(R.id.mySeekBarVolume);
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // An outside volume change, announced on the Settings.System content URI, must move the
        // volume seek bar to 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle(0);
        assertEquals(6, volume.getProgress());
    }

    @Test
    public void aCallHidesTheLockScreenUntilItEnds() {
        LockscreenService service = lock();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing sets the calling flag at once; after 1000 ms of looper time the face is hidden
        // and EmptyScreenActivity started.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(LockPrefs.isCalling(app));
        idle(1000);
        assertEquals(View.GONE, service.rootView.getVisibility());
        assertEquals(EmptyScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Idle clears the flag and shows the face again with no looper time; off-hook then hides
        // it again like ringing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(LockPrefs.isCalling(app));
        assertEquals(View.VISIBLE, service.rootView.getVisibility());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle(1000);
        assertEquals(View.GONE, service.rootView.getVisibility());
    }

    @Test
    public void destroyingTheServiceLetsGoOfTheWindowReceiversObserversAndPhone() {
        LockscreenService service = lock();
        // onDestroy must detach the window and drop the broadcast receivers, both settings
        // observers and the phone listener.
        service.onDestroy();
        idle(0);
        assertFalse(service.rootView.isAttachedToWindow());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.belsavo.lockscreen.service.LOCK_ACTION")));
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).isEmpty());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // While the phone listener is registered, ringing sets the calling flag and an empty
        // signal shows "No Service", as the other tests show, so neither happening proves it is
        // gone.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setSignalStrength(new SignalStrength());
        assertFalse(LockPrefs.isCalling(app));
        assertNotEquals("No Service", ((TextView) service.rootView.findViewById(R.id.myTextViewCarrierName)).getText().toString());
    }

    /** Moves the local clock to hour:minute by the time zone, since the wall clock can't be set. */
    static void clockAt(int hour, int minute) {
        // Minutes since UTC midnight, 0 to 1439.
        long utc = System.currentTimeMillis() / 60000 % 1440;
        // The offset is target minutes minus UTC minutes, in ms; at 10:00 UTC (600) a target of
        // 21:42 (1302) gives 702 min, 42,120,000 ms, and a negative difference stays a negative
        // offset.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) ((hour * 60 + minute - utc) * 60000), "TEST"));
    }

    @After
    public void restoreTimeZone() {
        // Passing null makes TimeZone compute the default again, undoing clockAt, which changes
        // the zone for the whole JVM.
        java.util.TimeZone.setDefault(null);
    }

    @Test
    public void clockShowsMidnightAndNoonInBothFormats() {
        LockscreenService service = lock();
        TextView hour = service.rootView.findViewById(R.id.myTextViewHour);
        TextView amPm = service.rootView.findViewById(R.id.myTextViewAm);
        // Runs for hours 0 and 12 only: in 24-hour format they read 00:05 and 12:05 with AM/PM
        // hidden, while in 12-hour format both read 12:05 and only AM/PM differs.
        for (int noon = 0; noon <= 12; noon += 12) {
            clockAt(noon, 5);
            LockPrefs.setTime24Hour(app, true);
            service.updateTime();
            assertEquals(noon == 12 ? "12:05" : "00:05", hour.getText().toString());
            assertEquals(View.GONE, amPm.getVisibility());
            LockPrefs.setTime24Hour(app, false);
            service.updateTime();
            assertEquals("12:05", hour.getText().toString());
            assertEquals(noon == 12 ? "PM" : "AM", amPm.getText().toString());
        }
    }

    @Test
    public void signalDotsFollowTheGsmLevel() {
        LockscreenService service = lock();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // asu maps to dBm as 2*asu - 113, so 0 gives -113 and 31 gives -51; the expected dot
        // counts are 0, 1, 4 and 5.
        int[] asus = {0, 5, 20, 31};
        int[] dots = {0, 1, 4, 5};
        int[] ids = {R.id.myImageViewDot1, R.id.myImageViewDot2, R.id.myImageViewDot3, R.id.myImageViewDot4, R.id.myImageViewDot5};
        for (int i = 0; i < asus.length; i++) {
            shadowOf(phone).setSignalStrength(new SignalStrength(new android.telephony.CellSignalStrengthCdma(),
                    new CellSignalStrengthGsm(2 * asus[i] - 113, 0, 0), new android.telephony.CellSignalStrengthWcdma(),
                    new android.telephony.CellSignalStrengthTdscdma(), new android.telephony.CellSignalStrengthLte(),
                    new android.telephony.CellSignalStrengthNr()));
            for (int d = 0; d < ids.length; d++) {
                assertEquals("asu " + asus[i] + " dot " + d, d < dots[i] ? R.drawable.bg_circle_dot : R.drawable.bg_circle_empty_light, dot(service, ids[d]));
            }
        }
        // An empty SignalStrength clears the dots and shows "No Service" as the carrier.
        shadowOf(phone).setSignalStrength(new SignalStrength());
        assertEquals(R.drawable.bg_circle_empty_light, dot(service, R.id.myImageViewDot1));
        assertEquals("No Service", ((TextView) service.rootView.findViewById(R.id.myTextViewCarrierName)).getText().toString());
    }
}
