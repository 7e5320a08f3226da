/*
 * Bound and started Android service that turns a three-part code string into a localized text from
 * the app's resources and hands it to clients through an IRefServiceInterface binder. The binder's
 * getString passes the code to getLocalizedString. That method splits the code, picks a per-type
 * lookup by the middle part and otherwise falls back to a default string resource; the binder then
 * logs the result and returns it. Every literal text used for separators, type names, codes and
 * log messages comes from the static caches decodedStrings and decodedTags, with each slot filled
 * by decode on first use. onBind must run before any lookup, since it stores the context the
 * lookups read resources through.
 */
package com.samsung.smarthome.refrigerator.stringserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.smarthome.refrigerator.R;

public class RefStringService extends Service {
    /**
     * Each write to the packed word in onStartCommand XORs this mask in, and each read XORs it
     * out, except that a stored value of zero is read as is.
     */
    private static final long ARGS_KEY = 0x90582492b4e2857L;

    /**
     * Application context, set in onBind; the type E and M lookups read resources through it, so
     * it stays null until the first bind.
     */
    private Context mContext;

    /**
     * onBind returns this one stub every time, so all bound clients share it.
     */
    private final IRefServiceInterface.Stub mBinder = new IRefServiceInterface.Stub() {
        @Override
        public String getString(String uniqueCode) throws RemoteException {
            String mappedString = RefStringService.this.getLocalizedString(uniqueCode);
            // The tag and prefix are decoded on the first call and cached in decodedTags, so later
            // calls skip decode.
            String tag = decodedTags[0];
            if (tag == null) {
                char[] charArray = decode(""
                        .toCharArray(),
                        new char[]{});
                tag = new String(charArray).intern();
                decodedTags[0] = tag;
            }
            String prefix = decodedTags[1];
            if (prefix == null) {
                char[] charArray = decode(""
                        .toCharArray(),
                        new char[]{});
                prefix = new String(charArray).intern();
                decodedTags[1] = prefix;
            }
            // The mapped text is logged with the prefix before it, then returned unchanged to the
            // remote caller.
            Log.i(tag, new StringBuilder(prefix).append(mappedString).toString());
            return mappedString;
        }
    };
    /**
     * Lazy caches where a null slot means not yet decoded; each index is tied to one use, and slot
     * 12 serves both the E and the M lookups.
     */
    public static final String[] decodedStrings = new String[16];
    public static final String[] decodedTags = new String[2];

    private String getLocalizedString(String uniqueCode) {
        String separator = decodedStrings[4];
        if (separator == null) {
            char[] charArray = decode("".toCharArray(), new char[]{});
            separator = new String(charArray).intern();
            decodedStrings[4] = separator;
        }
        // split treats the separator as a regular expression and drops trailing empty parts, so
        // parts A and T followed by an empty code give two parts and fall to the default.
        String[] parse = uniqueCode.split(separator);
        // Only exactly three parts are mapped: part 0 is only logged, part 1 picks the type and
        // part 2 is the code, with types tried as E, then V, then M, all case-insensitively.
        if (parse.length == 3) {
            String str2 = parse[0];
            String type = parse[1];
            String code = parse[2];
            String typeE = decodedStrings[5];
            if (typeE == null) {
                char[] charArray = decode("".toCharArray(), new char[]{});
                typeE = new String(charArray).intern();
                decodedStrings[5] = typeE;
            }
            if (type.equalsIgnoreCase(typeE)) {
                String logTag = decodedStrings[0];
                if (logTag == null) {
                    char[] charArray = decode("".toCharArray(), new char[]{});
                    logTag = new String(charArray).intern();
                    decodedStrings[0] = logTag;
                }
                String str5 = decodedStrings[6];
                if (str5 == null) {
                    char[] charArray = decode("".toCharArray(), new char[]{});
                    str5 = new String(charArray).intern();
                    decodedStrings[6] = str5;
                }
                StringBuilder logMessage = new StringBuilder(str5).append(str2);
                String mLogMsg3 = decodedStrings[7];
                if (mLogMsg3 == null) {
                    char[] charArray = decode("".toCharArray(), new char[]{});
                    mLogMsg3 = new String(charArray).intern();
                    decodedStrings[7] = mLogMsg3;
                }
                logMessage = logMessage.append(mLogMsg3).append(type);
                String mLogMsg4 = decodedStrings[8];
                if (mLogMsg4 == null) {
                    char[] charArray = decode("".toCharArray(), new char[]{});
                    mLogMsg4 = new String(charArray).intern();
                    decodedStrings[8] = mLogMsg4;
                }
                // Logs the first part, the type and the code, each after its own decoded label,
                // before delegating.
                Log.d(logTag, logMessage.append(mLogMsg4).append(code).toString());
                return getLocalizedStringForTypeE(code);
            }
            String typeV = decodedStrings[9];
            if (typeV == null) {
                char[] charArray = decode("".toCharArray(), new char[]{});
                typeV = new String(charArray).intern();
                decodedStrings[9] = typeV;
            }
            if (type.equalsIgnoreCase(typeV)) {
                return getLocalizedStringForTypeV(code);
            }
            String typeM = decodedStrings[10];
            if (typeM == null) {
                char[] charArray = decode("".toCharArray(), new char[]{});
                typeM = new String(charArray).intern();
                decodedStrings[10] = typeM;
            }
            if (type.equalsIgnoreCase(typeM)) {
                return getLocalizedStringForTypeM(code);
            }
        }
        // Reached when the part count is not three or no type matches; this uses the service's own
        // getString rather than mContext.
        return getString(R.string.REFM02_default_string);
    }

    /**
     * Compares the code case-insensitively against four cached codes in turn. The not-defined code
     * yields an empty string, the next three each yield their own resource text, and any other
     * code yields the default string.
     */
    private String getLocalizedStringForTypeE(String code) {
        String result;
        String REF_NOT_DEFINED_E = decodedStrings[11];
        if (REF_NOT_DEFINED_E == null) {
            char[] charArray = decode("".toCharArray(), new char[]{});
            REF_NOT_DEFINED_E = new String(charArray).intern();
            decodedStrings[11] = REF_NOT_DEFINED_E;
        }
        if (code.equalsIgnoreCase(REF_NOT_DEFINED_E)) {
            result = "";
        } else {
            String REF_NOTE_E_0001 = decodedStrings[12];
            if (REF_NOTE_E_0001 == null) {
                char[] charArray = decode("".toCharArray(), new char[]{});
                REF_NOTE_E_0001 = new String(charArray).intern();
                decodedStrings[12] = REF_NOTE_E_0001;
            }
            if (code.equalsIgnoreCase(REF_NOTE_E_0001)) {
                result = this.mContext.getResources().getString(R.string.REFM02_re_e_0001);
            } else {
                String REF_NOTE_E_71E = decodedStrings[13];
                if (REF_NOTE_E_71E == null) {
                    char[] charArray = decode("".toCharArray(), new char[]{});
                    REF_NOTE_E_71E = new String(charArray).intern();
                    decodedStrings[13] = REF_NOTE_E_71E;
                }
                if (code.equalsIgnoreCase(REF_NOTE_E_71E)) {
                    result = this.mContext.getResources().getString(R.string.REFM02_re_e_71e);
                } else {
                    String REF_NOTE_E_72E = decodedStrings[14];
                    if (REF_NOTE_E_72E == null) {
                        char[] charArray = decode("".toCharArray(), new char[]{});
                        REF_NOTE_E_72E = new String(charArray).intern();
                        decodedStrings[14] = REF_NOTE_E_72E;
                    }
                    // The last comparison picks between the 72e text and the default, so an
                    // unknown code never returns null.
                    result = code.equalsIgnoreCase(REF_NOTE_E_72E) ? this.mContext.getResources().getString(R.string.REFM02_re_e_72e) : getString(R.string.REFM02_default_string);
                }
            }
        }
        return result;
    }

    private String getLocalizedStringForTypeM(String code) {
        String result;
        // Reads slot 12, the same slot the E lookup uses, so one code string matches in both
        // lookups but maps to different resources.
        String REF_NOTE_M_0001 = decodedStrings[12];
        if (REF_NOTE_M_0001 == null) {
            char[] charArray = decode("".toCharArray(), new char[]{});
            REF_NOTE_M_0001 = new String(charArray).intern();
            decodedStrings[12] = REF_NOTE_M_0001;
        }
        if (code.equalsIgnoreCase(REF_NOTE_M_0001)) {
            result = this.mContext.getResources().getString(R.string.REFM02_re_m_0001);
        } else {
            String REF_NOT_DEFINED_M = decodedStrings[15];
            if (REF_NOT_DEFINED_M == null) {
                char[] charArray = decode("".toCharArray(), new char[]{});
                REF_NOT_DEFINED_M = new String(charArray).intern();
                decodedStrings[15] = REF_NOT_DEFINED_M;
            }
            // The M not-defined code maps to an empty string, and anything else to the default.
            result = code.equalsIgnoreCase(REF_NOT_DEFINED_M) ? "" : getString(R.string.REFM02_default_string);
        }
        return result;
    }

    /**
     * Every V code maps to an empty string; the code is ignored.
     */
    private String getLocalizedStringForTypeV(String code) {
        return "";
    }

    // XORs the data with the key, repeating the key as needed; works in place.
    static char[] decode(char[] data, char[] key) {
        // With three data chars and a two-char key, the key chars used are key[0], key[1], key[0].
        // The key must be non-empty whenever data is, since key[0] is read for the first char.
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String logTag = decodedStrings[0];
        if (logTag == null) {
            char[] charArray = decode(""
                    .toCharArray(),
                    new char[]{});
            logTag = new String(charArray).intern();
            decodedStrings[0] = logTag;
        }
        String str2 = decodedStrings[1];
        if (str2 == null) {
            char[] charArray2 = decode(""
                    .toCharArray(),
                    new char[]{});
            str2 = new String(charArray2).intern();
            decodedStrings[1] = str2;
        }
        Log.i(logTag, str2);
        // The context is stored before the binder is returned, so any remote call that reaches
        // getString finds mContext set.
        this.mContext = getApplicationContext();
        return this.mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // flags go into the low and startId into the high 32 bits, stored xored with ARGS_KEY
        long[] packedArgs = new long[2];
        packedArgs[1] = 2L;
        long previous = packedArgs[0];
        // packedArgs[0] starts at zero, so the high half stays zero and <<32>>>32 drops the sign
        // extension of flags. For flags = 1 the raw word is 0x00000000_00000001, stored XORed with
        // ARGS_KEY.
        packedArgs[0] = (previous != 0L ? previous ^ ARGS_KEY : previous) >>> 32 << 32 ^ (long) flags << 32 >>> 32 ^ ARGS_KEY;
        long withFlags = packedArgs[0];
        // Unmasks, keeps the low half holding flags and puts startId in the high half. For startId
        // = 5 the raw word becomes 0x00000005_00000001 before it is masked again.
        packedArgs[0] = (withFlags != 0L ? withFlags ^ ARGS_KEY : withFlags) << 32 >>> 32 ^ (long) startId << 32 ^ ARGS_KEY;
        String logTag = decodedStrings[0];
        if (logTag == null) {
            char[] charArray = decode(""
                    .toCharArray(),
                    new char[]{});
            logTag = new String(charArray).intern();
            decodedStrings[0] = logTag;
        }
        String str2 = decodedStrings[2];
        if (str2 == null) {
            char[] charArray2 = decode(""
                    .toCharArray(),
                    new char[]{});
            str2 = new String(charArray2).intern();
            decodedStrings[2] = str2;
        }
        StringBuilder append = new StringBuilder(str2);
        long packed = packedArgs[0];
        // Unmasks and shifts right by 32 to log startId; for the example above this gives 5.
        StringBuilder append2 = append.append((int) ((packed != 0L ? packed ^ ARGS_KEY : packed) >> 32));
        String str3 = decodedStrings[3];
        if (str3 == null) {
            char[] charArray3 = decode("".toCharArray(), new char[]{});
            str3 = new String(charArray3).intern();
            decodedStrings[3] = str3;
        }
        // The intent is appended through StringBuilder, so a null intent is logged as the text
        // null.
        Log.i(logTag, append2.append(str3).append(intent).toString());
        // START_STICKY asks the system to recreate the service after it is killed, and in that
        // case onStartCommand can receive a null intent.
        return START_STICKY;
    }
}
