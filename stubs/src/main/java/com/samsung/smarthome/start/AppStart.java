/*
 * The start: stands in for the phone and the Smart Home app that opens this app. It runs the app in
 * Robolectric, its host, launches SmartHomeLauncherActivity with the extras of stubs/start.properties,
 * creates the services that the app starts (bound services are bound by Robolectric's real binding),
 * advances the clock past the launcher's delays, prints each screen it reaches with the texts it
 * shows, and keeps the main looper served until it is stopped. The phone's user types on standard
 * input: "tap ID", "type ID TEXT", "menu ID" (ids by resource name) and "back".
 */
package com.samsung.smarthome.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

public class AppStart {

	private static final String LAUNCHER = "com.samsung.smarthome.refrigerator.SmartHomeLauncherActivity";
	private static final String[] BOOLEAN_EXTRAS = {"isLockScreenModeOn"};

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Host.class).getFailures()) {
			System.err.println(failure.getTrace());
			System.exit(1);
		}
		System.exit(0);
	}

	/** Robolectric runs the host inside its sandbox. */
	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() throws Exception {
			// -Dstart.seconds=N stops the start after N seconds; without it the start runs until stopped.
			new AppStart().serve(Long.getLong("start.seconds", 0));
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Set<Activity> paused = new HashSet<>();
	private final Set<Activity> stopped = new HashSet<>();
	private final Queue<String> input = new ConcurrentLinkedQueue<>();
	private String shown = "";
	private int waited;

	void serve(long seconds) throws Exception {
		Properties extras = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("start.extras", "../stubs/start.properties"))) {
			extras.load(in);
		}
		// The phone's Wi-Fi address: this machine.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// The phone's default alarm sound.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		// The phone's model: a phone of the families the app supports.
		ShadowBuild.setModel(System.getProperty("phone.model", "SM-G900F"));
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; ) {
					input.add(line.trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		reader.setDaemon(true);
		reader.start();

		Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app, LAUNCHER);
		for (String name : extras.stringPropertyNames()) {
			String value = extras.getProperty(name);
			if (java.util.Arrays.asList(BOOLEAN_EXTRAS).contains(name)) {
				launch.putExtra(name, Boolean.parseBoolean(value));
			} else {
				launch.putExtra(name, value);
			}
		}
		open(launch);

		long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
		long launcherDelays = 45000;
		while (System.currentTimeMillis() < end) {
			startServices();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
			}
			closeFinished();
			if (screens.isEmpty()) {
				System.out.println("== the app has ended");
				return;
			}
			// The phone's task list: the app's task with the shown screen on top.
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = screens.peek().get().getComponentName();
			// Only this one task is reported, and its baseActivity and numActivities stay unset,
			// unlike a phone's task list.
			shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
			// A line waits up to ten seconds for its view to be shown.
			if (input.peek() != null && (act(input.peek()) || ++waited > 500)) {
				if (waited > 500) {
					System.out.println("?? " + input.peek() + " (tap ID, type ID TEXT, menu ID, back)");
				}
				input.poll();
				waited = 0;
			}
			// Five times real speed until the launcher's delays are past, then real time.
			long step = launcherDelays > 0 ? 100 : 20;
			launcherDelays -= step;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			print();
			Thread.sleep(20);
		}
	}

	/** Opens a screen of this app; a screen of another app is only named. */
	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws ClassNotFoundException {
		if (!ofThisApp(intent)) {
			System.out.println("== asks another app: " + intent);
			return;
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// As on a phone, the shown screen pauses before the new one starts; a finishing one stops later.
		ActivityController<? extends Activity> top = screens.peek();
		if (top != null && paused.add(top.get())) {
			top.pause();
		}
		// Here the old screen is stopped before the new one is created, whereas a phone stops it
		// only after the new screen is shown.
		if (top != null && !top.get().isFinishing() && stopped.add(top.get())) {
			top.stop();
		}
		screens.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** Destroys finished screens; the screen that comes back on top is resumed. */
	private void closeFinished() {
		boolean topClosed = false;
		for (ActivityController<? extends Activity> screen : screens.toArray(new ActivityController[0])) {
			if (screen.get().isFinishing()) {
				topClosed |= screen == screens.peek();
				screens.remove(screen);
				if (paused.add(screen.get())) {
					screen.pause();
				}
				if (stopped.add(screen.get())) {
					screen.stop();
				}
				screen.destroy();
				paused.remove(screen.get());
				stopped.remove(screen.get());
			}
		}
		if (topClosed && !screens.isEmpty()) {
			paused.remove(screens.peek().get());
			if (stopped.remove(screens.peek().get())) {
				screens.peek().restart();
			}
			screens.peek().resume();
		}
	}

	/** Does what the user typed on the shown dialog or screen; false while it can't be done. */
	private boolean act(String line) {
		String[] words = line.split(" ", 3);
		Activity screen = screens.isEmpty() ? null : screens.peek().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		popup = popup != null && shadowOf(popup).isShowing() ? popup : null;
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: screen != null ? screen.getWindow().getDecorView() : null;
		int id = words.length > 1 ? app.getResources().getIdentifier(words[1], "id", app.getPackageName()) : 0;
		View view = root != null && id != 0 ? root.findViewById(id) : null;
		if (words[0].equals("back") && screen != null) {
			screen.onBackPressed();
		} else if (words[0].equals("menu") && popup != null && popup.getMenu().findItem(id) != null) {
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
			popup.dismiss();
		} else if (words[0].equals("tap") && view != null) {
			// A finger's touch: down and up at the view's centre.
			long now = SystemClock.uptimeMillis();
			float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (words[0].equals("type") && view instanceof TextView && words.length == 3) {
			((TextView) view).setText(words[2]);
		} else {
			return false;
		}
		return true;
	}

	private boolean ofThisApp(Intent intent) {
		return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
	}

	/** Creates each service the app starts, once, and hands it the start command; another app's service is only named. */
	@SuppressWarnings("unchecked")
	private void startServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (!ofThisApp(intent)) {
				System.out.println("== asks another app: " + intent);
				continue;
			}
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			// The start id passed is the number of services created so far, so repeated starts of
			// one service can repeat an id. Android gives each start request a new id.
			controller.withIntent(intent).startCommand(0, services.size());
		}
	}

	private void print() {
		StringBuilder screen = new StringBuilder();
		Activity current = screens.isEmpty() ? null : screens.peek().get();
		if (current != null && !current.isFinishing()) {
			screen.append("== ").append(current.getClass().getSimpleName()).append('\n');
			texts(current.getWindow().getDecorView(), screen);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("== dialog\n");
			texts(dialog.getWindow().getDecorView(), screen);
		}
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if (popup != null && shadowOf(popup).isShowing()) {
			screen.append("== menu\n");
			for (int i = 0; i < popup.getMenu().size(); i++) {
				MenuItem item = popup.getMenu().getItem(i);
				screen.append("  ").append(app.getResources().getResourceEntryName(item.getItemId()))
						.append(": ").append(item.getTitle()).append('\n');
			}
		}
		if (!screen.toString().equals(shown)) {
			shown = screen.toString();
			System.out.print(shown);
			System.out.flush();
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(view.getClass().getSimpleName()).append(": ")
					.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
