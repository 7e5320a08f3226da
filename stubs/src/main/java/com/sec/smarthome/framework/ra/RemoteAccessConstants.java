// Stands in for the remote-access relay library's constants: whether the app reaches its device through the
// relay (set by the launcher once the relay is up).
package com.sec.smarthome.framework.ra;

public class RemoteAccessConstants {

	public static boolean isRA = false;
}
