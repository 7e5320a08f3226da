/*
 * Tests the find-phone alarm. PhoneRelevancy.FindPhone starts CommonPopupActivity with the alarm
 * heading, the finding-phone text and no OK button, and AlarmPlayHandler starts playing. Cancel
 * finishes the popup, stops the alarm and posts a findPhone Pause notification to the fridge, here
 * a LocalServer. setUp points the gateway at that server, gives PhoneRelevancy the app context,
 * registers an alarm sound with the media player shadow, installs the handler and routes AsyncTask
 * work to a paused executor. tearDown clears all of these.
 */
package com.samsung.smarthome.refrigerator.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CommonPopupActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Collects queued AsyncTask work without running it. shutdownNow in tearDown discards it.
	 */
	private final PausedExecutorService alarmThread = new PausedExecutorService();
	private LocalServer fridge;

	/**
	 * Sets a private static field of PhoneRelevancy by name. It is used for both the alarm handler
	 * and the singleton.
	 */
	private static void setStatic(String name, Object value) throws Exception {
		Field field = PhoneRelevancy.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Before
	public void setUp() throws Exception {
		fridge = new LocalServer();
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		// The gateway address is the local server, so the cancel notification reaches it.
		SgwConfig.setGwAddress(fridge.hostAndPort());
		// The singleton only gets the context here, and the alarm handler is installed by hand
		// below.
		PhoneRelevancy.getInstance().setContext(app, false);
		// the phone's default alarm sound, as a real phone has one
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		// the handler that PhoneRelevancy.init() makes (init also starts a 30 s subscription timer)
		setStatic("m_sAlarmPlayHandler", new AlarmPlayHandler(app));
		// the alarm's background loop waits, as it does while the alarm plays
		ShadowPausedAsyncTask.overrideExecutor(alarmThread);
	}

	@After
	public void tearDown() throws Exception {
		fridge.stop();
		alarmThread.shutdownNow();
		setStatic("m_sAlarmPlayHandler", null);
		setStatic("g_sPhoneRelevancy", null);
		// The static popup reference and cancel listener outlive the activity, so they are cleared
		// here.
		CommonPopupActivity.commonPopup = null;
		CommonPopupActivity.cancelListener = null;
	}

	@Test
	public void findPhoneShowsAlarmPopupWhoseCancelTellsTheFridge() throws Exception {
		// FindPhone starts the popup through the application, so the started intent is read from
		// the application shadow.
		PhoneRelevancy.getInstance().FindPhone();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonPopupActivity.class.getName(), started.getComponent().getClassName());
		CommonPopupActivity popup = Robolectric.buildActivity(CommonPopupActivity.class, started).setup().get();
		assertEquals(app.getString(R.string.REFM02_str_alarm), popup.headingTxt.getText().toString());
		assertEquals(app.getString(R.string.REFM02_str_finding_phone), popup.popup_info_text.getText().toString());
		assertEquals(View.GONE, popup.findViewById(R.id.common_dialog_ok_button).getVisibility());
		// checkPlaying is static, and true means the alarm has begun.
		assertTrue(AlarmPlayHandler.checkPlaying);
		popup.setCancelable(false);

		popup.findViewById(R.id.common_dialog_cancel_button).performClick();
		// Runs the work the click posted to the main looper before the checks.
		shadowOf(getMainLooper()).idle();

		assertTrue(popup.isFinishing());
		assertFalse(AlarmPlayHandler.checkPlaying);
		// The single request is a notification on the phone configuration resource of device 0
		// with findPhone set to Pause.
		String request = fridge.nextRequest();
		assertTrue(request, request.startsWith("POST /notifications {\"Events\":[{"));
		assertTrue(request, request.contains("\"resourceURI\":\"/devices/0/configuration/phone\""));
		assertTrue(request, request.contains("\"findPhone\":\"Pause\""));
	}
}
