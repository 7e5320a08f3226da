/*
 * Holds the app's shared string, numeric and flag constants, plus some mutable static settings
 * that any code can read or change. Most named strings are built while the class initializes: a
 * fresh char array and key go to decodeCached, which XORs them through decode, interns the result
 * and stores it in decodedStrings at the given slot. Later requests for a filled slot get the
 * stored string back. AppConstant, SamsungAccount and DefrostSchedule each repeat that helper pair
 * with their own array and their own slot numbers, while the Uri interface inlines the same cache
 * check and loop in one static method per constant. Static fields initialize in textual order, so
 * each cache array is declared above the constants that fill it.
 */
package com.samsung.smarthome.refrigerator.constants;

import android.os.Build;

/**
 * Every field, method and nested type here is static, so values are reached as Defines.NAME, and a
 * change to a non-final field is seen by any code that reads that field afterwards.
 */
public class Defines {

    /**
     * Cache for the outer class, sized 41 for slots 0 through 40. It must stay above the first
     * decodeCached call, because static initializers run top to bottom. If it were declared later,
     * decodeCached would index a null array and class initialization would fail.
     */
    public static final String[] decodedStrings = new String[41];
    /**
     * The first argument is the cache slot. toCharArray returns a new array on each call, so the
     * in-place XOR in decode never alters a literal. These fields get their values from a method
     * call, so they are not compile-time constants and are read from this class at run time rather
     * than copied into callers.
     */
    public static final String ADD_NETWORK = decodeCached(0, "".toCharArray(), new char[]{});
    public static final String MIRRORING_PREF = decodeCached(1, "".toCharArray(), new char[]{});
    public static final String CALLSWITCH_TIZENLED_PASSWORD = decodeCached(2, "".toCharArray(), new char[]{});
    public static final String CALLSWITCH_TIZENLCD_PASSWORD = decodeCached(3, "".toCharArray(), new char[]{});
    public static final String MIRRORING_PASSWORD = decodeCached(4, "".toCharArray(), new char[]{});
    public static final String KITCHEN_TIZEN_LCD_PREF = decodeCached(5, "".toCharArray(), new char[]{});
    public static final String KITCHEN_TIZEN_LED_PREF = decodeCached(6, "".toCharArray(), new char[]{});
    public static final String KITCHEN_PREF = decodeCached(7, "".toCharArray(), new char[]{});
    public static final String KITCHEN_PASSWORD = decodeCached(8, "".toCharArray(), new char[]{});
    public static final String DAY_31 = decodeCached(9, "".toCharArray(), new char[]{});
    public static final String MONTH_11 = decodeCached(10, "".toCharArray(), new char[]{});
    public static final String MONTH_9 = decodeCached(11, "".toCharArray(), new char[]{});
    public static final String MONTH_09 = decodeCached(12, "".toCharArray(), new char[]{});
    public static final String MONTH_06 = decodeCached(13, "".toCharArray(), new char[]{});
    public static final String MONTH_6 = decodeCached(14, "".toCharArray(), new char[]{});
    public static final String MONTH_04 = decodeCached(15, "".toCharArray(), new char[]{});
    public static final String MONTH_4 = decodeCached(16, "".toCharArray(), new char[]{});
    public static final String MONTH_02 = decodeCached(17, "".toCharArray(), new char[]{});
    public static final String MONTH_2 = decodeCached(18, "".toCharArray(), new char[]{});
    public static final String DAY_30 = decodeCached(19, "".toCharArray(), new char[]{});
    public static final String DAY_29 = decodeCached(20, "".toCharArray(), new char[]{});
    public static final String DR_LEVEL = decodeCached(21, "".toCharArray(), new char[]{});
    public static final String PREF_ALIAS = decodeCached(22, "".toCharArray(), new char[]{});
    public static final String FREEZER = decodeCached(23, "".toCharArray(), new char[]{});
    public static final String FRIDGER = decodeCached(24, "".toCharArray(), new char[]{});
    public static final String FRIDGE = decodeCached(25, "".toCharArray(), new char[]{});
    public static final String DOOR = decodeCached(26, "".toCharArray(), new char[]{});
    public static final String TEMPERATURE = decodeCached(27, "".toCharArray(), new char[]{});
    public static final String ENERGY = decodeCached(28, "".toCharArray(), new char[]{});
    public static final String INFORMATION = decodeCached(29, "".toCharArray(), new char[]{});
    public static final String OPERATION = decodeCached(30, "".toCharArray(), new char[]{});
    public static final String REFRIGERATOR = decodeCached(31, "".toCharArray(), new char[]{});
    /**
     * USE_DEBUG_MESSAGE and FORDEMO are compile-time constants, so javac copies false into each
     * class that reads them. Flipping either one only takes effect in classes that are recompiled,
     * and code guarded by them may be left out at compile time.
     */
    public static final boolean USE_DEBUG_MESSAGE = false;
    public static final boolean FORDEMO = false;
    /**
     * Read once, when Defines initializes. It is not final, so other code may overwrite it later.
     */
    public static int API_LEVEL = Build.VERSION.SDK_INT;
    /**
     * Both timeouts are mutable and shared. totalTimeout starts at three times timeout (90000 = 3
     * × 30000), but nothing here keeps that ratio if either one is reassigned.
     */
    public static long timeout = 30000L;
    public static long totalTimeout = 90000L;
    /**
     * Shared mutable flag that starts false; any code can set it, and later readers get the new
     * value.
     */
    public static boolean isNotification = false;
    /**
     * for TIZEN LED
     */
    public static String TIZEN_LED = decodeCached(32, "".toCharArray(), new char[]{});
    /**
     * Like TIZEN_LED above, these String fields are not final. Each starts with its decoded value
     * but can be replaced at run time, and readers get whatever was last assigned.
     */
    public static String TIZEN_LCD = decodeCached(33, "".toCharArray(), new char[]{});
    public static String REF_DONGLE = decodeCached(34, "".toCharArray(), new char[]{});
    /**
     * IP is the only field in this group seeded with a literal instead of being decoded, so it
     * uses no cache slot.
     */
    public static String IP = "";
    public static String HTTP_URL = decodeCached(35, "".toCharArray(), new char[]{});
    public static String HTTPS_URL = decodeCached(36, "".toCharArray(), new char[]{});
    public static String HTTP_PORT = decodeCached(37, "".toCharArray(), new char[]{});
    /**
     * HTTPS_PORT reuses slot 37, which HTTP_PORT has already filled. The null check in
     * decodeCached therefore fails, and HTTPS_PORT receives the same interned String as HTTP_PORT;
     * its own text and key are never decoded.
     */
    public static String HTTPS_PORT = decodeCached(37, "".toCharArray(), new char[]{});
    /**
     * IPONLY fills slot 38, which P2P_IP reads again below.
     */
    public static String IPONLY = decodeCached(38, "".toCharArray(), new char[]{});
    /**
     * Kept as an int, while the port fields above are Strings; no code here links this value to
     * them.
     */
    public static int PORT = 8893;
    /**
     * Shares slot 38 with IPONLY, so it gets IPONLY's stored string, and its own arguments go
     * unused.
     */
    public static String P2P_IP = decodeCached(38, "".toCharArray(), new char[]{});
    public static String P2P_PORT = decodeCached(39, "".toCharArray(), new char[]{});
    /**
     * Slot 40 is the highest index in the outer cache. A new constant needs the array size on the
     * decodedStrings declaration raised, or index 41 would throw ArrayIndexOutOfBoundsException
     * during initialization.
     */
    public static String SKWEY = decodeCached(40, "".toCharArray(), new char[]{});
    /**
     * deviceUid through deviceGroupId have no initializer and stay null until other code assigns
     * them, so readers must handle null.
     */
    public static String deviceUid;
    public static String devicePeerId;
    public static String deviceValue;
    public static String deviceGroupId;
    /**
     * Mutable global switches: SSL_ON and isMirroringSupported start true, the other three start
     * false.
     */
    public static boolean IS_FOR_OSD_TESTING = false;
    public static boolean isFromLauncher = false;
    public static boolean SSL_ON = true;
    public static boolean isMirroringSupported = true;
    public static boolean isMirroringRunning = false;

    /**
     * These ints are compile-time constants and are copied into callers. INDEX_1 and INTEGER_1 are
     * both 1, INDEX_2 and INTEGER_2 are both 2, and LENGTH equals INTEGER_4, yet they are separate
     * names: editing one leaves its twin unchanged.
     */
    public static final int LENGTH = 4;
    public static final int INDEX_0 = 0;
    public static final int INTEGER_1 = 1;
    public static final int INDEX_1 = 1;
    public static final int INTEGER_4 = 4;
    public static final int INTEGER_2 = 2;
    public static final int INDEX_2 = 2;
    /**
     * REPEAT_SUBSCRIPTION is 1000 times GET_DEFROST_STATUS_REPEAT (30000 × 1000 = 30000000). Both
     * are compile-time constants inlined into callers.
     */
    public static final int GET_DEFROST_STATUS_REPEAT = 30000;
    public static final int REPEAT_SUBSCRIPTION = 30000000;

    /**
     * Has its own one-slot cache and its own copies of decodeCached and decode. Calls inside this
     * class resolve to these nested copies, which shadow the outer ones, so slot 0 here is
     * separate from slot 0 of Defines.
     */
    public static class AppConstant {
        /**
         * Declared before INTENT_EXTRA_POSITION for the same initialization-order reason as the
         * outer array; a length of 1 allows only slot 0.
         */
        public static final String[] decodedStrings = new String[1];
        public static final String INTENT_EXTRA_POSITION = decodeCached(0, "".toCharArray(), new char[]{});

        // Returns the string cached at index, decoding and interning it on first use.
        private static String decodeCached(int index, char[] text, char[] key) {
            // A non-null slot means a string was already stored. That string is returned and text
            // and key are ignored, so two constants given the same index share one string.
            String value = decodedStrings[index];
            if (value == null) {
                // decode overwrites text in place, and new String copies the chars, so later
                // changes to the array do not affect the result. intern returns the pooled
                // instance, so equal decoded strings compare equal with ==.
                value = new String(decode(text, key)).intern();
                decodedStrings[index] = value;
            }
            return value;
        }

        // XOR-decodes text in place with a repeating key.
        static char[] decode(final char[] var, final char[] key) {
            // i visits each char of var once while j steps through key and wraps to 0 at
            // key.length. For example, a 5-char text with a 2-char key uses key positions 0, 1, 0,
            // 1, 0.
            for (int i = 0, j = 0; i < var.length; i++) {
                // XOR is its own inverse: (c ^ k) ^ k == c, so running the same key over the
                // output again restores the input.
                var[i] ^= key[j];
                j++;
                if (j >= key.length) j = 0;
            }
            return var;
        }
    }

    /**
     * Another independent holder with its own two-slot cache and helper copies; its slots 0 and 1
     * do not overlap the outer cache.
     */
    public static class SamsungAccount {
        public static final String[] decodedStrings = new String[2];
        /**
         * Slots 0 and 1 fill the two-element array exactly, so one more constant needs a larger
         * array.
         */
        public static final String CLIENT_SECRET  = decodeCached(0, "".toCharArray(), new char[]{});
        public static final String CLIENT_ID = decodeCached(1, "".toCharArray(), new char[]{});

        // Returns the string cached at index, decoding and interning it on first use.
        private static String decodeCached(int index, char[] text, char[] key) {
            // Same lookup as in AppConstant, but it reads SamsungAccount's own decodedStrings
            // field because the nested declaration shadows the outer one.
            String value = decodedStrings[index];
            if (value == null) {
                // The slot is written only after decoding returns, so a constant whose decode
                // throws leaves its slot null.
                value = new String(decode(text, key)).intern();
                decodedStrings[index] = value;
            }
            return value;
        }

        // XOR-decodes text in place with a repeating key.
        static char[] decode(final char[] var, final char[] key) {
            // Same repeating-key loop as the other decode copies. The copies are independent, so a
            // change to one does not reach the others.
            for (int i = 0, j = 0; i < var.length; i++) {
                var[i] ^= key[j];
                j++;
                if (j >= key.length) j = 0;
            }
            return var;
        }
    }

    /**
     * Five-slot holder with its own cache and helpers; slot numbers follow declaration order, not
     * the numbers in the field names.
     */
    public static class DefrostSchedule {
        public static final String[] decodedStrings = new String[5];
        public static final String ADD_DEFROST_SCHEDULE = decodeCached(0, "".toCharArray(), new char[]{});
        /**
         * SCHEDULE2_ID takes slot 1 and SCHEDULE1_ID takes slot 2, because slots are assigned by
         * position in this list.
         */
        public static final String SCHEDULE2_ID	 = decodeCached(1, "".toCharArray(), new char[]{});
        public static final String SCHEDULE1_ID	 = decodeCached(2, "".toCharArray(), new char[]{});
        public static final String DELETE_DEFROST_SCHEDULE = decodeCached(3, "".toCharArray(), new char[]{});
        /**
         * Slot 4 is the last index of the five-element array.
         */
        public static final String GET_DEFROST_SCHEDULE	= decodeCached(4, "".toCharArray(), new char[]{});

        // Returns the string cached at index, decoding and interning it on first use.
        private static String decodeCached(int index, char[] text, char[] key) {
            // Returns the stored string once slot index is filled; otherwise it decodes, interns
            // and stores it.
            String value = decodedStrings[index];
            if (value == null) {
                value = new String(decode(text, key)).intern();
                decodedStrings[index] = value;
            }
            return value;
        }

        // XOR-decodes text in place with a repeating key.
        static char[] decode(final char[] var, final char[] key) {
            // Walks var once with j cycling through key; the returned array is the same array that
            // was passed in.
            for (int i = 0, j = 0; i < var.length; i++) {
                var[i] ^= key[j];
                j++;
                if (j >= key.length) j = 0;
            }
            return var;
        }
    }

    /**
     * Interface fields are implicitly public static final and its static methods are implicitly
     * public. Each constant below has a dedicated init method that repeats the cache check and XOR
     * loop inline instead of calling a shared helper.
     */
    public interface Uri {
        /**
         * 32 slots, numbered 0 through 31. It is declared first because interface fields also
         * initialize in textual order, and each init method below indexes it.
         */
        String[] decodedStrings = new String[32];

        /**
         * Fills slot 0, which initGetRefStatus later reads as well.
         */
        String REF_RENAME_REQUEST = initRefRenameRequest();

        static String initRefRenameRequest() {
            // A non-null slot is returned as is; otherwise the inline loop decodes a fresh array.
            String refRenameRequest = decodedStrings[0];
            if (refRenameRequest == null) {
                // A fresh array and key are created per call. The loop matches decode: k cycles
                // through key while m walks var.
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                // Interned so that equal strings from this interface and from the outer caches are
                // the same instance.
                refRenameRequest = new String(var).intern();
                decodedStrings[0] = refRenameRequest;
            }
            return refRenameRequest;
        }

        /**
         * Inside Uri, the name FRIDGE refers to this field and not to Defines.FRIDGE; the two are
         * separate values with separate slots.
         */
        String FRIDGE = initFridge();

        static String initFridge() {
            String fridge = decodedStrings[1];
            if (fridge == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                fridge = new String(var).intern();
                decodedStrings[1] = fridge;
            }
            return fridge;
        }

        /**
         * Each constant from here through DEVICES takes the next slot in turn, from 2 up to 21,
         * except MODE, which reuses slot 16.
         */
        String TIME = initTime();

        static String initTime() {
            String time = decodedStrings[2];
            if (time == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                time = new String(var).intern();
                decodedStrings[2] = time;
            }
            return time;
        }

        String AUDIO = initAudio();

        static String initAudio() {
            String audio = decodedStrings[3];
            if (audio == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                audio = new String(var).intern();
                decodedStrings[3] = audio;
            }
            return audio;
        }

        String DOORS = initDoors();

        static String initDoors() {
            String doors = decodedStrings[4];
            if (doors == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                doors = new String(var).intern();
                decodedStrings[4] = doors;
            }
            return doors;
        }

        String DIAGNOSIS = initDiagnosis();

        static String initDiagnosis() {
            String diagnosis = decodedStrings[5];
            if (diagnosis == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                diagnosis = new String(var).intern();
                decodedStrings[5] = diagnosis;
            }
            return diagnosis;
        }

        /**
         * The BY_ID variants precede their plain forms and take the lower slot, as with
         * AVSOURCES_BY_ID at 6 and AVSOURCES at 7.
         */
        String AVSOURCES_BY_ID = initAvsourcesById();

        static String initAvsourcesById() {
            String avsourcesById = decodedStrings[6];
            if (avsourcesById == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                avsourcesById = new String(var).intern();
                decodedStrings[6] = avsourcesById;
            }
            return avsourcesById;
        }

        String AVSOURCES = initAvsources();

        static String initAvsources() {
            String avsources = decodedStrings[7];
            if (avsources == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                avsources = new String(var).intern();
                decodedStrings[7] = avsources;
            }
            return avsources;
        }

        String DETECTION = initDetection();

        static String initDetection() {
            String detection = decodedStrings[8];
            if (detection == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                detection = new String(var).intern();
                decodedStrings[8] = detection;
            }
            return detection;
        }

        String REMOTE = initRemote();

        static String initRemote() {
            String remote = decodedStrings[9];
            if (remote == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                remote = new String(var).intern();
                decodedStrings[9] = remote;
            }
            return remote;
        }

        /**
         * Same pairing as the AV sources: slot 10 here and slot 11 for NETWORKS.
         */
        String NETWORKS_BY_ID = initNetworksById();

        static String initNetworksById() {
            String networksById = decodedStrings[10];
            if (networksById == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                networksById = new String(var).intern();
                decodedStrings[10] = networksById;
            }
            return networksById;
        }

        String NETWORKS = initNetworks();

        static String initNetworks() {
            String networks = decodedStrings[11];
            if (networks == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                networks = new String(var).intern();
                decodedStrings[11] = networks;
            }
            return networks;
        }

        String CONFIGURATION = initConfiguration();

        static String initConfiguration() {
            String configuration = decodedStrings[12];
            if (configuration == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                configuration = new String(var).intern();
                decodedStrings[12] = configuration;
            }
            return configuration;
        }

        String VERSIONS = initVersions();

        static String initVersions() {
            String versions = decodedStrings[13];
            if (versions == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                versions = new String(var).intern();
                decodedStrings[13] = versions;
            }
            return versions;
        }

        /**
         * Slot 14 for the BY_ID form and slot 15 for TEMPERATURES below.
         */
        String TEMPERATURES_BY_ID = initTemperaturesById();

        static String initTemperaturesById() {
            String temperaturesById = decodedStrings[14];
            if (temperaturesById == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                temperaturesById = new String(var).intern();
                decodedStrings[14] = temperaturesById;
            }
            return temperaturesById;
        }

        String TEMPERATURES = initTemperatures();

        static String initTemperatures() {
            String temperatures = decodedStrings[15];
            if (temperatures == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                temperatures = new String(var).intern();
                decodedStrings[15] = temperatures;
            }
            return temperatures;
        }

        /**
         * MODE_FOR_DEMO is initialized first and fills slot 16 before MODE reads it.
         */
        String MODE_FOR_DEMO = initModeForDemo();

        static String initModeForDemo() {
            String modeForDemo = decodedStrings[16];
            if (modeForDemo == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                modeForDemo = new String(var).intern();
                decodedStrings[16] = modeForDemo;
            }
            return modeForDemo;
        }

        String MODE = initMode();

        static String initMode() {
            // MODE reads slot 16, which MODE_FOR_DEMO has already filled. The null check fails, so
            // MODE gets that same interned string and its own array is never decoded.
            String mode = decodedStrings[16];
            if (mode == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                mode = new String(var).intern();
                decodedStrings[16] = mode;
            }
            return mode;
        }

        String LIGHT = initLight();

        static String initLight() {
            String light = decodedStrings[17];
            if (light == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                light = new String(var).intern();
                decodedStrings[17] = light;
            }
            return light;
        }

        /**
         * Uri.OPERATION and Uri.INFORMATION are separate from the like-named fields of Defines;
         * each comes from its own cache.
         */
        String OPERATION = initOperation();

        static String initOperation() {
            String operation = decodedStrings[18];
            if (operation == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                operation = new String(var).intern();
                decodedStrings[18] = operation;
            }
            return operation;
        }

        String INFORMATION = initInformation();

        static String initInformation() {
            String information = decodedStrings[19];
            if (information == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                information = new String(var).intern();
                decodedStrings[19] = information;
            }
            return information;
        }

        String DEVICES_BY_ID = initDevicesById();

        static String initDevicesById() {
            String devicesById = decodedStrings[20];
            if (devicesById == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                devicesById = new String(var).intern();
                decodedStrings[20] = devicesById;
            }
            return devicesById;
        }

        String DEVICES = initDevices();

        static String initDevices() {
            String devices = decodedStrings[21];
            if (devices == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                devices = new String(var).intern();
                decodedStrings[21] = devices;
            }
            return devices;
        }

        String GET_ICE_STATUS = initGetIceStatus();

        static String initGetIceStatus() {
            String getIceStatus = decodedStrings[22];
            if (getIceStatus == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getIceStatus = new String(var).intern();
                decodedStrings[22] = getIceStatus;
            }
            return getIceStatus;
        }

        String GET_FREEZER_TEMP = initGetFreezerTemp();

        static String initGetFreezerTemp() {
            String getFreezerTemp = decodedStrings[23];
            if (getFreezerTemp == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getFreezerTemp = new String(var).intern();
                decodedStrings[23] = getFreezerTemp;
            }
            return getFreezerTemp;
        }

        /**
         * GET_FOOD_LIST is initialized right after GET_FRIDGE_TEMP, even though its method is
         * written later. The order of field declarations, not method order, decides when each init
         * runs.
         */
        String GET_FRIDGE_TEMP = initGetFridgeTemp();
        String GET_FOOD_LIST = initGetFoodList();

        static String initGetFridgeTemp() {
            String getFridgeTemp = decodedStrings[24];
            if (getFridgeTemp == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getFridgeTemp = new String(var).intern();
                decodedStrings[24] = getFridgeTemp;
            }
            return getFridgeTemp;
        }

        /**
         * Uses slot 25, the next slot after GET_FRIDGE_TEMP's 24.
         */
        static String initGetFoodList() {
            String getFoodList = decodedStrings[25];
            if (getFoodList == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getFoodList = new String(var).intern();
                decodedStrings[25] = getFoodList;
            }
            return getFoodList;
        }

        String GET_REF_STATUS = initGetRefStatus();

        static String initGetRefStatus() {
            // Reads slot 0, already filled by REF_RENAME_REQUEST, so GET_REF_STATUS returns that
            // same string, and the loop below does not run.
            String getRefStatus = decodedStrings[0];
            if (getRefStatus == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getRefStatus = new String(var).intern();
                decodedStrings[0] = getRefStatus;
            }
            return getRefStatus;
        }

        String DAL_TALR_MONITORING = initDalTalrMonitoring();

        static String initDalTalrMonitoring() {
            // Slot numbering resumes at 26 after the shared read of slot 0.
            String dalTalrMonitoring = decodedStrings[26];
            if (dalTalrMonitoring == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                dalTalrMonitoring = new String(var).intern();
                decodedStrings[26] = dalTalrMonitoring;
            }
            return dalTalrMonitoring;
        }

        String ICE_MAKER_SETTING = initIceMakerSetting();

        static String initIceMakerSetting() {
            String iceMakerSetting = decodedStrings[27];
            if (iceMakerSetting == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                iceMakerSetting = new String(var).intern();
                decodedStrings[27] = iceMakerSetting;
            }
            return iceMakerSetting;
        }

        /**
         * DEFROST_SETTING takes slot 28. GET_DEFROST_STATUS, declared next, takes slot 30 and is
         * filled before DAL_TALR_SETTING fills slot 29.
         */
        String DEFROST_SETTING = initDefrostSetting();
        String GET_DEFROST_STATUS = initGetDefrostStatus();

        static String initDefrostSetting() {
            String defrostSetting = decodedStrings[28];
            if (defrostSetting == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                defrostSetting = new String(var).intern();
                decodedStrings[28] = defrostSetting;
            }
            return defrostSetting;
        }

        static String initGetDefrostStatus() {
            // Slot 30 is filled before slot 29. The out-of-order write is harmless because each
            // slot is read only by its own init method.
            String getDefrostStatus = decodedStrings[30];
            if (getDefrostStatus == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getDefrostStatus = new String(var).intern();
                decodedStrings[30] = getDefrostStatus;
            }
            return getDefrostStatus;
        }

        String DAL_TALR_SETTING = initDalTalrSetting();
        String GET_ENERGY_STATUS = initGetEnergyStatus();

        static String initDalTalrSetting() {
            // Slot 29 is filled after slot 30, since DAL_TALR_SETTING is declared after
            // GET_DEFROST_STATUS.
            String dalTalrSetting = decodedStrings[29];
            if (dalTalrSetting == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                dalTalrSetting = new String(var).intern();
                decodedStrings[29] = dalTalrSetting;
            }
            return dalTalrSetting;
        }

        static String initGetEnergyStatus() {
            // Slot 31 is the last index of the 32-element array, so any further Uri constant needs
            // that array enlarged.
            String getEnergyStatus = decodedStrings[31];
            if (getEnergyStatus == null) {
                char[] var = "".toCharArray(), key = {};
                int k = 0;
                for (int m = 0; m < var.length; m++) {
                    var[m] ^= key[k];
                    k++;
                    if (k >= key.length) k = 0;
                }

                getEnergyStatus = new String(var).intern();
                decodedStrings[31] = getEnergyStatus;
            }
            return getEnergyStatus;
        }
    }

    // Returns the string cached at index, decoding and interning it on first use.
    private static String decodeCached(int index, char[] text, char[] key) {
        // Looks up Defines' own 41-slot cache. A filled slot short-circuits decoding, which is why
        // constants that share a slot share a value.
        String value = decodedStrings[index];
        if (value == null) {
            // Decodes in place, copies into a new String and interns it before storing it in the
            // slot.
            value = new String(decode(text, key)).intern();
            decodedStrings[index] = value;
        }
        return value;
    }

    // XOR-decodes text in place with a repeating key.
    static char[] decode(final char[] var, final char[] key) {
        // For example, with a 3-char key and a 7-char text, j runs 0, 1, 2, 0, 1, 2, 0 as i goes
        // from 0 to 6.
        for (int i = 0, j = 0; i < var.length; i++) {
            var[i] ^= key[j];
            j++;
            if (j >= key.length) j = 0;
        }
        return var;
    }
}
