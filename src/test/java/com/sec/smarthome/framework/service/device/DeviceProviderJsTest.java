/*
 * Drives DeviceProviderJs and FridgeRapidController against a LocalServer and checks the message
 * codes, the parsed bodies and the requests sent. setUp points the gateway at the server over
 * plain HTTP with a fixed Authorization value. tearDown clears the static state that would
 * otherwise outlive a test.
 */
package com.sec.smarthome.framework.service.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.common.network.NetworkConnInfo;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.protocol.device.DevicesJs;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FridgeRapidController;

@RunWith(RobolectricTestRunner.class)
public class DeviceProviderJsTest {

	/**
	 * The "Devices" key fills DevicesJs.devices and "Temperatures" fills DeviceJs.TemperatureList,
	 * as the first test checks.
	 */
	private static final String DEVICES = "{\"Devices\":[{\"Fridge\":{\"rapidFreezing\":\"Off\"},\"Temperatures\":[{\"desired\":-20.0,"
			+ "\"id\":\"0\",\"unit\":\"Celsius\"}],\"description\":\"15K_REF_LED_T9000\",\"id\":\"0\"}]}";

	private Application app;
	private LocalServer server;
	private LocalServer.Recorder recorder;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new LocalServer();
		recorder = new LocalServer.Recorder();
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress(server.hostAndPort());
		NetworkConnInfo.setAUTHORIZATION_VALUE("Bearer token-1");
	}

	@After
	public void tearDown() {
		server.stop();
		NetworkConnInfo.setAUTHORIZATION_VALUE(null);
		// The controller is a singleton, so this drops its hold on the recorder of a test that has
		// ended.
		FridgeRapidController.getInstance().setHandler(null);
	}

	@Test
	public void deviceListComesAs11000WithDevicesJs() throws Exception {
		server.answer("/devices", 200, DEVICES);

		new DeviceProviderJs(app, recorder).getDevices();

		Message message = recorder.next();
		assertEquals(11000, message.what);
		SHPResponse response = (SHPResponse) message.obj;
		assertEquals(200, response.statusCode);
		DeviceJs device = ((DevicesJs) response.body).devices.get(0);
		assertEquals("15K_REF_LED_T9000", device.description);
		assertEquals(-20f, device.TemperatureList.get(0).desired, 0f);
		// The trailing space stands for the empty body. The request also carries the Authorization
		// value set in setUp.
		assertEquals("GET /devices ", server.requests.get(0));
		assertEquals("Bearer token-1", server.authorizations.get(0));
	}

	@Test
	public void errorStatusGivesErrorJs() throws Exception {
		server.answer("/devices/0/configuration/networks", 404,
				"{\"errorCode\":\"NotFound\",\"errorDescription\":\"no networks\"}");

		new DeviceProviderJs(app, recorder).getDeviceConfigurationNetworksById("0");

		Message message = recorder.next();
		assertEquals(11014, message.what);
		SHPResponse response = (SHPResponse) message.obj;
		assertEquals(404, response.statusCode);
		// A 404 body is read as ErrorJs and still arrives under the call's own code, 11014, rather
		// than a failure code.
		assertEquals("no networks", ((ErrorJs) response.body).errorDescription);
	}

	@Test
	public void unreachableDeviceGives99000() throws Exception {
		// Binding port 0 picks a free port, and leaving the block closes it. A connection there is
		// refused, and the provider reports 99000 with no body.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SgwConfig.setGwAddress("127.0.0.1:" + closed.getLocalPort());
		}

		new DeviceProviderJs(app, recorder).getDevices();

		Message message = recorder.next();
		assertEquals(99000, message.what);
		assertNull(message.obj);
	}

	@Test
	public void powerFreezeSendsOnlyTheChangedAttribute() throws Exception {
		// The device in the singleton starts with rapidFreezing Off and id 0, which gives the path
		// /devices/0/fridge below.
		RefDeviceJs.getInstance().setDeviceJs(((DevicesJs) UtilForJson.Json2Obj(DEVICES, DevicesJs.class)).devices.get(0));
		FridgeRapidController.getInstance().setHandler(recorder);

		assertTrue(FridgeRapidController.getInstance().setRapidFreezing(app, OnType.On));

		Message message = recorder.next();
		assertEquals(11001, message.what);
		assertEquals(200, ((SHPResponse) message.obj).statusCode);
		// Only the changed attribute is sent; no temperatures, description or id appear in the
		// body.
		assertEquals("PUT /devices/0/fridge {\"Fridge\":{\"rapidFreezing\":\"On\"}}", server.requests.get(0));
	}
}
