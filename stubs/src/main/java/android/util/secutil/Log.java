// Stands in for the phone firmware's android.util.secutil.Log, which AOSP lacks: it writes to android.util.Log.
package android.util.secutil;

public final class Log {

	private Log() {
	}

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}
}
