/*
 * Loads a native library when the class is initialized and exposes its entry points as static
 * native methods. The static block builds the library name with xorChars, interns it and stores it
 * in libraryName before calling System.loadLibrary. That load must succeed before any native
 * method here can run.
 */
package com.samsung.smarthome.sm;

public class Sm {
    /**
     * One-element array used as a holder for the library name; final fixes only the array
     * reference, so any code can still overwrite its element.
     */
    public static final String[] libraryName = new String[1];

    static {
        // Decode the native library name once and cache it before loading
        String name = libraryName[0];
        if (name == null) {
            char[] decoded = xorChars("".toCharArray(), new char[0]);
            name = new String(decoded);
            name = name.intern();
            libraryName[0] = name;
        }

        // If the library cannot be loaded, this throws during class initialization, so every later
        // use of Sm fails too.
        System.loadLibrary(name);
    }

    // XORs the chars in place with a repeating key
    static char[] xorChars(char[] chars, char[] key) {
        int keyIndex = 0;

        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= key[keyIndex];
            ++keyIndex;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }

        return chars;
    }

    public static native String rtdmOmsa();

    /**
     * Synchronized static methods lock on Sm.class, so this call and the other synchronized
     * natives run one at a time.
     */
    public static synchronized native String dmJ(String input);

    public static synchronized native String dmJI(String input);

    public static synchronized native byte[] emJI(String input);

    public static native String rtalTlTm();

    public static native String rttlnbma();

    public static native String rttlnbsa();

    public static native String rtlmPmsm();

    public static native String rtvtzl();

    public static native String rteldlcs();

    public static native String rtdmdlvlTm();

    public static native String rtdlnbsa();

    public static native String rtzmTmvm();

    public static native String rtzmTmsa();

    public static native String rtzlTnhm();

    public static native String rttjTmvm();

    public static native String rttjTmsa();

    public static native String rtdlTbna();

    public static native String rteatkzl();

    public static native String rtdltkzl();

    public static native String rtdstkzl();

    public static native String rtTmcs();

    public static native String rtdlPnha();

    public static native String rteldlva2();

    public static native String rteldlva1();

    public static native String rtvm();

    public static native String rtalTm();

    public static native void la(String first, String second, String third, String fourth);

    public static native void na(String first, String second, String third, String fourth);

    public static native void pa(String first, String second, String third, String fourth);

    public static native void ma(String first, String second, String third, String fourth);

    public static native void am(String packageCodePath, String packageName, String nativeLibraryDir, String cacheDir);

    public static native void mc(String first, String second, String third, String fourth);

    public static native void mz(String first, String second, String third, String fourth);

    public static synchronized native void ttzl();

    public static synchronized native boolean ttdmzl(byte[] data, int length);
}
