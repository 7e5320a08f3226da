// Stands in, for compiling only, for the phone firmware's android.hardware.display.DisplayManager, which has
// enableWifiDisplay(String, String, int, String) and disableWifiDisplay() beside the AOSP members the app
// calls. At run time Robolectric loads AOSP's DisplayManager from android-all, which lacks the firmware
// members, so the app's NoSuchMethodError fallback runs; these bodies are never run.
package android.hardware.display;

public final class DisplayManager {

	private DisplayManager() {
	}

	/**
	 * Throws here, unlike AOSP's DisplayManager, where this hidden member returns the current
	 * WifiDisplayStatus.
	 */
	public WifiDisplayStatus getWifiDisplayStatus() {
		throw new UnsupportedOperationException("compile-only stand-in");
	}

	public void disconnectWifiDisplay() {
		throw new UnsupportedOperationException("compile-only stand-in");
	}

	public void enableWifiDisplay(String address, String port, int mode, String settings) {
		throw new UnsupportedOperationException("compile-only stand-in");
	}

	public void disableWifiDisplay() {
		throw new UnsupportedOperationException("compile-only stand-in");
	}
}
