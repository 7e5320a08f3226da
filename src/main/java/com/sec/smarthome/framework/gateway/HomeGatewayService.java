/*
 * Runs an asynchronous HTTP server as a started service: initService stores the I/O thread count
 * and starts the service, and onCreate builds the server, starts it and waits for it to listen on
 * the configured port. Each request is read whole on an I/O thread. Notifications are answered 200
 * at once and broadcast later; every other request is posted to the main thread, where the static
 * exchange listener must submit the answer itself. onDestroy shuts the server down.
 */
package com.sec.smarthome.framework.gateway;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.sec.smarthome.framework.notification.receiver.HomeGatewayReceiver;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayResponse;
import com.sec.smarthome.framework.security.SSLswitch;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;

import org.apache.http2.ExceptionLogger;
import org.apache.http2.HttpEntity;
import org.apache.http2.HttpEntityEnclosingRequest;
import org.apache.http2.HttpInetConnection;
import org.apache.http2.HttpRequest;
import org.apache.http2.HttpStatus;
import org.apache.http2.impl.nio.bootstrap.HttpServer;
import org.apache.http2.impl.nio.bootstrap.ServerBootstrap;
import org.apache.http2.impl.nio.reactor.IOReactorConfig;
import org.apache.http2.nio.protocol.BasicAsyncRequestConsumer;
import org.apache.http2.nio.protocol.HttpAsyncExchange;
import org.apache.http2.nio.protocol.HttpAsyncRequestConsumer;
import org.apache.http2.nio.protocol.HttpAsyncRequestHandler;
import org.apache.http2.nio.reactor.IOSession;
import org.apache.http2.nio.reactor.ListenerEndpoint;
import org.apache.http2.nio.reactor.ssl.SSLSetupHandler;
import org.apache.http2.protocol.HttpContext;
import org.apache.http2.protocol.HttpCoreContext;
import org.apache.http2.util.EntityUtils;

/**
 * The phone's own server (the home gateway): HTTPS, or HTTP when SSL is off, on the port of
 * HomeGatewayServiceConfig. POST /notifications is broadcast to the notification receiver; every
 * other request goes to the exchange listener on the main thread, which answers it through
 * HomeGatewayResponse.
 */
public class HomeGatewayService extends Service {

	private static final String TAG = "HomeGatewayService";

	private static final String NOTIFICATIONS = "/notifications";

	/**
	 * Read only in onCreate, so it must be set before the first start; a later initService on a
	 * running service changes nothing until the service is recreated.
	 */
	private static int ioThreadCount = 1;
	/**
	 * Static, so the listener can be set before or after the service starts; it is read on the
	 * main thread for each request.
	 */
	private static HomeGatewayReceiver exchangeListener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private HttpServer server;

	/**
	 * Starts the service; its server runs ioThreadCount I/O threads.
	 */
	public static void initService(Context context, int ioThreadCount) {
		HomeGatewayService.ioThreadCount = ioThreadCount;
		context.startService(new Intent(context, HomeGatewayService.class));
	}

	public static void setExchangeListener(HomeGatewayReceiver listener) {
		exchangeListener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The port must already be set in HomeGatewayServiceConfig. SO_REUSEADDR lets a
			// restarted service bind the port again while old sockets are still closing.
			ServerBootstrap bootstrap = ServerBootstrap.bootstrap()
					.setListenerPort(HomeGatewayServiceConfig.getPort())
					.setIOReactorConfig(IOReactorConfig.custom().setIoThreadCount(ioThreadCount).setSoReuseAddress(true).build())
					.setServerInfo(HomeGatewayResponse.HEADER_SERVER_DATA)
					.setExceptionLogger(new ExceptionLogger() {
						@Override
						public void log(Exception ex) {
							Log.w(TAG, "HomeGatewayService : " + ex);
						}
					})
					.registerHandler("*", new GatewayRequestHandler());
			if (SSLswitch.isRunSSL()) {
				final String[] cipherSuites = SSLswitch.getServerCipherSuites();
				bootstrap.setSslContext(SSLswitch.getServerContext())
						.setSslSetupHandler(new SSLSetupHandler() {
							@Override
							public void initalize(SSLEngine sslEngine) {
								// With null, the engine keeps its default suites.
								if (cipherSuites != null) {
									sslEngine.setEnabledCipherSuites(cipherSuites);
								}
							}

							@Override
							public void verify(IOSession ioSession, SSLSession sslSession) {
							}
						});
			}
			server = bootstrap.create();
			server.start();
			// the port is bound on the reactor's thread; listening once this returns
			ListenerEndpoint endpoint = server.getEndpoint();
			endpoint.waitFor();
			if (endpoint.getException() != null) {
				throw endpoint.getException();
			}
		} catch (Exception e) {
			// A failed start is only logged; the service keeps running but answers nothing.
			Log.e(TAG, "HomeGatewayService : server not started: " + e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which builds
		// the server again in onCreate.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			// Gives the server up to one second to stop gracefully before it is closed.
			server.shutdown(1, TimeUnit.SECONDS);
			server = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs on an I/O thread of the server once a whole request has been read.
	 */
	private class GatewayRequestHandler implements HttpAsyncRequestHandler<HttpRequest> {

		@Override
		public HttpAsyncRequestConsumer<HttpRequest> processRequest(HttpRequest request, HttpContext context) {
			// Buffers the whole request, body included, in memory before handle is called.
			return new BasicAsyncRequestConsumer();
		}

		@Override
		public void handle(HttpRequest request, final HttpAsyncExchange exchange, HttpContext context) throws IOException {
			final String method = request.getRequestLine().getMethod();
			final String uri = request.getRequestLine().getUri();
			// The peer's IP address, passed on as the notification host.
			final String host = HttpCoreContext.adapt(context).getConnection(HttpInetConnection.class).getRemoteAddress().getHostAddress();
			String content = null;
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				if (entity != null) {
					// Stays null for requests without a body, such as GET.
					content = EntityUtils.toString(entity, "UTF-8");
				}
			}
			final String body = content;

			// Only the path before '?' is compared, so "/notifications?id=7" matches, but the full
			// uri, query included, goes out as the subscription id; the method match ignores case
			// and the path match does not.
			if ("POST".equalsIgnoreCase(method) && NOTIFICATIONS.equals(uri.split("\\?", 2)[0])) {
				final Intent intent = new Intent(HomeGatewayReceiver.ACTION_NOTIFICATION);
				intent.setPackage(getPackageName());
				intent.putExtra(HomeGatewayReceiver.EXTRA_NOTIHOST, host);
				intent.putExtra(HomeGatewayReceiver.EXTRA_SUBSCRIPTION_ID, uri);
				intent.putExtra(HomeGatewayReceiver.EXTRA_NOTIDATA, body);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(intent);
					}
				});
				// The 200 goes out before the broadcast is handled, so the sender never learns
				// that a body failed to parse.
				exchange.getResponse().setStatusCode(HttpStatus.SC_OK);
				exchange.submitResponse();
				return;
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Read once into a local, so a concurrent setExchangeListener cannot swap it
					// between the check and the call.
					HomeGatewayReceiver listener = exchangeListener;
					if (listener == null) {
						// With no listener, sends an empty 404 so the connection is not left
						// waiting.
						new HomeGatewayResponse().Response(HttpStatus.SC_NOT_FOUND, null, null, exchange);
						return;
					}
					listener.HttpAsyncExchange(host, uri, method, body, exchange);
				}
			});
		}
	}
}
