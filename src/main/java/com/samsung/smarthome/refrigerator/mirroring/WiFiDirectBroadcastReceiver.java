/*
 * Receives Wi-Fi P2P broadcasts and routes each one by comparing the intent's action with strings
 * cached in a static slot table. Depending on the action, it logs the P2P state, asks the manager
 * for the peer list or the connection info, passes this device's details to the
 * P2PConnectionManager singleton, or cancels a pending connect. The constructor used sets the
 * manager, channel and either a listener or an activity. Those fields are read later in onReceive.
 * Each string slot is decoded on first use and reused after that.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;

/**
 * A BroadcastReceiver that notifies of important Wi-Fi p2p events.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    /**
     * Slots 0 to 22 are each used once in this class, and this array holds them all as a cache
     * that every instance shares.
     */
    public static final String[] DECODED_STRINGS = new String[23];
    public static final String TAG = WiFiDirectBroadcastReceiver.class.getSimpleName();
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private WifiP2pManager.PeerListListener peerListListener;
    private WiFiDirectActivity activity;
    /**
     * Filled from slot 0 when the instance is built, so later receivers get the cached value.
     */
    private String MIRRORING_SWITCH_OFF = decodedString(0, "".toCharArray(), new char[]{});

    /**
     * @param manager Wifi P2P host manager
     * @param channel Wifi p2p channel
     * @param peerListListener Callback interface we pass for Wifi P2P events
     */
    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                       WifiP2pManager.PeerListListener peerListListener) {
        super();
        this.manager = manager;
        this.channel = channel;
        this.peerListListener = peerListListener;
    }

    /**
     * Sets activity but leaves peerListListener null, while the other constructor does the
     * reverse.
     */
    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                       WiFiDirectActivity wiFiDirectActivity) {
        super();
        this.manager = manager;
        this.channel = channel;
        this.activity = wiFiDirectActivity;
    }

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        // The key repeats over the data, so data {5,6,7} with key {1,2} gives 5^1=4, 6^2=4, 7^1=6.
        // The input array is overwritten and the same array is returned.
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

    // Decodes the string for the given slot once and caches it
    private static String decodedString(int index, char[] data, char[] key) {
        // The first call for an index decides the cached value; later calls return it and ignore
        // their data and key arguments.
        String value = DECODED_STRINGS[index];
        if (value == null) {
            // The result is interned, so equal strings share one instance.
            value = new String(xorDecode(data, key)).intern();
            DECODED_STRINGS[index] = value;
        }
        return value;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, decodedString(1, "".toCharArray(), new char[]{}));

        if (intent == null) {
            Log.d(TAG, decodedString(2, "".toCharArray(), new char[]{}));
            return;
        }

        // A null action matches no branch, because each comparison calls equals on the cached
        // string with the action as the argument.
        String action = intent.getAction();

        if (decodedString(3, "".toCharArray(), new char[]{}).equals(action)) {
            Log.d(TAG, decodedString(4, "".toCharArray(), new char[]{}));

            // The -1 default covers a missing extra, which then takes the not-enabled branch.
            int state = intent.getIntExtra(decodedString(5, "".toCharArray(), new char[]{}), -1);
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                // Wifi P2P is enabled
                Log.d(TAG, decodedString(6, "".toCharArray(), new char[]{}));
            } else {
                // Wi-Fi P2P is not enabled
                Log.d(TAG, decodedString(7, "".toCharArray(), new char[]{}));
            }

        } else if (decodedString(8, "".toCharArray(), new char[]{}).equals(action)) {
            Log.d(TAG, decodedString(9, "".toCharArray(), new char[]{}));

            // Request available peers from the Wi-Fi p2p manager. This is an asynchronous call.
            if (manager != null) {
                Log.d(TAG, decodedString(10, "".toCharArray(), new char[]{}));
                // The peer list arrives later through peerListListener, not as a return value.
                manager.requestPeers(channel, peerListListener);
            } else {
                Log.d(TAG, decodedString(11, "".toCharArray(), new char[]{}));
            }

        } else if (decodedString(12, "".toCharArray(), new char[]{}).equals(action)) {
            if (manager == null) {
                Log.d(TAG, decodedString(13, "".toCharArray(), new char[]{}));
                return;
            }

            NetworkInfo networkInfo = intent
                    .getParcelableExtra(decodedString(14, "".toCharArray(), new char[]{}));

            if (networkInfo != null && networkInfo.isConnected()) {
                // We are connected with the other device, request connection info

                Log.d(TAG, decodedString(15, "".toCharArray(), new char[]{}));

                Log.d(TAG, decodedString(16, "".toCharArray(), new char[]{}));

                // The listener given to the first constructor must also implement
                // ConnectionInfoListener, or this cast throws ClassCastException.
                manager.requestConnectionInfo(channel,
                        (WifiP2pManager.ConnectionInfoListener) peerListListener);
            } else {
                Log.d(TAG, decodedString(17, "".toCharArray(), new char[]{}));
            }
        } else if (decodedString(18, "".toCharArray(), new char[]{}).equals(action)) {
            Log.d(TAG, decodedString(19, "".toCharArray(), new char[]{}) +
                    action);
            
            // The singleton is updated only when the intent carries a device; otherwise the
            // broadcast is just logged.
            WifiP2pDevice device = intent.getParcelableExtra(decodedString(20, "".toCharArray(), new char[]{}));
            if(device != null)
            	P2PConnectionManager.getInstance().updateThisDevice(device);
        }
        else if(MIRRORING_SWITCH_OFF.equals(action))
        {
        	Log.d( TAG, decodedString(21, "".toCharArray(), new char[]{}) );
        	// Both callbacks are empty, so the result of the cancel is neither logged nor acted
        	// on.
        	WifiP2pManager.ActionListener cancelConnectListener = new WifiP2pManager.ActionListener() 
        	{
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int reason) 
                {

                }
            };
            manager.cancelConnect(channel, cancelConnectListener);
        }
        else
        {
        	// Actions matching no branch are only logged.
        	Log.d( TAG, decodedString(22, "".toCharArray(), new char[]{}) );
        }
    }
}
