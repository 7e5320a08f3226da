/*
 * Callback contract for Wi-Fi Direct peer actions: show a peer's details, connect with a config,
 * disconnect, or cancel a disconnect.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;

public interface DeviceActionListener {

    void showDetails(WifiP2pDevice device);

    void cancelDisconnect();

    void connect(WifiP2pConfig config);

    void disconnect();
}
