/*
 * Loads a native library when the class loads, then SL_init runs two native steps in order: in()
 * returns a cookie, and dc() receives this class's ClassLoader together with that cookie. The
 * static fields cookie and _defineClass stay at -1 until set, so repeated SL_init calls skip steps
 * that already ran. Each failure path that the code handles logs an error and calls
 * System.exit(0). Log tags, messages and the library name are decoded with decodeChars on first
 * use and cached in decodedStrings.
 */
package com.sec.swc;

import android.util.Log;

public class ASL {

	private static int cookie = -1;
	private static int _defineClass = -1;

	private static String libraryName;

	private static ASL instance = null;
	
	public static final String[] decodedStrings = new String[7];

	static {
		// On first use, a slot is decoded, interned and stored in decodedStrings. Later reads
		// return the cached string without decoding it again.
		libraryName = (decodedStrings[0] == null) ? (decodedStrings[0] = new String(
				decodeChars(
						"".toCharArray(),
						new char[] {  })).intern()) : decodedStrings[0];

		try {
			// This must run before in() or dc() is called, because those native methods need the
			// loaded library.
			System.loadLibrary(libraryName);
		} catch (Exception e) {
			Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
					e.toString());
			System.exit(0);
		}
	}

	private ASL() {
	}

	/**
	 * The instance is created on the first call and reused after that. SL_init and the native
	 * methods are static, so they do not use it.
	 */
	public static ASL getInstance() {
		if (instance == null) {
			try {
				instance = new ASL();
			} catch (Exception e) {
				Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
						decodeChars("".toCharArray(),
								new char[] {  })).intern()) : decodedStrings[1],
								e.toString());
				System.exit(0);
			}
		}
		return instance;
	}

	/**
	 * Setup must come before class loading, because SL_loadClass needs the cookie set by SL_setup.
	 */
	public static int SL_init() {
		int ret = 0;

		try {
			ret = SL_setup();
		} catch (Exception e) {
		Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
				decodeChars("".toCharArray(),
						new char[] {  })).intern()) : decodedStrings[1],
						e.toString());
			System.exit(0);
		}

		// Zero logs a debug message from slot 2. Any other value logs slot 3 as an error and
		// exits.
		if (ret == 0)
			Log.d((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
							(decodedStrings[2] == null) ? (decodedStrings[2] = new String(
									decodeChars("".toCharArray(),
											new char[] {  })).intern())
											: decodedStrings[2]);
		else {
			Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
							(decodedStrings[3] == null) ? (decodedStrings[3] = new String(
									decodeChars("".toCharArray(),
											new char[] {  })).intern())
											: decodedStrings[3]);
			System.exit(0);
		}

		try {
			ret = SL_loadClass();
		} catch (Exception e) {
			Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
							e.toString());
			System.exit(0);
		}

		// Same pattern as above: success logs slot 4, and failure logs slot 5 and exits.
		if (ret == 0)
			Log.d((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
							(decodedStrings[4] == null) ? (decodedStrings[4] = new String(
									decodeChars("".toCharArray(),
											new char[] {  })).intern())
											: decodedStrings[4]);
		else {
			Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
							(decodedStrings[5] == null) ? (decodedStrings[5] = new String(
									decodeChars("".toCharArray(),
											new char[] {  })).intern())
											: decodedStrings[5]);
			System.exit(0);
		}
		// This line is reached only with ret 0, because every nonzero result exits first.
		return ret;
	}

	/**
	 * in() is called only while cookie is still -1. A positive cookie yields 0, and any other
	 * value yields -1.
	 */
	private static int SL_setup() {
		int ret = -1;
		if (cookie == -1) {
			try {
				cookie = in();
			} catch (Exception e) {
				Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
						decodeChars("".toCharArray(),
								new char[] {  })).intern()) : decodedStrings[1],
								e.toString());
				System.exit(0);
			}
			// For example, in() returning 7 gives 0, while returning -1 gives -1.
			ret = (cookie > 0) ? 0 : -1;
		} else
			ret = 0;
		return ret;
	}

	private static int SL_loadClass() {
		int ret = 0;
		// Once _defineClass is no longer -1, dc is skipped and 0 is returned.
		if (_defineClass != -1) {
			ret = 0;
		} else if (cookie != -1) {
			try {
				ret = dc(ASL.class.getClassLoader(),
						cookie);
			} catch (Exception e) {
				Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
						decodeChars("".toCharArray(),
								new char[] {  })).intern()) : decodedStrings[1],
								e.toString());
				System.exit(0);
			}
			// This is set even when dc returned a nonzero status; SL_init then exits on that
			// status.
			_defineClass = 1;

		} else {
			// This branch is reached when the cookie was never obtained: slot 6 is logged and -1
			// is returned.
			Log.e((decodedStrings[1] == null) ? (decodedStrings[1] = new String(
					decodeChars("".toCharArray(),
							new char[] {  })).intern()) : decodedStrings[1],
							(decodedStrings[6] == null) ? (decodedStrings[6] = new String(
									decodeChars("".toCharArray(),
											new char[] {  })).intern())
											: decodedStrings[6]);
			ret = -1;
		}
		return ret;
	}

	public static native int in();

	/**
	 * Returns a status, and SL_init treats 0 as success.
	 */
	public static native int dc(ClassLoader cl, int cookie);

	// XORs the chars with the repeating key in place
	static char[] decodeChars(char[] chars, char[] keys) {
		int key = 0;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (keys[key] ^ chars[i]);
			// The key index wraps around, so five chars with two keys use key indices 0, 1, 0, 1,
			// 0.
			key++;
			if (key >= keys.length) {
				key = 0;
			}
		}
		return chars;
	}
}
