/*
 * Runs the lock screen as a full-screen overlay window that a background service adds through
 * WindowManager. A two-page ViewPager holds the PIN pad on page 0. Page 1 holds the clock, music
 * controls, quick-setting toggles and a swipe-to-dismiss notification list. onCreate inflates the
 * root, builds the pager, adds the overlay and registers receivers, settings observers and phone
 * listeners that keep the views in step with battery, Bluetooth, time, volume, rotation, signal
 * and call state. A LOCK_ACTION broadcast re-adds and resets the overlay through refreshScreen,
 * and unlock removes it and broadcasts UNLOCK_ACTION. Most view fields are assigned only when the
 * pager instantiates its pages, so code touching them either checks for null, swallows exceptions
 * or runs after layout; the locking and calling flags are kept in LockPrefs.
 */
package com.belsavo.lockscreen.service;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.belsavo.lockscreen.EmptyScreenActivity;
import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.adapter.NotificationAdapter;
import com.belsavo.lockscreen.component.BateryLayout;
import com.belsavo.lockscreen.component.DeviceModeButton;
import com.belsavo.lockscreen.component.OperatorLayout;
import com.belsavo.lockscreen.component.PassCodeLayout;
import com.belsavo.lockscreen.component.ScreenRotationButton;
import com.belsavo.lockscreen.listener.PinVerifyListener;
import com.belsavo.lockscreen.listener.ToggleListener;
import com.belsavo.lockscreen.model.NotificationModel;
import com.belsavo.lockscreen.util.LockPrefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Started service whose fields are shared by the receivers, listeners and pager adapter below;
 * onBind returns null, so clients cannot bind to it.
 */
public class LockscreenService extends Service
{

	RelativeLayout rootView;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	LayoutInflater layoutInflater;
	private TextView hourText;
	private TextView amPmText;
	private TextView dateText;
	ImageView lockImageView;
	private TextView smallHourText;
	PassCodeLayout passCodeLayout;
	private RelativeLayout passCodeInputLayout;
	private RelativeLayout hourLayout;
	List<NotificationModel> notifications;
	NotificationAdapter notificationAdapter;
	private LinearLayoutManager layoutManager;
	public SlidingUpPanelLayout slidingPanel;
	private MainPagerAdapter pagerAdapter;
	ViewPager viewPager;
	private OperatorLayout operatorLayout;
	BluetoothAdapter bluetoothAdapter;
	private Calendar calendar;
	/**
	 * Monday-first order; dayName maps Calendar's Sunday=1 numbering onto these indexes.
	 */
	private final String[] weekDays = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	/**
	 * Indexed directly by Calendar.MONTH, which counts January as 0.
	 */
	private final String[] months = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
	ImageView artworkImageView;
	ImageView backgroundImageView;
	ImageView blurImageView;
	BateryLayout batteryLayout;
	WifiManager wifiManager;
	ToggleButton wifiToggle;
	ToggleButton bluetoothToggle;
	private ToggleButton flashToggle;
	private SeekBar volumeSeekBar;
	private DeviceModeButton deviceModeButton;
	ScreenRotationButton screenRotationButton;
	private SeekBar brightnessSeekBar;
	AudioManager audioManager;
	private VolumeObserver volumeObserver;
	private SettingsObserver rotationObserver;
	/**
	 * Kept as fields so onDestroy can pass the same instances with LISTEN_NONE to stop them.
	 */
	private final PhoneStateListener signalStrengthListener = new SignalStrengthListener();
	private final PhoneStateListener callStateListener = new CallStateListener();
	RecyclerView recyclerView;
	NotificationModel notificationModel;
	private LinearLayout musicLayout;
	TextView songTitleText;
	TextView artistText;
	private ImageButton playButton;
	/**
	 * Filled in by serviceConnection once RemoteControllerService is bound; it is null before
	 * that, which musicEnableReceiver checks.
	 */
	protected RemoteControllerService remoteController;
	protected boolean remoteControlRegistered = false;
	/**
	 * Holds a RemoteControlClient play state; refreshScreen, updatePlaybackViews and
	 * updatePlayButton choose what to show from it.
	 */
	int playState = RemoteControlClient.PLAYSTATE_STOPPED;
	Handler handler = new Handler();

	/**
	 * Resyncs the volume bar. onCreate registers it on the whole Settings.System tree, so a change
	 * to any system setting, not only volume, calls updateVolume.
	 */
	public class VolumeObserver extends ContentObserver
	{
		public VolumeObserver(Context c, Handler handler)
		{
			super(handler);
			// Also sets the service-wide audioManager, which instantiateItem reads for the volume
			// bar before initSettings assigns it again.
			audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		}

		@Override
		public boolean deliverSelfNotifications()
		{
			return false;
		}

		@Override
		public void onChange(boolean selfChange)
		{
			updateVolume();

		}
	}

	/**
	 * Switches media tracking on or off from the MUSIC_ON extra, where a missing extra counts as
	 * off. It then redraws the music area with updateWallpaper true, so a paused player falls back
	 * to the clock.
	 */
	BroadcastReceiver musicEnableReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Before the binding completes there is no controller, and only the views are
			// refreshed.
			if (remoteController != null)
			{
				if (intent.getBooleanExtra("MUSIC_ON", false))
				{
					remoteController.registerRemoteController();
					remoteController.setClientUpdateListener(remoteUpdateListener);
				}
				else
				{
					remoteController.unregisterRemoteController();
				}
			}
			updatePlaybackViews(true);
		}
	};
	/**
	 * TASK_LOCK re-shows the overlay. TASK_FLASH is handled only below API 21 and copies the torch
	 * state reported in STATUS onto the toggle.
	 */
	BroadcastReceiver lockReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle data = intent.getExtras();
			if (data.getInt("TASK") == Constants.TASK_LOCK)
			{
				refreshScreen(context);
			}
			else if (data.getInt("TASK") == Constants.TASK_FLASH && Build.VERSION.SDK_INT < 21)
			{
				boolean status = data.getBoolean("STATUS");
				flashToggle.setChecked(status);
			}
		}
	};


	/**
	 * ACTION_TIME_TICK arrives once a minute; the clock and operator name are refreshed only while
	 * the lock screen is flagged as showing.
	 */
	BroadcastReceiver timeTickReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (LockPrefs.isLockingScreen(context))
			{
				updateTime();
				updateOperator();
			}
		}
	};

	/**
	 * Posted by loadWallpaper. With a PIN set, it fades the blurred copy fully in when blur is
	 * enabled, and fades it out and leaves alpha 0 when blur is off. Without a PIN it changes
	 * nothing.
	 */
	Runnable blurUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
			Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);

			if (LockPrefs.isBlurWallpaper(LockscreenService.this))
			{
				if (LockPrefs.isPinEnabled(LockscreenService.this))
				{
					blurImageView.setAlpha(1.0f);
					blurImageView.startAnimation(fadeIn);
				}
			}
			else
			{
				if (LockPrefs.isPinEnabled(LockscreenService.this))
				{
					blurImageView.startAnimation(fadeOut);
					blurImageView.setAlpha(0.0f);
				}
			}
		}
	};

	Handler callHandler = new Handler();
	/**
	 * Runs one second after a ringing or off-hook event. If the calling flag is still set by then,
	 * it hides the overlay and starts EmptyScreenActivity.
	 */
	Runnable callRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (LockPrefs.isCalling(LockscreenService.this))
			{
				rootView.setVisibility(View.GONE);
				startEmptyScreen();
			}
		}
	};

	/**
	 * ACTION_BATTERY_CHANGED is sticky, so this receiver gets the current state right after
	 * registration. A full battery counts as charging, and the level falls back to 0 when the
	 * extra is missing. Example: status FULL with level 100 gives setBatteryState(true, 100).
	 */
	BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
			batteryLayout.setBatteryState(isCharging, level);
		}
	};

	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{
				// Only the settled STATE_ON and STATE_OFF values move the toggle; the turning-on
				// and turning-off states, and a missing extra read as ERROR, leave it unchanged.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state)
				{
					case BluetoothAdapter.STATE_OFF:
						bluetoothToggle.setChecked(false);
						break;
					case BluetoothAdapter.STATE_ON:
						bluetoothToggle.setChecked(true);
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Both receivers are given this service so their handlers can reach its fields.
	 */
	BroadcastReceiver connectivityReceiver = new WifiStateReceiver(this);

	BroadcastReceiver notificationReceiver = new NotificationReceiver(this);

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Order matters: the root is inflated and initViews run before addView, and the receivers
	 * whose handlers touch the overlay's views are registered only after it exists.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// -1 means no wallpaper has been chosen; index 3 becomes drawable wallpaper_04 in
		// loadWallpaper.
		if (LockPrefs.getWallpaperResource(this) == -1)
		{
			LockPrefs.setWallpaperResource(this, 3);
		}
		
		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		// An existing root is reused. The removeView below detaches it if it is still attached,
		// and the exception thrown when it is not attached is ignored.
		if (rootView == null)
		{
			rootView = (RelativeLayout) layoutInflater.inflate(R.layout.activity_lockscreen, null);
		}

		try
		{
			windowManager.removeView(rootView);
		}
		catch (Exception e)
		{}

		disableKeyguard();
		// TYPE_SYSTEM_ERROR places the window above ordinary application windows.
		layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// This assignment replaces the flags given to the constructor, leaving
		// FLAG_TRANSLUCENT_STATUS as the only flag.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		// The adapter shares this list instance; the swipe handler removes items from it and then
		// notifies the adapter.
		notifications = new ArrayList<NotificationModel>();
		notificationAdapter = new NotificationAdapter(this, notifications);
		playState = RemoteControlClient.PLAYSTATE_STOPPED;
		notificationAdapter.setItemClickListener(new LockscreenModelListener(this));
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		initViews();
		windowManager.addView(rootView, layoutParams);

		registerRotationObserver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		registerReceiver(notificationReceiver, new IntentFilter("com.belsavo.lockscreen.service.ACTION_NOTIFICATION"));
		registerReceiver(lockReceiver, new IntentFilter("com.belsavo.lockscreen.service.LOCK_ACTION"));
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		registerReceiver(musicEnableReceiver, new IntentFilter("com.belsavo.lockscreen.service.ENABLE_MUSIC_ACTION"));
		//bind service
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// BIND_AUTO_CREATE creates RemoteControllerService if needed; onDestroy unbinds it through
		// the same serviceConnection.
		Intent bindIntent = new Intent(this, RemoteControllerService.class);
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		volumeObserver = new VolumeObserver(this, new Handler());
		// The true argument also delivers changes to descendant URIs.
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

	}

	private void initSwipe()
	{
		//swipe to the left only
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
		{
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
			{
				// Returning false disables drag-to-reorder, leaving only the swipe.
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
			{
				// Removes the item by adapter position, then notifies, so the list and
				// RecyclerView stay in step. The cancel broadcast carries the model's id and
				// package for whatever handles ACTION_CANCEL_NOTIFICATION.
				int position = viewHolder.getAdapterPosition();
				NotificationModel model = notifications.remove(position);
				notificationAdapter.notifyItemRemoved(position);
				Intent intent = new Intent("com.belsavo.lockscreen.service.ACTION_CANCEL_NOTIFICATION");
				intent.putExtra("ID", model.id);
				intent.putExtra("PACKAGE", model.packageName);
				sendBroadcast(intent);
			}
		};

		new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
	}

	/**
	 * Brings the overlay back and resets it to page 1, with the panel collapsed, the torch toggle
	 * off and the clock, operator and music views redrawn. It uses views assigned in
	 * instantiateItem without null checks, except for the artwork, so both pages must already
	 * exist.
	 */
	@SuppressWarnings("deprecation")
	private void refreshScreen(Context context)
	{
		try
		{
			// addView throws when the root is already attached; ignoring that lets repeated lock
			// requests reuse the overlay that is already showing.
			windowManager.addView(rootView, layoutParams);
		}
		catch (Exception e)
		{}

		loadWallpaper();
		if (LockPrefs.isPinEnabled(LockscreenService.this))
		{
			passCodeInputLayout.setVisibility(View.VISIBLE);
			blurImageView.setVisibility(View.VISIBLE);
			// The blur starts transparent; blurUpdater, posted by loadWallpaper, fades it in later
			// when blur is enabled.
			blurImageView.setAlpha(0.0f);
			lockImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			passCodeInputLayout.setVisibility(View.GONE);
			blurImageView.setVisibility(View.GONE);
			lockImageView.setVisibility(View.GONE);
		}

		viewPager.setCurrentItem(1);
		backgroundImageView.setAlpha(1.0f);
		notificationAdapter.notifyDataSetChanged();
		passCodeLayout.setRightPin(LockPrefs.getLockPin(LockscreenService.this));
		slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		updateOperator();
		updateTime();
		updatePlaybackViews(true);
		// Unchecking fires the flash listener only if the toggle was checked, and that call turns
		// the torch off.
		flashToggle.setChecked(false);
		
		if (artworkImageView !=null)
		{
			// The artwork shows only when music is audible, the state is PLAYING, the notification
			// list is empty and RemoteControllerService reports artwork support; every other
			// combination hides it.
			if (isMusicActive())
			{
				// is not playing
				if (playState == RemoteControlClient.PLAYSTATE_PLAYING)
				{
					// check if notification is larger than 0
					if (notificationAdapter.getNotifications().size() <= 0 && RemoteControllerService.isArtworkSupported(context))
					{
						artworkImageView.setVisibility(View.VISIBLE);
					}
					else
					{
						artworkImageView.setVisibility(View.GONE);
					}
				}
				else
				{

					artworkImageView.setVisibility(View.GONE);
				}
			}
			else
			{
				artworkImageView.setVisibility(View.GONE);
			}
		}
	}

	final boolean isMusicActive()
	{
		return ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
	}

	private void updateOperator()
	{
		// A null or empty operator name clears the label rather than leaving an old one.
		String operatorName = getSimOperator();
		if (operatorName != null && !operatorName.equals(""))
		{
			operatorLayout.setOperatornameTv(operatorName);
		}
		else
		{
			operatorLayout.setOperatornameTv("");
		}
	}

	/**
	 * Does nothing until page 1 has set hourText. In 12-hour mode, hours 0 and 12 both show as 12:
	 * 13:05 gives 13 % 12 = 1, shown as "01:05" with PM, and 00:30 gives 0, shown as "12:30" with
	 * AM. The small clock uses a spaced " : " and appends the AM/PM suffix.
	 */
	final void updateTime()
	{
		if (hourText != null)
		{
			calendar = Calendar.getInstance();
			if (LockPrefs.isTime24Hour(LockscreenService.this))
			{
				amPmText.setVisibility(View.GONE);
				hourText.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));
				smallHourText.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + " : " + String.format("%02d", calendar.get(Calendar.MINUTE)));
			}
			else
			{
				amPmText.setVisibility(View.VISIBLE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				hour = hour % 12;
				if (hour == 0) hour = 12;
				hourText.setText(String.format("%02d", hour) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));
				// Calendar.AM_PM is 0 for AM.
				String am = calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
				amPmText.setText(am);
				smallHourText.setText(String.format("%02d", hour) + " : " + String.format("%02d", calendar.get(Calendar.MINUTE)) + " " + am);
			}
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int month = calendar.get(Calendar.MONTH);
			// Example: Tuesday, MONTH 2 and DATE 14 give "Tuesday, March 14".
			String date = dayName(dayOfWeek) + ", " + months[month] + " " + calendar.get(Calendar.DATE);
			dateText.setText(date);
		}
	}

	private String dayName(int day)
	{
		String dayStr;
		// Calendar.SUNDAY (1) maps to index 6. Any value outside Calendar's day range falls back
		// to Monday.
		switch (day)
		{
			case Calendar.MONDAY:
				dayStr = weekDays[0];
				break;
			case Calendar.TUESDAY:
				dayStr = weekDays[1];
				break;
			case Calendar.WEDNESDAY:
				dayStr = weekDays[2];
				break;
			case Calendar.THURSDAY:
				dayStr = weekDays[3];
				break;
			case Calendar.FRIDAY:
				dayStr = weekDays[4];
				break;
			case Calendar.SATURDAY:
				dayStr = weekDays[5];
				break;
			case Calendar.SUNDAY:
				dayStr = weekDays[6];
				break;
			default:
				dayStr = weekDays[0];
				break;
		}
		return dayStr;
	}

	/**
	 * Loads the same image into both the background and the blur views, with wallpaper_03 as
	 * placeholder. A built-in wallpaper is found by name, so stored index 3 gives "wallpaper_04".
	 * A media-store path that is null, empty or names a missing file falls back to wallpaper_03.
	 */
	private void loadWallpaper()
	{
		if (!LockPrefs.isWallpaperFromMediaStore(this))
		{
			// getIdentifier returns 0 when no drawable has that name.
			int id = this.getResources().getIdentifier("wallpaper_" + String.format("%02d", 1 + LockPrefs.getWallpaperResource(this)), "drawable", this.getPackageName());
			Picasso.with(this).load(id).placeholder(R.drawable.wallpaper_03).into(backgroundImageView);
			Picasso.with(this).load(id).placeholder(R.drawable.wallpaper_03).into(blurImageView);
		}
		else
		{
			String path = LockPrefs.getWallPath(this);
			if (path != null && !path.equals(""))
			{
				File file = new File(path);
				if (file != null && file.exists())
				{
					Picasso.with(this).load(file).placeholder(R.drawable.wallpaper_03).into(backgroundImageView);
					Picasso.with(this).load(file).placeholder(R.drawable.wallpaper_03).into(blurImageView);
				}
				else
				{
					Picasso.with(this).load(R.drawable.wallpaper_03).placeholder(R.drawable.wallpaper_03).into(backgroundImageView);
					Picasso.with(this).load(R.drawable.wallpaper_03).placeholder(R.drawable.wallpaper_03).into(blurImageView);
				}
			}
			else
			{
				Picasso.with(this).load(R.drawable.wallpaper_03).placeholder(R.drawable.wallpaper_03).into(backgroundImageView);
				Picasso.with(this).load(R.drawable.wallpaper_03).placeholder(R.drawable.wallpaper_03).into(blurImageView);
			}
		}

		// Each call posts another blurUpdater on the main-thread handler.
		handler.postDelayed(blurUpdater, 1000); //update the screen after 1s
	}


	/**
	 * Binds the views that sit directly in the root, sets up the pager and registers the battery
	 * and phone listeners. Views inside the pager pages do not exist yet; instantiateItem assigns
	 * them.
	 */
	@SuppressWarnings("deprecation")
	private void initViews()
	{
		//init view
		backgroundImageView = (ImageView) rootView.findViewById(R.id.myImageViewBg);
		blurImageView = (ImageView) rootView.findViewById(R.id.myImageViewBlur);
		lockImageView = (ImageView) rootView.findViewById(R.id.myImageViewLock);
		smallHourText = (TextView) rootView.findViewById(R.id.myTextViewHourSmall);
		operatorLayout = (OperatorLayout) rootView.findViewById(R.id.myOperatorLayout);
		batteryLayout = (BateryLayout) rootView.findViewById(R.id.myBatteryLayout);
		viewPager = (ViewPager) rootView.findViewById(R.id.myViewPageId);
		pagerAdapter = new MainPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Page 1 is the main screen; the user swipes to reach page 0 (PIN pad).
		viewPager.setCurrentItem(1);
		backgroundImageView.setAlpha(1.0f);

		//--load wall paper --//
		loadWallpaper();

		if (LockPrefs.isPinEnabled(this))
		{
			blurImageView.setVisibility(View.VISIBLE);
			blurImageView.setAlpha(0.0f);
			lockImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			blurImageView.setVisibility(View.GONE);
			lockImageView.setVisibility(View.GONE);
		}



		//-- Listen to register event when page change ---//
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// A zero pixel offset means the pager is resting on a page: the small clock is
				// cleared and hidden, the lock icon shows open and the blur fades out. While
				// dragging, the blur alpha follows the fractional offset from 0 to 1, unless the
				// blur wallpaper option is on.
				if (positionOffsetPixels == 0)
				{
					smallHourText.setText("");
					lockImageView.setImageResource(R.drawable.ic_lock_open_white_24dp);
					smallHourText.setVisibility(View.GONE);
					blurImageView.animate().alpha(0.0f).start();
				}
				else
				{
					if (!LockPrefs.isBlurWallpaper(LockscreenService.this))
					{
						blurImageView.animate().alpha(positionOffset).start();
					}

					lockImageView.setImageResource(R.drawable.ic_lock_white_24dp);
					smallHourText.setVisibility(View.VISIBLE);
					//update hour
					updateTime();

				}

			}
			@Override
			public void onPageSelected(int position)
			{}

		}
		);

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// onDestroy unregisters this receiver; because the broadcast is sticky, the battery view
		// is filled at once.
		registerReceiver(batteryReceiver, filter);

		//TELEPHONE
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Each listener covers one event type; onDestroy stops both with LISTEN_NONE.
		manager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		manager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		updateOperator();

	}

	/**
	 * Removes the overlay, clears the locking flag and broadcasts UNLOCK_ACTION. If removeView
	 * throws because the overlay is already gone, the flag and broadcast are skipped. The finally
	 * block still sends the content intent of a stored notificationModel, so its target is
	 * launched either way.
	 */
	final void unlock()
	{
		try
		{
			windowManager.removeView(rootView);
			//Update service state
			LockPrefs.setLockingScreen(this, false);
			sendUnlockBroadcast();
			
		}
		catch (Exception e)
		{}

		finally
		{
			if (notificationModel != null)
			{
				try
				{
					notificationModel.contentIntent.send();
				}
				catch (PendingIntent.CanceledException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	private String getSimOperator()
	{
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperatorName();
	}


	/**
	 * Used below API 21, where the torch is driven by whatever listens for FLASH_ACTION; STATUS
	 * carries the requested on/off state.
	 */
	private void sendFlashBroadcast(boolean flashStatus)
	{
		Intent intent = new Intent("com.belsavo.lockscreen.service.FLASH_ACTION");
		Bundle data = new Bundle();
		data.putBoolean("STATUS", flashStatus);
		intent.putExtras(data);
		sendBroadcast(intent);
	}

	/**
	 * Undoes onCreate's registrations. The remote controller is unregistered only when flagged as
	 * registered on API 18 (JELLY_BEAN_MR2) or later, and the service is unbound last.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(bluetoothReceiver);
		unregisterReceiver(notificationReceiver);
		unregisterReceiver(musicEnableReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(lockReceiver);
		getContentResolver().unregisterContentObserver(volumeObserver);
		getContentResolver().unregisterContentObserver(rotationObserver);
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		manager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
		manager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		// unlock may already have removed the overlay; the exception from removing it again is
		// ignored.
		try
		{
			windowManager.removeView(rootView);
		}
		catch (Exception e)
		{}
		if (timeTickReceiver != null)
		{
			unregisterReceiver(timeTickReceiver);
		}

		if (remoteControlRegistered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			remoteController.unregisterRemoteController();
		}
		unbindService(serviceConnection);
		
	}

	/**
	 * Also sent by the call listener for a call state it does not otherwise handle.
	 */
	final void sendUnlockBroadcast()
	{
		Intent intent = new Intent("com.belsavo.lockscreen.service.UNLOCK_ACTION");
		sendBroadcast(intent);
	}

	private void startEmptyScreen()
	{
		Intent intent = new Intent(this, EmptyScreenActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	/**
	 * Shows pause while playing and play otherwise; does nothing until page 1 has created
	 * playButton.
	 */
	final void updatePlayButton()
	{
		if (playButton != null)
		{
			if (playState == PlaybackState.STATE_PLAYING)
			{
				playButton.setImageResource(R.drawable.ic_pause_white_48dp);
			}
			else
			{
				playButton.setImageResource(R.drawable.ic_play_white_48dp);
			}
		}
	}

	/**
	 * Chooses between the music controls and the clock. PLAYING shows the music controls and hides
	 * the clock. PAUSED with updateWallpaper true falls back to the clock and hides the artwork,
	 * while false keeps the music view as if playing. Any other state shows the clock. Artwork
	 * needs an empty notification list and artwork support. Exceptions are swallowed, so a call
	 * made before page 1 exists has no effect.
	 */
	void updatePlaybackViews(boolean updateWallpaper)
	{
		try
		{

			if (playState == RemoteControlClient.PLAYSTATE_PLAYING)
			{
				// check if notification is larger than 0
				if (notificationAdapter.getNotifications().size() <= 0 && RemoteControllerService.isArtworkSupported(this))
				{
					artworkImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					artworkImageView.setVisibility(View.GONE);
				}
				musicLayout.setVisibility(View.VISIBLE);
				hourLayout.setVisibility(View.INVISIBLE);
				if (songTitleText != null)
				{
					// Selecting the title lets a marquee-configured TextView scroll.
					songTitleText.setSelected(true);
				}
			}
			else if (playState == RemoteControlClient.PLAYSTATE_PAUSED)
			{
				if (updateWallpaper)
				{
					artworkImageView.setVisibility(View.GONE);
					musicLayout.setVisibility(View.INVISIBLE);
					hourLayout.setVisibility(View.VISIBLE);

					if (songTitleText != null)
					{
						songTitleText.setSelected(false);
					}
				}
				else
				{
					musicLayout.setVisibility(View.VISIBLE);
					hourLayout.setVisibility(View.INVISIBLE);
					if (notificationAdapter.getNotifications().size() <= 0 && RemoteControllerService.isArtworkSupported(this))
					{
						artworkImageView.setVisibility(View.VISIBLE);
					}
					else
					{
						artworkImageView.setVisibility(View.GONE);
					}
					hourLayout.setVisibility(View.INVISIBLE);
					if (songTitleText != null)
					{
						songTitleText.setSelected(true);
					}
				}
			}
			else
			{
				musicLayout.setVisibility(View.INVISIBLE);
				hourLayout.setVisibility(View.VISIBLE);
				if (songTitleText != null)
				{
					songTitleText.setSelected(false);
					artworkImageView.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Uses the deprecated KeyguardLock API so the system keyguard does not show under the overlay;
	 * "IN" is the lock's tag.
	 */
	final void disableKeyguard()
	{
		((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("IN").disableKeyguard();
	}

	/**
	 * ACCELEROMETER_ROTATION equal to 1 means auto-rotate is on; a missing setting reads as off.
	 */
	public static boolean isAutoRotateEnabled(Context context)
	{
		boolean autoRotateEnabled = false;
		try
		{
			autoRotateEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return autoRotateEnabled;
	}

	/**
	 * If auto-rotate was on, the current display rotation is first saved as USER_ROTATION. The
	 * last write then stores rotate ? 1 : 0, so the final value follows the argument. Example:
	 * with auto-rotate on and rotate true, the rotation is saved, 0 is written, then 1.
	 */
	public static void setAutoRotate(Context context, boolean rotate)
	{

		try
		{
			if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1)
			{
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Settings.System.putInt(context.getContentResolver(), Settings.System.USER_ROTATION, display.getRotation());
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			}
			else
			{
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			}

			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotate ? 1 : 0);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Watches only the accelerometer_rotation key; onDestroy unregisters it.
	 */
	private void registerRotationObserver()
	{
		rotationObserver = new SettingsObserver(this, new Handler());
		getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, rotationObserver);
	}

	/**
	 * SCREEN_BRIGHTNESS ranges from 0 to 255; 127 is returned when the setting cannot be read.
	 */
	private int getBrightness()
	{
		int brightness = 127;
		try
		{
			brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return brightness;
	}

	/**
	 * Returns the label the package manager shows for the package, or null when the package is not
	 * installed.
	 */
	String getAppName(String packageName)
	{
		try
		{
			PackageManager pm = getApplicationContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return (String) pm.getApplicationLabel(ai);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Does nothing until page 1 has created the bar; progress uses the music stream's own scale,
	 * matching the max set in instantiateItem.
	 */
	private void updateVolume()
	{
		if (volumeSeekBar != null)
		{
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	/**
	 * Two-page adapter whose instantiateItem inflates a page and stores its views in the service's
	 * fields. Those fields stay null until the pager creates that page, and re-creating a page
	 * after destroyItem replaces them.
	 */
	public class MainPagerAdapter extends PagerAdapter
	{

		private LayoutInflater inflater = null;
		final LockscreenService lockscreenService = LockscreenService.this;
		ShimmerTextView shimmerView;
		Shimmer shimmerAnimator;

		@Override
		public int getCount()
		{
			// Page 0 is the PIN pad, page 1 the main screen.
			return 2;
		}

		@SuppressWarnings("ConstantConditions")
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			inflater = (LayoutInflater) LockscreenService.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v;
			if (position == 0)
			{
				v = inflater.inflate(R.layout.page_pin, null);
				passCodeLayout = (PassCodeLayout) v.findViewById(R.id.myLayoutPasscode);
				passCodeLayout.setMode(0);
				// Tapping myTextViewCancel calls unlock directly.
				v.findViewById(R.id.myTextViewCancel).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						unlock();
					}
				});
				// Returns the pager to the main page.
				v.findViewById(R.id.myTextViewClear).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						viewPager.setCurrentItem(1);
					}
				});
				passCodeInputLayout = (RelativeLayout) v.findViewById(R.id.myLayoutPassCodeInput);
				// With no PIN set, the page remains but its input area is hidden.
				if (LockPrefs.isPinEnabled(LockscreenService.this))
				{
					passCodeInputLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					passCodeInputLayout.setVisibility(View.GONE);
				}

				initPinLayout();
			}
			else
			{
				v = inflater.inflate(R.layout.page_2, null);
				shimmerView = (ShimmerTextView) v.findViewById(R.id.shimmer_tv);
				// On the first creation no animator exists yet, so refreshShimmer starts one.
				refreshShimmer();

				musicLayout = (LinearLayout) v.findViewById(R.id.myLayoutMusic);
				hourLayout = (RelativeLayout) v.findViewById(R.id.myLayoutHour);

				songTitleText = (TextView) v.findViewById(R.id.myTextVieSongTitle);
				artistText = (TextView) v.findViewById(R.id.myTextVieArtist);

				v.findViewById(R.id.myImageButtonPre).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(Constants.MUSIC_CONTROLLER);
						Bundle bundle = new Bundle();
						bundle.putInt(Constants.TASK, Constants.PREVIOUS);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				});
				playButton = (ImageButton) v.findViewById(R.id.myImageButtonPlay);
				playButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(Constants.MUSIC_CONTROLLER);
						Bundle bundle = new Bundle();
						bundle.putInt(Constants.TASK, Constants.PLAY);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				});

				v.findViewById(R.id.myImageButtonNext).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(Constants.MUSIC_CONTROLLER);
						Bundle bundle = new Bundle();
						bundle.putInt(Constants.TASK, Constants.NEXT);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				});

				volumeSeekBar = (SeekBar) v.findViewById(R.id.mySeekBarVolume);
				// Max and progress are set before the listener is attached, so these initial
				// values are not written back. After that, any progress change, including
				// updateVolume's, sets the music volume with flags 0, so no system volume UI
				// appears.
				volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					}

					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}

					public void onStopTrackingTouch(SeekBar seekBar)
					{
					}
				});

				artworkImageView = (ImageView) v.findViewById(R.id.myImageViewAtwork);
				hourText = (TextView) v.findViewById(R.id.myTextViewHour);
				amPmText = (TextView) v.findViewById(R.id.myTextViewAm);
				dateText = (TextView) v.findViewById(R.id.myTextViewDate);

				deviceModeButton = (DeviceModeButton) v.findViewById(R.id.myDeviceModeButton);
				wifiToggle = (ToggleButton) v.findViewById(R.id.myToogleWifi);
				bluetoothToggle = (ToggleButton) v.findViewById(R.id.myToogleBluetooth);
				flashToggle = (ToggleButton) v.findViewById(R.id.myToogleFlash);
				screenRotationButton = (ScreenRotationButton) v.findViewById(R.id.myScreenRotationButton);
				brightnessSeekBar = (SeekBar) v.findViewById(R.id.mySeekBar);

				recyclerView = (RecyclerView) v.findViewById(R.id.myRecycleView);
				layoutManager = new LinearLayoutManager(LockscreenService.this);
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				// The adapter was built in onCreate over the shared notifications list.
				recyclerView.setAdapter(notificationAdapter);
				initSwipe();
				slidingPanel = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);
				slidingPanel.setParallaxOffset(0);
				initSlidingPanel();
				initSettings();
				updateOperator();
				updateTime();
				// The first clock, operator and music refresh runs here, now that this page's
				// views exist.
				updatePlaybackViews(true);

			}

			// Each page fills the pager.
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return v;
		}

		/**
		 * Syncs each quick-setting control with the current system state. Bluetooth, Wi-Fi,
		 * brightness and flash are set before their listeners are attached, so those initial
		 * values cause no writes.
		 */
		@TargetApi(17)
		@SuppressWarnings("ConstantConditions")
		private void initSettings()
		{

			// Reassigns the shared field from the base context.
			audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

			deviceModeButton.setSoundModeListerner(new RingerModeChangeListener(this));

			// button modes: 0 sound, 1 silent, 2 vibrate
			switch (audioManager.getRingerMode())
			{
				case AudioManager.RINGER_MODE_SILENT:
					deviceModeButton.setMode(1);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					deviceModeButton.setMode(2);
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					deviceModeButton.setMode(0);
					break;
			}

			// A null default adapter means the device has no Bluetooth, so the toggle is disabled
			// and left off.
			if (bluetoothAdapter != null)
			{
				bluetoothToggle.setChecked(bluetoothAdapter.isEnabled());
				bluetoothToggle.setOnCheckedChangeListener(new BluetoothToggleListener(this));
			}
			else
			{
				bluetoothToggle.setEnabled(false);
				bluetoothToggle.setChecked(false);
				bluetoothToggle.setOnCheckedChangeListener(null);
			}

			wifiToggle.setChecked(wifiManager.isWifiEnabled());
			wifiToggle.setOnCheckedChangeListener(new WifiToggleListener(this));

			// The auto-rotate state is passed to setRotationLocked as is.
			screenRotationButton.setRotationLocked(isAutoRotateEnabled(LockscreenService.this));
			screenRotationButton.setScreenRotationListerner(new ToggleListener()
			{
				@Override
				public void onToggle(boolean isLocked)
				{
					// Below API 14 the toggle changes nothing.
					if (Build.VERSION.SDK_INT >= 14)
					{
						setAutoRotate(LockscreenService.this, isLocked);
					}
				}
			});

			brightnessSeekBar.setProgress(getBrightness());
			brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Each step writes SCREEN_BRIGHTNESS straight into system settings, which
					// requires permission to write system settings.
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);
				}

				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}
			});

			flashToggle.setChecked(false);
			flashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, final boolean on)
				{
					// On API 21 and up, the torch of the first camera id is driven through
					// CameraManager. Any failure, such as a device without a camera, unchecks the
					// toggle, which calls this listener again with false. Below 21 the request is
					// broadcast, and lockReceiver later syncs the toggle.
					if (Build.VERSION.SDK_INT >= 21)
					{
						try
						{
							CameraManager manager = (CameraManager) getBaseContext().getSystemService(Context.CAMERA_SERVICE);
							String cameraId = manager.getCameraIdList()[0];
							manager.setTorchMode(cameraId, on);
						}
						catch (Exception ignored)
						{
							compoundButton.setChecked(false);
						}
					}
					else
					{
						sendFlashBroadcast(on);
					}
				}
			});
		}

		/**
		 * Any panel state change scrolls the notification list back to its first item; tapping the
		 * faded area collapses the panel.
		 */
		private void initSlidingPanel()
		{

			slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
			{
				@Override
				public void onPanelSlide(View view, float slideOffset)
				{

				}

				@Override
				public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
				{
					recyclerView.scrollToPosition(0);
				}
			});

			slidingPanel.setFadeOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}
			});
		}

		/**
		 * Loads the stored PIN into the pad; a correct entry unlocks, and a wrong one does nothing
		 * here.
		 */
		private void initPinLayout()
		{

			passCodeLayout.setRightPin(LockPrefs.getLockPin(LockscreenService.this));
			passCodeLayout.setInputPinResult(new PinVerifyListener()
			{
				@Override
				public void onSuccess()
				{
					unlock();
				}

				@Override
				public void onFailure()
				{}
			});
		}

		/**
		 * Works as a toggle: a running shimmer is cancelled, otherwise a new one starts on
		 * shimmerView.
		 */
		public void refreshShimmer()
		{
			if (shimmerAnimator != null && shimmerAnimator.isAnimating())
			{
				shimmerAnimator.cancel();
			}
			else
			{
				shimmerAnimator = new Shimmer();
				shimmerAnimator.start(shimmerView);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's inflated root view is itself the key object the adapter returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The cast requires each page's root layout to be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * Turns the GSM signal strength into operator dots. getGsmSignalStrength reports 0 to 31, or
	 * 99 when unknown, and 99 is shown as no service.
	 */
	public class SignalStrengthListener extends PhoneStateListener
	{
		int maxSignal = 31;
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			if (signalStrength != null && signalStrength.getGsmSignalStrength() != 99)
			{
				// Example: value 15 gives 15 / 31 * 100 = 48.4, truncated to 48, then 48 / 20 + 1
				// = 3 dots. Value 31 gives 100 and 6 dots, and 0 gives 0 dots.
				int lvl = signalLevel(signalStrength.getGsmSignalStrength());
				if (lvl > 0 && lvl <= 100)
				{
					operatorLayout.setActiveDots((lvl / 20) + 1);
				}
				else
				{
					operatorLayout.setActiveDots(0);
				}

				// Puts the real operator name back after an earlier "No Service" label.
				updateOperator();
			}
			else
			{
				operatorLayout.setActiveDots(0);
				operatorLayout.setOperatornameTv("No Service");
			}
		}

		// Method to calculate the signal strength in percentage.
		private int signalLevel(int value)
		{
			return (int) ((float) value / maxSignal * 100);
		}
	}

	/**
	 * Tracks calls through the calling flag. Ringing and off-hook both schedule callRunnable one
	 * second later while locked. Idle clears the flag and, while locked, re-shows the overlay,
	 * starts EmptyScreenActivity and cancels any pending runnable. Any other state hides the
	 * overlay and broadcasts unlock.
	 */
	private class CallStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			switch (state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
					LockPrefs.setCalling(LockscreenService.this, true);
					if (LockPrefs.isLockingScreen(LockscreenService.this))
					{
						callHandler.postDelayed(callRunnable, 1000);
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					LockPrefs.setCalling(LockscreenService.this, true);
					if (LockPrefs.isLockingScreen(LockscreenService.this))
					{
						callHandler.postDelayed(callRunnable, 1000);
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					LockPrefs.setCalling(LockscreenService.this, false);
					if (LockPrefs.isLockingScreen(LockscreenService.this))
					{
						if (rootView != null)
						{
							rootView.setVisibility(View.VISIBLE);
						}
						startEmptyScreen();
						callHandler.removeCallbacks(callRunnable);
					}
					break;
				default:
					LockPrefs.setCalling(LockscreenService.this, false);
					if (rootView != null)
					{
						rootView.setVisibility(View.GONE);
					}
					sendUnlockBroadcast();
					break;
			}
		}
	}

	/**
	 * Field initializers run at construction, so this connection exists before onCreate binds with
	 * it.
	 */
	private ServiceConnection serviceConnection = new RemoteServiceConnection(this);

	/**
	 * Attached to the remote controller whenever musicEnableReceiver turns music on.
	 */
	RemoteController.OnClientUpdateListener remoteUpdateListener = new RemoteClientListener(this);
}
