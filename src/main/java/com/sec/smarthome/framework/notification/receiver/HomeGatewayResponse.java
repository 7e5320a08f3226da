/*
 * Fills the response of an exchange with a status, headers and an optional JSON body, then submits
 * it; the class holds no state, so a new instance can answer each request.
 */
package com.sec.smarthome.framework.notification.receiver;

import org.apache.http2.Header;
import org.apache.http2.HttpResponse;
import org.apache.http2.entity.ContentType;
import org.apache.http2.nio.entity.NStringEntity;
import org.apache.http2.nio.protocol.HttpAsyncExchange;

/**
 * Answers a request that the home gateway handed to its exchange listener.
 */
public class HomeGatewayResponse {

	public static final String HEADER_SERVER = "Server";
	/**
	 * HomeGatewayService sends this as the server info of every response.
	 */
	public static final String HEADER_SERVER_DATA = "HomeGateway/1.0";
	public static final String HEADER_ACCESS_CONTROL = "Access-Control-Allow-Origin";

	/**
	 * Sends the status, the headers and the JSON body (none when null) as the answer of the exchange.
	 */
	public void Response(int statusCode, Header[] headers, String body, HttpAsyncExchange exchange) {
		HttpResponse response = exchange.getResponse();
		response.setStatusCode(statusCode);
		if (headers != null) {
			for (Header header : headers) {
				// setHeader replaces a header of the same name, so when the array repeats a name
				// the last one wins.
				response.setHeader(header);
			}
		}
		if (body != null) {
			response.setEntity(new NStringEntity(body, ContentType.APPLICATION_JSON));
		}
		exchange.submitResponse();
	}
}
