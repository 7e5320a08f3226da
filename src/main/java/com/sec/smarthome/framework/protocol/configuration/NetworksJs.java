package com.sec.smarthome.framework.protocol.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The networks of a device (GET /devices/{id}/configuration/networks).
 */
public class NetworksJs {
	@SerializedName("Networks")
	public ArrayList<NetworkJs> networks;
}
