/*
 * Device kinds; LogManager writes their constant names verbatim into each log line.
 */
package com.samsung.common.logs;

public enum DeviceEnum {
	Refrigerator
}
