/*
 * The start: stands in for the phone and the Smart Home app that opens this app. It runs the app in
 * Robolectric, its host, launches SmartHomeLauncherActivity with the extras of stubs/start.properties,
 * creates the services that the app starts (bound services are bound by Robolectric's real binding),
 * advances the clock past the launcher's delays, prints each screen it reaches with the texts it
 * shows, and keeps the main looper served until it is stopped.
 */
package com.samsung.smarthome.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

public class AppStart {

	private static final String LAUNCHER = "com.samsung.smarthome.refrigerator.SmartHomeLauncherActivity";
	private static final String[] BOOLEAN_EXTRAS = {"isLockScreenModeOn"};

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Host.class).getFailures()) {
			System.err.println(failure.getTrace());
			System.exit(1);
		}
	}

	/** Robolectric runs the host inside its sandbox. */
	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() throws Exception {
			new AppStart().serve(Long.getLong("start.seconds", Long.MAX_VALUE / 1000));
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private Activity current;
	private String shown = "";

	void serve(long seconds) throws Exception {
		Properties extras = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("start.extras", "../stubs/start.properties"))) {
			extras.load(in);
		}
		// The phone's Wi-Fi address: this machine.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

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

		long end = System.currentTimeMillis() + seconds * 1000;
		long launcherDelays = 45000;
		while (System.currentTimeMillis() < end) {
			startServices();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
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
		if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
			System.out.println("== asks another app: " + intent);
			return;
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		current = Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Creates each service the app starts, once, and hands it the start command. */
	@SuppressWarnings("unchecked")
	private void startServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, services.size());
		}
	}

	private void print() {
		StringBuilder screen = new StringBuilder();
		if (current != null && !current.isFinishing()) {
			screen.append("== ").append(current.getClass().getSimpleName()).append('\n');
			texts(current.getWindow().getDecorView(), screen);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("== dialog\n");
			texts(dialog.getWindow().getDecorView(), screen);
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
