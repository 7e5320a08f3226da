// Stands in for the refrigerator that the app is the phone side of. Without arguments it runs the device
// (FridgeServer: HTTPS on 127.0.0.1, port from system property fridge.port, default 8889). With arguments it is
// a command that acts on the state file, which the running stand-in watches, or that calls the phone:
//   temperature freezer|fridge VALUE             set a desired temperature
//   filter 1|2|3                                 set the water filter state (1 good, 2 order, 3 replace)
//   phone GET|PUT PASSWORD [BODY] [HOST[:PORT]]  send the phone's gateway GET or PUT /devices/0/phone with the
//                                                Password header and print the answer; the address is the
//                                                last subscription's notificationURI (port 8893 when it has none)
// The state file is system property fridge.state, else stubs/fridge-state.json (or fridge-state.json when run
// inside stubs/); the files of the update and util resources are in the folder fridge-files beside it.
package com.samsung.smarthome.stubs.fridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Fridge {

	/** The port of the phone's gateway (the app's Defines.PORT). */
	static final int PHONE_PORT = 8893;
	static final String JSON = "application/json; charset=utf-8";

	public static void main(String[] args) throws Exception {
		FridgeState state = new FridgeState(stateFile());
		String command = args.length == 0 ? "" : args[0];
		switch (command) {
		case "":
			new FridgeServer(state, FridgeTls.context()).start(Integer.getInteger("fridge.port", 8889));
			break;
		case "temperature":
			if (args.length != 3) {
				usage();
			}
			setTemperature(state, args[1], args[2]);
			break;
		case "filter":
			if (args.length != 2) {
				usage();
			}
			setFilter(state, args[1]);
			break;
		case "phone":
			if (args.length < 3 || args.length > 5) {
				usage();
			}
			callPhone(state, args);
			break;
		default:
			usage();
		}
	}

	static Path stateFile() {
		String property = System.getProperty("fridge.state");
		if (property != null) {
			return Paths.get(property);
		}
		Path inStubs = Paths.get("stubs", "fridge-state.json");
		return Files.exists(inStubs) ? inStubs : Paths.get("fridge-state.json");
	}

	private static void setTemperature(FridgeState state, String compartment, String value) throws IOException {
		String id = compartment.equals("freezer") ? "0" : compartment.equals("fridge") ? "1" : null;
		if (id == null) {
			usage();
		}
		float desired;
		try {
			desired = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			throw fail("not a temperature: " + value);
		}
		JsonObject temperature = state.temperature(id);
		if (temperature.has("minimum") && desired < temperature.get("minimum").getAsFloat()
				|| temperature.has("maximum") && desired > temperature.get("maximum").getAsFloat()) {
			throw fail(compartment + " takes " + temperature.get("minimum") + " to " + temperature.get("maximum"));
		}
		temperature.addProperty("desired", desired);
		state.save();
		System.out.println("fridge: " + compartment + " desired " + desired + " " + temperature.get("unit").getAsString()
				+ " written to " + state.file);
	}

	private static void setFilter(FridgeState state, String filterState) throws IOException {
		if (!filterState.matches("[123]")) {
			usage();
		}
		state.device().getAsJsonObject("Fridge").addProperty("filterState", filterState);
		state.save();
		System.out.println("fridge: filterState " + filterState + " written to " + state.file);
	}

	private static void callPhone(FridgeState state, String[] args) throws Exception {
		String method = args[1].toUpperCase();
		if (!method.equals("GET") && !method.equals("PUT")) {
			usage();
		}
		String body = null;
		String address = null;
		for (int i = 3; i < args.length; i++) {
			if (args[i].trim().startsWith("{")) {
				body = args[i];
			} else {
				address = args[i];
			}
		}
		if (method.equals("PUT") && body == null) {
			throw fail("PUT needs a body, e.g. {\"Phone\":{\"findPhone\":\"Run\"}}");
		}
		String base;
		if (address != null) {
			base = "https://" + (address.contains(":") ? address : address + ":" + PHONE_PORT);
		} else {
			JsonArray subscriptions = state.subscriptions();
			if (subscriptions.size() == 0) {
				throw fail("no phone has subscribed yet: give its address, HOST[:PORT]");
			}
			URI uri = new URI(subscriptions.get(subscriptions.size() - 1).getAsJsonObject()
					.get("notificationURI").getAsString());
			base = uri.getScheme() + "://" + uri.getHost() + ":" + (uri.getPort() == -1 ? PHONE_PORT : uri.getPort());
		}
		String url = base + "/devices/0/phone";
		System.out.println("fridge: -> " + method + " " + url + " Password: " + args[2] + (body == null ? "" : " " + body));
		String[] answer = request(FridgeTls.context(), method, url, args[2], method.equals("PUT") ? body : null);
		System.out.println("HTTP " + answer[0]);
		System.out.println(answer[1]);
	}

	/**
	 * Sends a request (over TLS for https, trusting the test CA, presenting the fridge's certificate, host name
	 * not checked) and gives back the status and the body of the answer.
	 */
	static String[] request(SSLContext tls, String method, String url, String password, String body)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(tls.getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
			}
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method);
			if (password != null) {
				connection.setRequestProperty("Password", password);
			}
			if (body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", JSON);
				connection.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(bytes);
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = "";
			if (in != null) {
				try (in) {
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			return new String[] {String.valueOf(status), text};
		} finally {
			connection.disconnect();
		}
	}

	private static IllegalArgumentException fail(String message) {
		System.err.println("fridge: " + message);
		System.exit(1);
		return new IllegalArgumentException(message);
	}

	private static void usage() {
		throw fail("usage: (no arguments: run the refrigerator)\n"
				+ "  temperature freezer|fridge VALUE\n"
				+ "  filter 1|2|3   (1 good, 2 order, 3 replace)\n"
				+ "  phone GET|PUT PASSWORD [BODY] [HOST[:PORT]]");
	}
}
