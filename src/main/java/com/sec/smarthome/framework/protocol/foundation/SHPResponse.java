package com.sec.smarthome.framework.protocol.foundation;

/**
 * The answer to a request: HTTP status and the parsed body (the resource, or ErrorJs when statusCode > 300).
 */
public class SHPResponse {
	public int statusCode;
	public Object body;
}
