/*
 * Runs a provider request over TLS against a loopback HTTPS server built from the same material
 * SSLswitch uses as a client. It also checks how OpenSSL-style cipher names map to Java suite
 * names. SSLswitch keeps its settings statically, so each test sets them and tearDown turns TLS
 * off again.
 */
package com.sec.smarthome.framework.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Message;

import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.service.common.LocalServer;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSLswitchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private LocalServer server;

	private static String resource(String name) throws Exception {
		// Reads a PEM or password file from the test classpath under /certs, and trim drops the
		// trailing newline. A missing resource gives a null stream and so a NullPointerException.
		try (InputStream in = SSLswitchTest.class.getResourceAsStream("/certs/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
		}
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		// Turns TLS off so that tests which follow in the same JVM start with plain HTTP.
		SSLswitch.setRunSSL(app, false);
	}

	@Test
	public void requestReachesServerOfTheSameMaterialOverTls() throws Exception {
		String[] ciphers = "DHE-RSA-AES128-SHA,DHE-RSA-AES256-SHA,AES128-SHA,AES256-SHA".split(",");
		SSLswitch.setServerCiphers(ciphers);
		SSLswitch.setClientCiphers(ciphers);
		// ca.pem serves both as the trusted certificates and as the chain, and phone.pem with its
		// key serves as the own certificate. Each side therefore trusts the other's material.
		SSLswitch.setShp_certificates(resource("ca.pem"));
		SSLswitch.setCertChain(resource("ca.pem"));
		SSLswitch.setMyCert(resource("phone.pem"));
		SSLswitch.setPrivateKey(resource("phone-key.pem"));
		SSLswitch.setPassword(resource("phone.password"));
		SSLswitch.setRunSSL(app, true);
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the default. The
		// configurator gives the server SSLswitch's context and limits it to the suites mapped
		// from the names above.
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLswitch.getServerContext()) {
			@Override
			public void configure(HttpsParameters params) {
				params.setCipherSuites(SSLswitch.getServerCipherSuites());
			}
		});
		server = new LocalServer(https);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress(server.hostAndPort());
		LocalServer.Recorder recorder = new LocalServer.Recorder();

		new DeviceProviderJs(app, recorder).getDevices();

		Message message = recorder.next();
		assertEquals(11000, message.what);
		assertEquals(200, ((SHPResponse) message.obj).statusCode);
	}

	@Test
	public void cipherNamesMapToSupportedSuitesOnly() {
		SSLswitch.setClientCiphers(new String[] {"AES128-SHA", "NO-SUCH-CIPHER"});
		// AES128-SHA maps to its Java name and the unknown name is dropped. When nothing is left,
		// the result is null, not an empty array.
		assertArrayEquals(new String[] {"TLS_RSA_WITH_AES_128_CBC_SHA"}, SSLswitch.getClientCipherSuites());
		SSLswitch.setClientCiphers(new String[] {"NO-SUCH-CIPHER"});
		assertNull(SSLswitch.getClientCipherSuites());
	}
}
