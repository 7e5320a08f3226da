/*
 * Holds a permission-name constant produced at class load by decode, which XORs a char array
 * against a repeating key, interns the result and caches it in the one-slot cachedStrings array.
 */
package com.samsung.smarthome.refrigerator;

public final class Manifest {

  public static final class permission {
    public static final String[] cachedStrings = new String[1];

    private static final char[] key = new char[]{};

    public static final String CONFIGURE_WIFI_DISPLAY = decode(new char[]{});

    // XORs the characters with the key, repeating the key as needed
    static char[] xorChars(char[] chars, char[] keyChars) {
      int keyIndex = 0;
      int i;

      for (i = 0; i < chars.length; ++i) {
        chars[i] ^= keyChars[keyIndex];
        keyIndex = ++keyIndex >= keyChars.length ? 0 : keyIndex;
      }

      return chars;
    }


    /**
     * Only slot 0 is used, so after the first call every later call returns the same cached string
     * whatever array it is given; the XOR also modifies the passed array in place.
     */
    private static String decode(char[] encoded) {
      String value = cachedStrings[0];

      if (value == null) {
        value = new String(
            xorChars(
                encoded,
                key
            )
        )
            .intern();
        cachedStrings[0] = value;
      }

      return value;
    }
  }
}
