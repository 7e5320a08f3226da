// Stands in for the refrigerator as an SHP device server (HTTPS on 127.0.0.1): GET /devices,
// GET /devices/0/configuration/networks, PUT /devices/0/fridge, POST /subscriptions, POST /notifications, the
// update resources (/update, /update/files) and the util resources (/util/file, /util/sami) on the files of the
// folder fridge-files. After each change of its state, its own or one that a command wrote to the state file,
// it posts a notification to each subscriber. It also listens on the kitchen phone's control port and prints
// what the phone sends there.
package com.samsung.smarthome.stubs.fridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;

class FridgeServer {

	/** The kitchen phone's control port (the app's RemophoneService.CONTROL_PORT). */
	static final int KITCHEN_CONTROL_PORT = 8891;
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final long WATCH_INTERVAL_MS = 500;

	private final FridgeState state;
	private final SSLContext tls;
	private final Path files;
	private final ExecutorService notifier = Executors.newSingleThreadExecutor();

	FridgeServer(FridgeState state, SSLContext tls) {
		this.state = state;
		this.tls = tls;
		this.files = state.file.toAbsolutePath().getParent().resolve("fridge-files");
	}

	void start(int port) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());

		ServerSocket kitchen = new ServerSocket(KITCHEN_CONTROL_PORT, 50, loopback);
		new Thread(() -> acceptKitchenPhone(kitchen), "kitchen-phone").start();
		new Thread(this::watchStateFile, "state-file").start();
		server.start();
		System.out.println("fridge: serving https://" + loopback.getHostAddress() + ":" + port + ", state "
				+ state.file + ", files " + files + ", kitchen phone control port " + KITCHEN_CONTROL_PORT);
	}

	private static final class Answer {
		final int status;
		final String type;
		final String body;

		Answer(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("fridge: <- " + method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
		Answer answer;
		try {
			answer = answer(method, exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
					body);
		} catch (RuntimeException e) {
			answer = error(400, "bad request: " + e.getMessage());
		}
		System.out.println("fridge: -> " + answer.status + (answer.body == null ? "" : " " + answer.body));
		if (answer.body == null) {
			exchange.sendResponseHeaders(answer.status, -1);
		} else {
			byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			exchange.sendResponseHeaders(answer.status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private Answer answer(String method, String path, Map<String, String> query, String body) throws IOException {
		switch (path) {
		case "/devices":
			if (method.equals("GET")) {
				synchronized (state) {
					JsonObject devices = new JsonObject();
					devices.add("Devices", state.root.get("Devices"));
					return json(200, devices);
				}
			}
			break;
		case "/devices/0/configuration/networks":
			if (method.equals("GET")) {
				synchronized (state) {
					JsonObject networks = new JsonObject();
					networks.add("Networks", state.root.get("Networks"));
					return json(200, networks);
				}
			}
			break;
		case "/devices/0/fridge":
			if (method.equals("PUT")) {
				return putFridge(member(body, "Fridge"));
			}
			break;
		case "/subscriptions":
			if (method.equals("POST")) {
				return subscribe(member(body, "Subscription"));
			}
			break;
		case "/notifications":
			if (method.equals("POST")) {
				System.out.println("fridge: the phone notifies " + body);
				return new Answer(204, null, null);
			}
			break;
		case "/update":
			return jsonFile(method, "update.json", "Update", body);
		case "/update/files":
			return updateFiles(method, query, body);
		case "/util/file":
			return utilFile(method, query, body);
		case "/util/sami":
			return jsonFile(method, "sami.json", "Sami", body);
		default:
			return error(404, "no resource " + path);
		}
		return error(405, method + " is not allowed on " + path);
	}

	/** Applies the given Fridge attributes (rapidFreezing, rapidFridge, ...) and notifies the change. */
	private Answer putFridge(JsonObject changes) throws IOException {
		JsonObject event;
		synchronized (state) {
			JsonObject fridge = state.device().getAsJsonObject("Fridge");
			for (String name : changes.keySet()) {
				if (!fridge.has(name)) {
					return error(400, "the fridge has no attribute " + name);
				}
			}
			JsonObject before = state.device().deepCopy();
			for (Map.Entry<String, JsonElement> attribute : changes.entrySet()) {
				fridge.add(attribute.getKey(), attribute.getValue());
			}
			state.save();
			event = FridgeState.changes(before, state.device());
		}
		notifySubscribers(event);
		return new Answer(204, null, null);
	}

	/** Keeps the subscription (one per notificationURI; a new one replaces the old). */
	private Answer subscribe(JsonObject subscription) throws IOException {
		JsonElement uri = subscription.get("notificationURI");
		if (uri == null || !uri.isJsonPrimitive()) {
			return error(400, "a subscription needs a notificationURI");
		}
		synchronized (state) {
			JsonArray subscriptions = state.subscriptions();
			for (int i = subscriptions.size() - 1; i >= 0; i--) {
				if (uri.equals(subscriptions.get(i).getAsJsonObject().get("notificationURI"))) {
					subscriptions.remove(i);
				}
			}
			subscriptions.add(subscription);
			state.save();
		}
		System.out.println("fridge: subscribed " + uri.getAsString());
		return new Answer(201, null, null);
	}

	/** A JSON resource kept in one file: GET reads it; POST and PUT store the body's member and answer it. */
	private Answer jsonFile(String method, String name, String member, String body) throws IOException {
		Path file = files.resolve(name);
		if (method.equals("GET")) {
			if (!Files.isRegularFile(file)) {
				return error(404, "no " + name + " in " + files);
			}
			return json(200, JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
		}
		if (method.equals("POST") || method.equals("PUT")) {
			JsonObject resource = member(body, member);
			Files.createDirectories(files);
			Files.writeString(file, FridgeState.GSON.toJson(resource) + "\n", StandardCharsets.UTF_8);
			return json(200, resource);
		}
		return error(405, method + " is not allowed on " + name);
	}

	/**
	 * The update files, in fridge-files/update-files: GET lists a folder (?machine=NAME: its subfolder), POST
	 * stores a File {"directory", "name", "content"}, DELETE ?directory=NAME removes that subfolder.
	 */
	private Answer updateFiles(String method, Map<String, String> query, String body) throws IOException {
		Path base = files.resolve("update-files");
		Files.createDirectories(base);
		if (method.equals("GET")) {
			String machine = query.getOrDefault("machine", "");
			Path folder = inside(base, machine);
			if (!Files.isDirectory(folder)) {
				return error(404, "no folder " + folder);
			}
			return json(200, listing(machine, folder));
		}
		if (method.equals("POST")) {
			JsonObject file = member(body, "File");
			if (!file.has("name")) {
				return error(400, "a File needs a name");
			}
			String directory = file.has("directory") ? file.get("directory").getAsString() : "";
			Path target = inside(inside(base, directory), file.get("name").getAsString());
			Files.createDirectories(target.getParent());
			Files.writeString(target, file.has("content") ? file.get("content").getAsString() : "",
					StandardCharsets.UTF_8);
			JsonObject stored = new JsonObject();
			stored.addProperty("directory", directory);
			stored.addProperty("name", file.get("name").getAsString());
			return json(201, stored);
		}
		if (method.equals("DELETE")) {
			String directory = query.get("directory");
			if (directory == null || directory.isEmpty()) {
				return error(400, "DELETE needs ?directory=");
			}
			Path folder = inside(base, directory);
			if (!Files.isDirectory(folder)) {
				return error(404, "no folder " + folder);
			}
			JsonObject removed = listing(directory, folder);
			try (Stream<Path> paths = Files.walk(folder)) {
				for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
					Files.delete(path);
				}
			}
			return json(200, removed);
		}
		return error(405, method + " is not allowed on /update/files");
	}

	/** A text file of fridge-files (?path=): GET reads it, PUT writes the body and answers it. */
	private Answer utilFile(String method, Map<String, String> query, String body) throws IOException {
		String relative = query.get("path");
		if (relative == null || relative.isEmpty()) {
			return error(400, "needs ?path=");
		}
		Path file = inside(files, relative);
		if (method.equals("GET")) {
			if (!Files.isRegularFile(file)) {
				return error(404, "no file " + relative);
			}
			return new Answer(200, TEXT, Files.readString(file, StandardCharsets.UTF_8));
		}
		if (method.equals("PUT")) {
			Files.createDirectories(file.getParent());
			Files.writeString(file, body, StandardCharsets.UTF_8);
			return new Answer(200, TEXT, body);
		}
		return error(405, method + " is not allowed on /util/file");
	}

	private static JsonObject listing(String directory, Path folder) throws IOException {
		JsonArray names = new JsonArray();
		try (Stream<Path> paths = Files.list(folder)) {
			paths.map(path -> path.getFileName().toString()).sorted().forEach(names::add);
		}
		JsonObject listing = new JsonObject();
		listing.addProperty("directory", directory);
		listing.add("files", names);
		return listing;
	}

	/** The path inside the folder; a path that leads out of it is refused. */
	private static Path inside(Path folder, String relative) {
		Path path = folder.resolve(relative).normalize();
		if (!path.startsWith(folder)) {
			throw new IllegalArgumentException(relative + " leads out of " + folder);
		}
		return path;
	}

	/** Reads the state file every half second; a change that a command wrote there is notified. */
	private void watchStateFile() {
		while (true) {
			try {
				Thread.sleep(WATCH_INTERVAL_MS);
				JsonObject event;
				synchronized (state) {
					String text = Files.readString(state.file, StandardCharsets.UTF_8);
					if (text.equals(state.text)) {
						continue;
					}
					JsonObject before = state.device();
					state.root = JsonParser.parseString(text).getAsJsonObject();
					state.text = text;
					event = FridgeState.changes(before, state.device());
				}
				System.out.println("fridge: the state file changed");
				notifySubscribers(event);
			} catch (InterruptedException e) {
				return;
			} catch (IOException | RuntimeException e) {
				System.out.println("fridge: cannot read " + state.file + ": " + e);
			}
		}
	}

	/** Posts {"Events":[event]} to each subscriber's notificationURI, in order, off the caller's thread. */
	private void notifySubscribers(JsonObject event) {
		if (event == null) {
			return;
		}
		JsonArray events = new JsonArray();
		events.add(event);
		JsonObject notification = new JsonObject();
		notification.add("Events", events);
		String text = notification.toString();
		List<String> uris = new ArrayList<>();
		synchronized (state) {
			for (JsonElement subscription : state.subscriptions()) {
				uris.add(subscription.getAsJsonObject().get("notificationURI").getAsString());
			}
		}
		System.out.println("fridge: notification " + text + (uris.isEmpty() ? " (no subscriber)" : ""));
		for (String uri : uris) {
			notifier.execute(() -> {
				try {
					String[] answer = Fridge.request(tls, "POST", uri, null, text);
					System.out.println("fridge: notified " + uri + ": " + answer[0]);
				} catch (IOException e) {
					System.out.println("fridge: cannot notify " + uri + ": " + e);
				}
			});
		}
	}

	/** Accepts the kitchen phone's control connections and prints each line that arrives. */
	private void acceptKitchenPhone(ServerSocket kitchen) {
		while (true) {
			try {
				Socket phone = kitchen.accept();
				new Thread(() -> {
					System.out.println("fridge: kitchen phone connected from " + phone.getRemoteSocketAddress());
					try (BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream(),
							StandardCharsets.UTF_8))) {
						String line;
						while ((line = in.readLine()) != null) {
							System.out.println("fridge: kitchen phone sent \"" + line + "\"");
						}
					} catch (IOException e) {
						System.out.println("fridge: kitchen phone connection: " + e);
					}
					System.out.println("fridge: kitchen phone disconnected");
				}).start();
			} catch (IOException e) {
				System.out.println("fridge: kitchen phone port: " + e);
				return;
			}
		}
	}

	private static JsonObject member(String body, String name) {
		JsonObject object = JsonParser.parseString(body).getAsJsonObject();
		return object.has(name) && object.get(name).isJsonObject() ? object.getAsJsonObject(name) : object;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> parameters = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] nameValue = pair.split("=", 2);
				parameters.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return parameters;
	}

	private static Answer json(int status, JsonElement body) {
		return new Answer(status, Fridge.JSON, body.toString());
	}

	private static Answer error(int status, String description) {
		JsonObject error = new JsonObject();
		error.addProperty("errorCode", String.valueOf(status));
		error.addProperty("errorDescription", description);
		return json(status, error);
	}
}
