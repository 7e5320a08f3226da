/*
 * Checks app code that rests on platform and library calls: a notification through
 * NotificationManager, XML writing read back with XmlPullParser, an SSDP announcement over UDP,
 * and the OSD test tag on a text view. tearDown resets the static flag that the last test sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Xml;

import com.samsung.component.CustomAutoCompleteTextView;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.notification.NotificationUtil;

import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Defines.IS_FOR_OSD_TESTING = false;
	}

	@Test
	public void notifyPostsOneNotificationThatTheNextReplaces() {
		NotificationUtil.notify(app, "Door open", "Close the fridge door");
		NotificationUtil.notify(app, "Filter", "Replace the water filter");

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both calls post under the same id, 1, so the second replaces the first and only one
		// remains.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Filter", notification.tickerText.toString());
		assertEquals("Filter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Replace the water filter", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The tap intent carries the notification text under the extra "message".
		assertEquals("Replace the water filter",
				shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("message"));
		// targetSdkVersion 34: PendingIntent.getActivity throws on a device unless the mutability is given
		assertTrue((shadowOf(notification.contentIntent).getFlags()
				& (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
	}

	@Test
	public void xmlWriterWritesADocumentThatAReaderParsesBack() throws Exception {
		XmlWriter writer = new XmlWriter();
		writer.startTag("fridge");
		writer.addAttribute("id", "0");
		writer.startTag("name");
		// The writer must escape the ampersand and angle brackets and keep the degree sign intact
		// for the parser to return this exact text.
		writer.addText("Fridge & freezer <2> °C");
		writer.endTag("name");
		writer.endTag("fridge");

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(writer.finish()));
		// nextTag skips whitespace but throws on any other text, so stray content between tags
		// fails the test.
		parser.nextTag();
		assertEquals("fridge", parser.getName());
		assertEquals("0", parser.getAttributeValue(null, "id"));
		parser.nextTag();
		assertEquals("name", parser.getName());
		assertEquals("Fridge & freezer <2> °C", parser.nextText());
		parser.nextTag();
		assertEquals(XmlPullParser.END_TAG, parser.getEventType());
		assertEquals("fridge", parser.getName());
	}

	@Test
	public void advertiseSendsTheControllerNotifyToTheSsdpGroup() throws Exception {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("8c:71:f8:01:02:03");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

		// the group's setting points at a loopback address of this machine other than the default one
		System.setProperty("ssdp.group", "127.0.0.2");
		// The socket is created unbound so that SO_REUSEADDR can be set before binding to the SSDP
		// port, which another listener on the machine may already hold.
		try (DatagramSocket listener = new DatagramSocket(null)) {
			listener.setReuseAddress(true);
			listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), SsdpAdvertiser.SSDP_PORT));
			// If no packet arrives, receive throws after five seconds.
			listener.setSoTimeout(5000);

			SsdpAdvertiser.advertise(app);

			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			listener.receive(packet);
			// HOST still names the standard SSDP group and port, although the packet went to the
			// address in ssdp.group. Every line ends in CRLF, and no blank line follows the last
			// one.
			assertEquals("NOTIFY * HTTP/1.1\r\n"
					+ "LOCATION: " + SsdpAdvertiser.getLocalIpAddress() + "\r\n"
					+ "HOST: 239.255.255.250:1900\r\n"
					+ "CACHE-CONTROL: max-age=20\r\n"
					+ "SERVER: REFRIGERATOR\r\n"
					+ "MAC_ADDR: 8c:71:f8:01:02:03\r\n"
					+ "SERVICE_NAME: ControlServer-MLib\r\n"
					+ "MESSAGE_TYPE: CONTROLLER_START\r\n",
					new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
		} finally {
			// Cleared even when the test fails, so the setting does not reach later tests.
			System.clearProperty("ssdp.group");
		}
	}

	@Test
	public void setTextToTagsTheViewWithTheStringsNameOnlyForOsdTesting() {
		CustomAutoCompleteTextView view = new CustomAutoCompleteTextView(app);
		view.setTextTo(R.string.CONMOB_ok);
		assertNull(view.getTag());

		Defines.IS_FOR_OSD_TESTING = true;
		view.setTextTo(R.string.CONMOB_cancel);
		// With the flag on, the tag is the string's resource entry name, while the text is still
		// the string itself.
		assertEquals("CONMOB_cancel", view.getTag());
		assertEquals("Cancel", view.getText().toString());
	}
}
