/*
 * The server's own dispatcher thread records each request and replies from the answers set per
 * path. Meanwhile the test thread reads the shared synchronized lists. nextRequest and
 * Recorder.next poll for about five seconds and then fail with an assertion.
 */
package com.sec.smarthome.framework.service.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: a loopback HTTP server that records the requests ("METHOD uri body") and answers each path
 * with a set status and body (200 "{}" unless set), and a handler that records the providers' messages.
 */
public class LocalServer implements HttpHandler {

	/**
	 * Each entry is the method, the raw URI with its query and the body, joined by single spaces.
	 * A GET without a body therefore reads "GET /devices " with a trailing space.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Holds null for a request that has no Authorization header.
	 */
	public final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Keyed by path without the query, so /update/files?machine=x and /update/files share one
	 * answer. A later answer for the same path replaces the earlier one.
	 */
	private final Map<String, Object[]> answers = Collections.synchronizedMap(new HashMap<String, Object[]>());
	protected final HttpServer server;

	public LocalServer() throws IOException {
		this(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
	}

	public LocalServer(HttpServer server) {
		this.server = server;
		// One context at / sends every path to handle. An HttpsServer, being an HttpServer, is
		// wired the same way.
		server.createContext("/", this);
		server.start();
	}

	/** host:port of the server. */
	public String hostAndPort() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void answer(String path, int status, String body) {
		answers.put(path, new Object[] {status, body});
	}

	/** The first request not yet taken, waiting for it (for calls whose provider has no handler). */
	public String nextRequest() throws InterruptedException {
		for (int i = 0; i < 500 && requests.isEmpty(); i++) {
			Thread.sleep(10);
		}
		// Polls 500 times at 10 ms, about five seconds, before the assertion fails.
		assertNotNull("no request reached the server", requests.isEmpty() ? null : requests.get(0));
		return requests.remove(0);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		// The request is recorded before the reply is sent, so once the provider has its answer
		// the test finds the request listed.
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
				+ new String(body.toByteArray(), StandardCharsets.UTF_8));
		authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
		Object[] answer = answers.get(exchange.getRequestURI().getPath());
		int status = answer == null ? 200 : (Integer) answer[0];
		byte[] bytes = (answer == null ? "{}" : (String) answer[1]).getBytes(StandardCharsets.UTF_8);
		// HttpServer reads -1 as no body and 0 as a chunked body of any length, so an empty answer
		// must send -1.
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Records the messages posted to it on the main looper. */
	public static class Recorder extends Handler {

		private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

		public Recorder() {
			super(getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// The looper recycles the message once handleMessage returns, so a copy is kept
			// instead.
			messages.add(Message.obtain(msg));
		}

		/** The next message, running the main looper while the request's thread works. */
		public Message next() throws InterruptedException {
			for (int i = 0; i < 500 && messages.isEmpty(); i++) {
				Thread.sleep(10);
				// The provider's thread posts to this handler, and in Robolectric the test thread
				// owns the main looper. The test must therefore idle the looper itself for the
				// message to be handled.
				shadowOf(getMainLooper()).idle();
			}
			assertNotNull("no message from the provider", messages.isEmpty() ? null : messages.get(0));
			return messages.remove(0);
		}
	}
}
