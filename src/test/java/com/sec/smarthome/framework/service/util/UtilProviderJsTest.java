/*
 * Checks UtilProviderJs's file and Sami calls against a LocalServer, and the failure code when no
 * connection can be made.
 */
package com.sec.smarthome.framework.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.protocol.foundation.SamiJs;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilProviderJsTest {

	private Application app;
	private LocalServer server;
	private LocalServer.Recorder recorder;
	private UtilProviderJs provider;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new LocalServer();
		recorder = new LocalServer.Recorder();
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress(server.hostAndPort());
		provider = new UtilProviderJs(app, recorder);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SHPResponse expect(int what, String request) throws Exception {
		Message message = recorder.next();
		assertEquals(what, message.what);
		assertEquals(request, server.requests.remove(0));
		return (SHPResponse) message.obj;
	}

	@Test
	public void eachCallReachesItsResourceWithAnAcceptedCode() throws Exception {
		// The file is answered as plain text and comes back as that same string; it is not parsed
		// as JSON.
		server.answer("/util/file", 200, "line 1\nline 2");
		provider.getFile("/data/a.txt");
		// The path goes as a query parameter, with each / encoded as %2F.
		assertEquals("line 1\nline 2", expect(61000, "GET /util/file?path=%2Fdata%2Fa.txt ").body);
		provider.putFile("/data/a.txt", "new text");
		// The new text is the raw request body with no JSON wrapper, unlike putSami, which wraps
		// its body in {"Sami":...}.
		expect(61010, "PUT /util/file?path=%2Fdata%2Fa.txt new text");
		provider.getSami();
		// The default 200 "{}" answer still reads as a SamiJs.
		assertTrue(expect(61020, "GET /util/sami ").body instanceof SamiJs);
		provider.putSami(new SamiJs());
		expect(61021, "PUT /util/sami {\"Sami\":{}}");
	}

	@Test
	public void transportFailureGives99000() throws Exception {
		// With an empty gateway address there is no server to reach, and the provider is expected
		// to post 99000.
		SgwConfig.setGwAddress("");
		provider.getSami();
		assertEquals(99000, recorder.next().what);
	}
}
