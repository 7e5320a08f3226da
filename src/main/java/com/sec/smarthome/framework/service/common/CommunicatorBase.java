package com.sec.smarthome.framework.service.common;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.common.network.NetworkConnInfo;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends requests to the device: to SgwConfig's gateway address, or in remote-access mode to the peer's
 * address that the relay gives. Each request runs on its own thread; its answer goes to the listener.
 */
public class CommunicatorBase {

	private static final String TAG = "CommunicatorBase";
	private static final int TIMEOUT = 10000;

	public static final String JSON = "application/json; charset=utf-8";
	public static final String TEXT = "text/plain; charset=utf-8";

	protected Context context;
	protected DataReceivedParseListener listener;

	public CommunicatorBase(Context context, DataReceivedParseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Sends the request off the calling thread. The answer reaches the listener as an SHPResponse under
	 * what: body parsed into resultClass (String: the text itself) when the status is below 300, into
	 * ErrorJs when it is above 300. A request that gets no answer calls OnFailDataReceivedParse.
	 */
	public void sendRequest(final int what, final String method, final String path, final String contentType,
			final String body, final Class<?> resultClass) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SHPResponse response;
				try {
					response = execute(method, path, contentType, body, resultClass);
				} catch (Exception e) {
					Log.e(TAG, method + " " + path + " failed: " + e);
					listener.OnFailDataReceivedParse();
					return;
				}
				listener.OnSuccessDataReceivedParse(what, response);
			}
		}).start();
	}

	private SHPResponse execute(String method, String path, String contentType, String body, Class<?> resultClass)
			throws IOException {
		String base = getBaseAddress();
		if (base == null) {
			throw new IOException("no address for the device");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(new CipherSocketFactory(
						SSLswitch.getClientContext().getSocketFactory(), SSLswitch.getClientCipherSuites()));
			}
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (NetworkConnInfo.getAUTHORIZATION_VALUE() != null) {
				connection.setRequestProperty("Authorization", NetworkConnInfo.getAUTHORIZATION_VALUE());
			}
			if (body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = connection.getOutputStream();
				out.write(bytes);
				out.close();
			}
			SHPResponse response = new SHPResponse();
			response.statusCode = connection.getResponseCode();
			String text = read(response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream());
			if (text.length() > 0) {
				if (response.statusCode < 300 && resultClass != null) {
					response.body = resultClass == String.class ? text : parse(text, resultClass);
				} else if (response.statusCode > 300) {
					response.body = parse(text, ErrorJs.class);
				}
			}
			return response;
		} finally {
			connection.disconnect();
		}
	}

	/** "scheme://host:port" of the device, or null when there is none. */
	private static String getBaseAddress() {
		String scheme = SSLswitch.isRunSSL() ? "https://" : "http://";
		if (RemoteAccessConstants.isRA) {
			String peerAddress = NetworkTraversal.getInstance().getPeerAddress(SgwConfig.getGwRAPeerId());
			return peerAddress == null ? null : scheme + peerAddress;
		}
		String address = SgwConfig.getGwAddress();
		if (address == null || address.length() == 0) {
			return null;
		}
		return address.contains("://") ? address : scheme + address;
	}

	private static Object parse(String text, Class<?> resultClass) {
		try {
			return UtilForJson.Json2Obj(text, resultClass);
		} catch (JsonParseException e) {
			Log.e(TAG, "not a " + resultClass.getSimpleName() + ": " + text);
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		} finally {
			in.close();
		}
	}

	/** Enables the client cipher suites on every socket of the client context (all when none are set). */
	private static class CipherSocketFactory extends SSLSocketFactory {

		private final SSLSocketFactory factory;
		private final String[] cipherSuites;

		CipherSocketFactory(SSLSocketFactory factory, String[] cipherSuites) {
			this.factory = factory;
			this.cipherSuites = cipherSuites;
		}

		private Socket configure(Socket socket) {
			if (cipherSuites != null && socket instanceof SSLSocket) {
				((SSLSocket) socket).setEnabledCipherSuites(cipherSuites);
			}
			return socket;
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return cipherSuites != null ? cipherSuites : factory.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return factory.getSupportedCipherSuites();
		}

		@Override
		public Socket createSocket() throws IOException {
			return configure(factory.createSocket());
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return configure(factory.createSocket(socket, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return configure(factory.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return configure(factory.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return configure(factory.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
				throws IOException {
			return configure(factory.createSocket(address, port, localAddress, localPort));
		}
	}
}
