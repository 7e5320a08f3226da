package com.sec.smarthome.framework.service.util;

import android.content.Context;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.foundation.SamiJs;
import com.sec.smarthome.framework.service.common.CommunicatorBase;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Requests of the util service: /util/file (61000 GET, 61010 PUT; the file's text as it is) and /util/sami
 * (61020 GET, 61021 PUT).
 */
public class UtilCommunicatorJs extends CommunicatorBase {

	public UtilCommunicatorJs(Context context, DataReceivedParseListener listener) {
		super(context, listener);
	}

	public void getFile(String filePath) {
		sendRequest(61000, "GET", "/util/file?path=" + URLEncoder.encode(filePath, StandardCharsets.UTF_8), null, null,
				String.class);
	}

	public void putFile(String filePath, String fileContent) {
		sendRequest(61010, "PUT", "/util/file?path=" + URLEncoder.encode(filePath, StandardCharsets.UTF_8), TEXT,
				fileContent, String.class);
	}

	public void getSami() {
		sendRequest(61020, "GET", "/util/sami", null, null, SamiJs.class);
	}

	public void putSami(SamiJs samiJs) {
		sendRequest(61021, "PUT", "/util/sami", JSON, UtilForJson.obj2Json(Collections.singletonMap("Sami", samiJs)),
				SamiJs.class);
	}
}
