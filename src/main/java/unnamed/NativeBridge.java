/*
 * Wraps the static calls of Sm behind named getters and sets up the native side. initNative passes
 * the app's code path, package name, native library directory and cache directory to Sm.am. It
 * then calls Sm.ttzl, then reads a secure setting and, when one is present, passes its bytes and
 * length to Sm.ttdmzl. Some getters run the Sm result through decodeString, which hands back the
 * decoded text or the input unchanged; the rest return the Sm result as is.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.samsung.smarthome.sm.Sm;

public class NativeBridge {

	/**
	 * One-slot cache for the settings key name, filled on the first initNativeFromSettings call
	 * and reused after that.
	 */
	public static final String[] settingsKeyCache = new String[1];

	public static String getApiKey() {
		return decodeString(Sm.rtdltkzl());
	}

	// Falls back to the input when it is null, empty or cannot be decoded
	public static String decodeString(String encoded) {
		try {
			// Dereferencing the input makes a null value throw NullPointerException. The outer
			// catch then returns that null.
			encoded.getClass();
			if (encoded == "") {
				return encoded;
			}
			String decoded = null;
			try {
				// The Sm.emJI result is turned into a string with surrounding whitespace trimmed.
				// Any exception from that step returns the input.
				decoded = new String(Sm.emJI(encoded)).trim();
			} catch (Exception e) {
				return encoded;
			}
			if (decoded == "") {
				return encoded;
			}
			return decoded;
		} catch (NullPointerException e) {
			return encoded;
		}
	}

	public static String getSerialKey() {
		return decodeString(Sm.rtalTlTm());
	}

	public static String fetchDecodedDefault() {
		return decodeString(Sm.rtzmTmvm());
	}

	public static String getKeyStorePassword() {
		return decodeString(Sm.rttjTmvm());
	}

	public static String getShpCertificates() {
		return Sm.rtdmdlvlTm();
	}

	public static String transformString(String input) {
		return Sm.dmJ(input);
	}

	public static String getMacKey() {
		return decodeString(Sm.rteldlcs());
	}

	public static String getToken() {
		return Sm.rttjTmsa();
	}

	public static String encodeString(String input) {
		return Sm.dmJI(input);
	}

	private static void initNativeFromSettings(ContentResolver cr) {
		String key = settingsKeyCache[0];
		if (key == null) {
			final char[] chars = xorDecode("".toCharArray(), new char[] {});
			key = new String(chars).intern();
			settingsKeyCache[0] = key;
		}
		final String settingValue = Settings.Secure.getString(cr, key);
		try {
			// A null setting throws here and returns early, so Sm.ttdmzl is skipped when the
			// setting is absent.
			settingValue.getClass();
			if (settingValue == "") {
				return;
			}
		} catch (NullPointerException e) {
			return;
		}

		Sm.ttdmzl(settingValue.getBytes(), settingValue.length());
	}

	/**
	 * XORs each char of src in place with key, restarting at the key's start when it runs out. For
	 * example, src of three chars with key {k1,k2} uses k1, k2, k1. The src array itself is
	 * returned. A non-empty src with an empty key throws ArrayIndexOutOfBoundsException.
	 */
	static char[] xorDecode(char[] src, char[] key) {
		int k = 0;
		for (int i = 0; i < src.length; i++) {
			src[i] = (char) (key[k++] ^ src[i]);
			if (k >= key.length) {
				k = 0;
			}
		}
		return src;
	}

	public static void initNative(Context ctx) {
		Sm.am(ctx.getPackageCodePath(), ctx.getPackageName(),
				ctx.getApplicationInfo().nativeLibraryDir, ctx.getCacheDir()
						.toString());
		initNativeLib();
		initNativeFromSettings(ctx.getContentResolver());
	}

	/**
	 * Performs only the Sm.am step of initNative, taking the four values directly. It skips
	 * Sm.ttzl and the settings step.
	 */
	public static void initNativeRaw(String packageCodePath, String packageName, String nativeLibraryDir,
			String cacheDir) {
		Sm.am(packageCodePath, packageName, nativeLibraryDir, cacheDir);
	}

	public static String getPrivateKey() {
		return Sm.rtvtzl();
	}

	public static String getDhParam() {
		return Sm.rteldlva1();
	}

	public static String getCertChain() {
		return Sm.rtTmcs();
	}

	public static String getChipId() {
		return Sm.rteldlva2();
	}

	public static String getMyCert() {
		return Sm.rtalTm();
	}

	public static String getVersionString() {
		return Sm.rtzmTmsa();
	}

	private static void initNativeLib() {
		Sm.ttzl();
	}

	public static String getDeviceKey() {
		return decodeString(Sm.rtdstkzl());
	}

	public static String getSecretKey() {
		return decodeString(Sm.rteatkzl());
	}
}
