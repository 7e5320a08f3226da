package com.sec.smarthome.framework.service.common;

/**
 * Receives the outcome of a request: the answer (an SHPResponse) under the request's message code, or a
 * transport failure.
 */
public interface DataReceivedParseListener {

	void OnSuccessDataReceivedParse(int what, Object data);

	void OnFailDataReceivedParse();
}
