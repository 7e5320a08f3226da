// Stands in for the refrigerator: its state, kept in the JSON file stubs/fridge-state.json ("Devices": the one
// device as the device list gives it, "Networks": its network interface, "Subscriptions": the phones that get
// its notifications). The running stand-in and the commands both read and write that file.
package com.samsung.smarthome.stubs.fridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class FridgeState {

	static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	final Path file;
	/** The whole file: Devices, Networks, Subscriptions. */
	JsonObject root;
	/** The text last read from or written to the file. */
	String text;

	FridgeState(Path file) throws IOException {
		this.file = file;
		text = Files.readString(file, StandardCharsets.UTF_8);
		root = JsonParser.parseString(text).getAsJsonObject();
	}

	JsonObject device() {
		return root.getAsJsonArray("Devices").get(0).getAsJsonObject();
	}

	JsonArray subscriptions() {
		if (!root.has("Subscriptions")) {
			root.add("Subscriptions", new JsonArray());
		}
		return root.getAsJsonArray("Subscriptions");
	}

	/** The entry of "Temperatures" with the id ("0" freezer, "1" fridge), or null. */
	JsonObject temperature(String id) {
		return byId(device().getAsJsonArray("Temperatures"), id);
	}

	/** Writes the state to the file (whole, so that a reader never sees half of it). */
	void save() throws IOException {
		text = GSON.toJson(root) + "\n";
		Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
		Files.writeString(temporary, text, StandardCharsets.UTF_8);
		Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * The event for what differs between two states of the device: eventTime, resourceURI and the changed
	 * parts (the changed entries of Temperatures, the changed attributes of Fridge, any other changed member
	 * whole); null when nothing differs.
	 */
	static JsonObject changes(JsonObject before, JsonObject after) {
		JsonObject event = new JsonObject();
		for (Map.Entry<String, JsonElement> member : after.entrySet()) {
			String name = member.getKey();
			JsonElement now = member.getValue();
			JsonElement was = before.get(name);
			if (now.equals(was)) {
				continue;
			}
			if (name.equals("Temperatures") && was != null && was.isJsonArray() && now.isJsonArray()) {
				JsonArray changed = new JsonArray();
				for (JsonElement entry : now.getAsJsonArray()) {
					JsonObject old = byId(was.getAsJsonArray(), entry.getAsJsonObject().get("id").getAsString());
					if (!entry.equals(old)) {
						changed.add(entry);
					}
				}
				event.add(name, changed);
			} else if (name.equals("Fridge") && was != null && was.isJsonObject() && now.isJsonObject()) {
				JsonObject changed = new JsonObject();
				for (Map.Entry<String, JsonElement> attribute : now.getAsJsonObject().entrySet()) {
					if (!attribute.getValue().equals(was.getAsJsonObject().get(attribute.getKey()))) {
						changed.add(attribute.getKey(), attribute.getValue());
					}
				}
				event.add(name, changed);
			} else {
				event.add(name, now);
			}
		}
		if (event.size() == 0) {
			return null;
		}
		JsonObject timed = new JsonObject();
		timed.addProperty("eventTime", LocalDateTime.now().format(EVENT_TIME));
		timed.addProperty("resourceURI", "/devices/" + after.get("id").getAsString());
		for (Map.Entry<String, JsonElement> member : event.entrySet()) {
			timed.add(member.getKey(), member.getValue());
		}
		return timed;
	}

	private static JsonObject byId(JsonArray entries, String id) {
		for (JsonElement entry : entries) {
			JsonElement entryId = entry.getAsJsonObject().get("id");
			if (entryId != null && entryId.getAsString().equals(id)) {
				return entry.getAsJsonObject();
			}
		}
		return null;
	}
}
