/*
 * Control actions; LogManager writes their constant names verbatim into each log line.
 */
package com.samsung.common.logs;

public enum DeviceControlEnum {
	RapidFreezerOn,
	RapidFreezerOff,
	RapidFridgeOn,
	RapidFridgeOff,
	Mirroring
}
