package com.sec.smarthome.framework.service.update;

import android.content.Context;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.update.FileJs;
import com.sec.smarthome.framework.protocol.update.UpdateJs;
import com.sec.smarthome.framework.service.common.CommunicatorBase;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Requests of the update service: /update (23000 GET, 23001 POST, 23002 PUT) and /update/files (23004 GET,
 * 23005 POST, 23006 DELETE).
 */
public class UpdateCommunicatorJs extends CommunicatorBase {

	public UpdateCommunicatorJs(Context context, DataReceivedParseListener listener) {
		super(context, listener);
	}

	public void getUpdate() {
		sendRequest(23000, "GET", "/update", null, null, UpdateJs.class);
	}

	public void postUpdate(UpdateJs update) {
		sendRequest(23001, "POST", "/update", JSON, UtilForJson.obj2Json(Collections.singletonMap("Update", update)),
				UpdateJs.class);
	}

	public void putUpdate(UpdateJs update) {
		sendRequest(23002, "PUT", "/update", JSON, UtilForJson.obj2Json(Collections.singletonMap("Update", update)),
				UpdateJs.class);
	}

	public void getUpdateFiles() {
		sendRequest(23004, "GET", "/update/files", null, null, FileJs.class);
	}

	public void getUpdateFiles(String machine) {
		sendRequest(23004, "GET", "/update/files?machine=" + URLEncoder.encode(machine, StandardCharsets.UTF_8), null,
				null, FileJs.class);
	}

	public void postUpdateFiles(FileJs file) {
		sendRequest(23005, "POST", "/update/files", JSON, UtilForJson.obj2Json(Collections.singletonMap("File", file)),
				FileJs.class);
	}

	public void deleteUpdateFiles(String directory) {
		sendRequest(23006, "DELETE", "/update/files?directory=" + URLEncoder.encode(directory, StandardCharsets.UTF_8),
				null, null, FileJs.class);
	}
}
