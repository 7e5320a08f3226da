/*
 * Loads a class by a name decoded at run time, builds an instance of it from the caller's Context,
 * and either prints that class's declared method names or calls one of its methods on a Wi-Fi
 * Direct peer. Every string it uses (log tag, class name, method name, message prefixes) comes
 * from xorDecode and is kept in stringCache at a fixed slot, so later uses read the cached value
 * instead of decoding again. Slot 1, the class name, is shared by both public methods. Output goes
 * to Log.d under TAG or to System.out, and the methods can be called in any order.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectAp {
    // Lazily filled cache of decoded strings, indexed by use site.
    public static final String[] stringCache = new String[18];
    /**
     * Set once in the constructor from cache slot 0 and used as the Log.d tag by hdcpEnableStatus
     * only, since hdcpDisableStatus writes to System.out.
     */
    private String TAG;

    /**
     * Reads cache slot 0 first and decodes only when it is still null, so each later instance
     * reuses the stored tag.
     */
    public ReflectAp() {
        String tag = stringCache[0];
        if (tag == null) {
            // intern makes equal decoded strings share one instance, and that shared instance is
            // what goes into the cache.
            tag = new String(xorDecode(""
                    .toCharArray(), new char[0])).intern();
            stringCache[0] = tag;
        }
        TAG = tag;
    }

    // XORs the data in place with the key, repeating the key as needed.
    static char[] xorDecode(char[] data, char[] key) {
        // The output position advances every step while keyIndex wraps, so a key of length 3 over
        // data of length 5 uses key positions 0, 1, 2, 0, 1.
        int keyIndex = 0;
        for (int i = 0; i < data.length; ++i) {
            data[i] = (char)(key[keyIndex] ^ data[i]);
            ++keyIndex;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }

        // Returns the same array it changed; callers pass a fresh toCharArray copy, so the literal
        // itself is left untouched. Empty data returns at once without reading the key.
        return data;
    }

    /**
     * Any exception from lookup, construction or listing is caught and its stack trace printed, so
     * the caller always sees a normal return.
     */
    public void hdcpDisableStatus(Context context) {
        try {
            Class[] constructorTypes = new Class[]{Context.class};
            Class[] stringTypes = new Class[]{String.class};
            Class[] intTypes = new Class[]{Integer.TYPE};
            String className = stringCache[1];
            if (className == null) {
                className = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[1] = className;
            }
            // A missing class raises ClassNotFoundException, which the generic catch below
            // handles.
            Class<?> targetClass = Class.forName(className);
            // getConstructor finds only a public constructor whose single parameter is exactly
            // Context.
            Object instance = targetClass.getConstructor(constructorTypes).newInstance(context);
            String instancePrefix = stringCache[2];
            if (instancePrefix == null) {
                instancePrefix = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[2] = instancePrefix;
            }
            System.out.println(instancePrefix + instance);

            // getDeclaredMethods includes private methods and excludes inherited ones, and its
            // order is unspecified, so the printed list order can vary.
            Method[] methods = targetClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; ++i) {
                Method method = methods[i];
                String name = method.getName();
                Class[] parameterTypes = method.getParameterTypes();
                String methodPrefix = stringCache[3];
                if (methodPrefix == null) {
                    methodPrefix = new String(xorDecode(""
                            .toCharArray(), new char[0])).intern();
                    stringCache[3] = methodPrefix;
                }
                System.out.println(methodPrefix + name);

                for (int j = 0; j < parameterTypes.length; ++j) {
                    Class parameterType = parameterTypes[j];
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only the exception types caught below are logged and swallowed; any other, such as
     * SecurityException, propagates to the caller.
     */
    public void hdcpEnableStatus(Context context, WifiP2pDevice wifiP2pDevice, int status) {
        try {
            String devicePrefix = stringCache[4];
            if (devicePrefix == null) {
                devicePrefix = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[4] = devicePrefix;
            }
            // String concatenation prints a null device as "null" here; a null device first fails
            // at the deviceAddress read below, which lands in the NullPointerException handler.
            Log.d(this.TAG, devicePrefix + wifiP2pDevice);
            String statusPrefix = stringCache[5];
            if (statusPrefix == null) {
                statusPrefix = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[5] = statusPrefix;
            }
            Log.d(this.TAG, statusPrefix + status);
            Class[] constructorTypes = new Class[]{Context.class};
            // Shares slot 1 with hdcpDisableStatus, so whichever method runs first decodes the
            // class name for both.
            String className = stringCache[1];
            if (className == null) {
                className = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[1] = className;
            }
            Class<?> targetClass = Class.forName(className);
            Object instance = targetClass.getConstructor(constructorTypes).newInstance(context);
            String instancePrefix = stringCache[6];
            if (instancePrefix == null) {
                instancePrefix = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[6] = instancePrefix;
            }
            System.out.println(instancePrefix + instance);

            String addressPrefix = stringCache[7];
            if (addressPrefix == null) {
                addressPrefix = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[7] = addressPrefix;
            }
            System.out.println(addressPrefix + wifiP2pDevice.deviceAddress);

            String methodName = stringCache[8];
            if (methodName == null) {
                methodName = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[8] = methodName;
            }
            // getMethod searches public methods, inherited ones included; Integer.TYPE is needed
            // because the target takes a primitive int, and Integer.class would not match it.
            Method method = targetClass.getMethod(methodName, WifiP2pDevice.class, Integer.TYPE);
            // The int argument is the constant 0, boxed here and unboxed by reflection, so status
            // reaches only the log. The return value is discarded.
            method.invoke(instance, wifiP2pDevice, 0);

            String resultPrefix = stringCache[9];
            if (resultPrefix == null) {
                resultPrefix = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[9] = resultPrefix;
            }
            System.out.println(resultPrefix + instance);
            // Returning here keeps success from falling into any handler.
            return;
        }
        catch (ClassNotFoundException classNotFoundException) {
            String message = stringCache[10];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[10] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (NullPointerException nullPointerException) {
            String message = stringCache[11];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[11] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (IllegalAccessException illegalAccessException) {
            String message = stringCache[12];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[12] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (InvocationTargetException invocationTargetException) {
            String message = stringCache[13];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[13] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (NoSuchMethodException noSuchMethodException) {
            String message = stringCache[14];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[14] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (ClassCastException classCastException) {
            String message = stringCache[15];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[15] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            String message = stringCache[16];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[16] = message;
            }
            Log.d(this.TAG, message);
            return;
        }
        catch (InstantiationException instantiationException) {
            String message = stringCache[17];
            if (message == null) {
                message = new String(xorDecode(""
                        .toCharArray(), new char[0])).intern();
                stringCache[17] = message;
            }
            Log.d(this.TAG, message);
        }
    }
}
