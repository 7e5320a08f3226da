/*
 * Static port, 0 until setPort is called; HomeGatewayService reads it once when it is created.
 */
package com.sec.smarthome.framework.gateway;

/**
 * Settings of the home gateway server, set before the service starts.
 */
public class HomeGatewayServiceConfig {

	private static int port;

	public static void setPort(int port) {
		HomeGatewayServiceConfig.port = port;
	}

	public static int getPort() {
		return port;
	}
}
