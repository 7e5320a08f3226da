/*
 * Sets up and runs a Wi-Fi Direct link from this device to a chosen LCD peer for screen mirroring,
 * through one shared instance. A caller sets the LCD address and the request flag, then starts
 * discovery, which registers the broadcast receiver. Peer lists come back through
 * onPeersAvailable, which finds the LCD by address, publishes display-source info and connects.
 * When connection info arrives, the class keeps the screen awake, stores the group owner IP in
 * Defines and turns on wifi display or HDCP according to the API level. State changes reach the UI
 * through MirroringStateListener, and cancelDisconnect undoes the link according to the last
 * stored peer status.
 */
package com.samsung.smarthome.refrigerator.singleton;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.common.logs.DeviceControlEnum;
import com.samsung.common.logs.DeviceEnum;
import com.samsung.common.logs.LogManager;
import com.samsung.smarthome.refrigerator.application.RefApplication;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.mirroring.Mirroring;
import com.samsung.smarthome.refrigerator.mirroring.ReflectAp;
import com.samsung.smarthome.refrigerator.mirroring.WiFiDirectBroadcastReceiver;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Singleton class for P2P connect and its details
 *
 */
@SuppressWarnings("deprecation")
public class P2PConnectionManager implements WifiP2pManager.PeerListListener,
        WifiP2pManager.ConnectionInfoListener {
    private static final String TAG = "p2p P2PConnectionManager";
    public DisplayManager displayManager;
    /** Holds background device object */
    private WifiP2pDevice device;
    /**
     * Latest non-empty peer list; replaced whole on each peer update and searched by
     * checkLCDDevicefound.
     */
    private List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();

    /** Holds the WifiP2pManager */
    public WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    /** Holds interface and call back implemented by UI */
    private MirroringStateListener mirroringStateListener;

    /**
     * Mirroring state sent to the UI when mirroring is canceled
     */
    public static final String MIRRORING_CANCEL_CALLED = "Canceled";

    /** Intent Filter Objects for listening wfdEnabled states */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Created on demand by setScreenLock and set back to null on every release request, so each
     * acquire after a release uses a new lock.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Built once on first registration and reused, so it keeps the manager and channel references
     * it was created with.
     */
    private WiFiDirectBroadcastReceiver receiver;
    /** Holds the shared instance */
    private static P2PConnectionManager gConnectionManager;
    /** Holds lcd Address, that can be involved with mirroring */
    private String lcdAddress;
    /**
     * Stays true until a peer list contains the LCD, so every peer update retries the match until
     * a connection is started.
     */
    private boolean isLcdRequest = false;
    private static final int DEFAULT_CONTROL_PORT = 7236;
    private static final int MAX_THROUGHPUT = 50;
    /**
     * Stays null when the class cannot be loaded on this platform; onConnectionInfoAvailable then
     * tries to create it again.
     */
    private Mirroring mirroring;

    /**
     * Building the instance only fills the intent filter and looks up system services; nothing is
     * registered or discovered until startDeviceDiscovery or registerWfdReceiver is called.
     */
    public P2PConnectionManager() {
        init();
    }

    /** Decodes a string by XOR-ing its characters with the repeating key */
    private static char[] decodeChars(char[] chars, char[] key) {
        // XORs each character with the key character at the same position, starting the key over
        // when it runs out, and writes the result back into the given array. For five characters
        // and a two-character key the key positions used are 0, 1, 0, 1, 0.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /** Returns the cached decoded string at index, decoding and caching it on first use */
    private static String decodeCached(String[] cache, int index, char[] encoded, char[] key) {
        // Each listener owns its own cache array, so a slot is decoded at most once per listener
        // and then read from the cache; the decoded text is interned.
        String value = cache[index];
        if (value == null) {
            value = new String(decodeChars(encoded, key)).intern();
            cache[index] = value;
        }
        return value;
    }

    /**
     * Searches the stored peer list for the LCD and, on a match, stores that peer in device so
     * that startConnectP2pDevice can connect to it.
     */
    private boolean checkLCDDevicefound() {
        boolean deviceFound = false;
        Log.d(TAG, "K1K1 checkLCDDevicefound :: called ==" + peers.size());
        // With no LCD address set, no peer can match and the result is false.
        if (lcdAddress != null) {
            for (int i = 0; i < peers.size(); i++) {
                WifiP2pDevice wifiP2PDevice = peers.get(i);
                Log.d(TAG,
                        "K1K1 checkLCDDevicefound :: " + "wifiP2PDevice.deviceAddress=="
                                + wifiP2PDevice.deviceAddress);
                // Colons are removed and case is ignored on both sides, then the peer must contain
                // characters 2 through 11 of the LCD address, so the first two characters are not
                // compared. An LCD address under 12 characters once stripped makes substring
                // throw, and onPeersAvailable catches that.
                if ((wifiP2PDevice.deviceAddress.replace(":", "").toLowerCase()
                        .contains(lcdAddress.replace(":", "").toLowerCase().substring(2, 12)))) {
                    deviceFound = true;
                    device = wifiP2PDevice;
                    break;
                }
            }
        }
        return deviceFound;
    }

    /**
     * Turns a WifiP2pDevice status code into the text sent to the UI; a code matching none of the
     * five known statuses is reported as "Waiting".
     */
    private static String getDeviceStatus(int deviceStatus) {
        Log.d(TAG, "K1K1 Peer status :" + deviceStatus);
        String statusName = "";
        switch (deviceStatus) {
            case WifiP2pDevice.AVAILABLE:
                statusName = "Available";
                break;
            case WifiP2pDevice.INVITED:
                statusName = "Invited";
                break;
            case WifiP2pDevice.CONNECTED:
                statusName = "Connected";
                break;
            case WifiP2pDevice.FAILED:
                statusName = "Failed";
                break;
            case WifiP2pDevice.UNAVAILABLE:
                statusName = "Unavailable";
                break;
            default:
                statusName = "Waiting";
                break;
        }
        return statusName;

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static P2PConnectionManager getInstance() {
        if (gConnectionManager == null) {
            gConnectionManager = new P2PConnectionManager();
        }
        return gConnectionManager;
    }

    /**
     * Registers the four Wi-Fi Direct broadcasts the receiver reacts to, then gets the P2P
     * manager, its channel and the display service.
     */
    private void init() {
        // p2p state
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        // peers
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // Connection changed
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // device change
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        // Any exception from the service lookup or channel setup is only logged, so manager or
        // channel may stay null; later methods wrap their manager calls in try blocks for this
        // reason.
        try {
            manager = (WifiP2pManager) RefApplication.getContext()
                    .getSystemService("");
            channel = manager.initialize(RefApplication.getContext(), RefApplication.getContext()
                    .getMainLooper(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the Mirroring class cannot be loaded, mirroring is marked unsupported and the
            // display manager lookup is skipped, leaving displayManager null.
            mirroring = new Mirroring();
            displayManager = (DisplayManager)RefApplication.getContext().getSystemService(Context.DISPLAY_SERVICE);
        }catch (NoClassDefFoundError e){
            Log.d("Mirroring error","Mirroring not supported error ::::::: ");
            Defines.isMirroringSupported=false;
        }
    }

    /**
     * Needs device to hold the matched LCD peer; it uses push-button WPS and the highest group
     * owner intent, so this side asks to be group owner.
     */
    private void startConnectP2pDevice() {

        Log.d(TAG, "" + device.deviceAddress);
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        config.groupOwnerIntent=WifiP2pConfig.GROUP_OWNER_INTENT_MAX;
        connect(config);
    }

    /** cancel mirroring process */
    public void cancelDisconnect() {
        // Lets the screen sleep again and clears the running flag before any network call, so both
        // are reset even when manager is null or the call fails.
        Log.d(TAG, "K1K1 cancelDisconnect==");
        setScreenLock(false);
        Defines.isMirroringRunning = false;
        Log.d(TAG, "K1K1 cancelDisconnect manager==" + manager);
        Log.d(TAG, "K1K1 cancelDisconnect device==" + device);
        if (manager != null) {
            try {
                if (device != null) {
                    Log.d(TAG, "K1K1 cancelDisconnect device != null ==" + device.status);
                    // The action depends on the last stored status: a connected peer loses its
                    // group, a peer still available or invited has its pending connect cancelled,
                    // and any other status is only logged. The device field is written both by
                    // checkLCDDevicefound and by updateThisDevice, so the status checked is
                    // whichever was stored last.
                    if(device.status == WifiP2pDevice.CONNECTED){
                        disconnect();
                        Log.d(TAG, "K1K1 disconnect onSuccess==");
                    }
                    else if (device.status == WifiP2pDevice.AVAILABLE
                            || device.status == WifiP2pDevice.INVITED) {
                        Log.d(TAG,
                                "device.status == WifiP2pDevice.AVAILABLE|| device.status == WifiP2pDevice.INVITED");
                        manager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                            final String[] decodedStrings = new String[3];
                            @Override
                            public void onSuccess() {
                                Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                                        decodeCached(decodedStrings, 1, "".toCharArray(), new char[]{}));
                            }

                            @Override
                            public void onFailure(int reason) {
                                Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                                        decodeCached(decodedStrings, 2, "".toCharArray(), new char[]{}) + reason);
                            }
                        });
                    }
                    else {
                        Log.d(TAG, "K1K1 else = " +device.status);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** connect to peer */
    public void connect(WifiP2pConfig config) {
        // Uses the current channel field, which updateWfdEnableState may have replaced just before
        // this call.
        Log.d(TAG, "K1K1 connect==");
        try {
            manager.connect(channel, config, new WifiP2pManager.ActionListener() {
                final String[] decodedStrings = new String[4];
                @Override
                public void onSuccess() {
                    Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                            decodeCached(decodedStrings, 1, "".toCharArray(), new char[]{}));
                    // Only a successful connect request is reported to the UI, through a cached
                    // decoded state string; a failure is only logged.
                    if (mirroringStateListener != null) {
                        mirroringStateListener.onMirroringStateListener(
                                decodeCached(decodedStrings, 2, "".toCharArray(), new char[]{}));
                    }
                }

                @Override
                public void onFailure(int reason) {
                    Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                            decodeCached(decodedStrings, 3, "".toCharArray(), new char[]{}));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void disable_hdcp(){
        Log.d(TAG, "");

        // From KitKat on, wifi display is turned off through Mirroring when it exists; older
        // versions go through ReflectAp.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(mirroring!=null){
                mirroring.disableWifiDisplay();
            }
        }
        else{
            new ReflectAp().hdcpDisableStatus(RefApplication.getContext());
        }

    }

    /** disconnect from current peer */
    public void disconnect() {
        Log.d(TAG, "K1K1 disconnect==");
        // Returns early because removeGroup needs the manager.
        if (manager == null) {
            Log.d(TAG, "K1K1 disconnect manager==null ==");
            return;
        }
        try {
            // The peer list is cleared first, so a later cancel or reconnect works only from peers
            // found by a new discovery.
            if (peers != null) {
                peers.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                final String[] decodedStrings = new String[3];
                @Override
                public void onSuccess() {
                    Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                            decodeCached(decodedStrings, 2, "".toCharArray(), new char[]{}));
                }

                @Override
                public void onFailure(int reason) {
                    Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                            decodeCached(decodedStrings, 1, "".toCharArray(), new char[]{}));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Enables HDCP for the stored device, so it has an effect only after a peer or this device has
     * been stored.
     */
    public void enable_hdcp(){
        Log.d(TAG, "");
        ReflectAp reflectAp = new ReflectAp();
        if(device != null){
            reflectAp.hdcpEnableStatus(RefApplication.getContext(), device,0);

        }

    }
    /**
     * Sets whether a mirroring connection to the LCD was requested
     * @param isLcdRequest
     */
    public void setLcdRequest(boolean isLcdRequest) {
        this.isLcdRequest = isLcdRequest;
    }

    /**
     * This method is written to cancel mirroring on LCD side
     */
    public void listenCancelFromLcd() {
        // Sends the fixed cancel state to the UI so it can react to a cancel coming from the LCD
        // side.
        Log.i("P2PConnectionManager", "listenCancelFromLcd() mirroringStateListener=="
                + mirroringStateListener);
        if (mirroringStateListener != null) {
            mirroringStateListener.onMirroringStateListener(MIRRORING_CANCEL_CALLED);
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        // Keeps the screen on for as long as mirroring lasts; cancelDisconnect releases the lock.
        setScreenLock(true);
        if (info.groupFormed) {
            Log.d(TAG, "K1K1 onConnectionInfoAvailable : info.groupFormed=="
                    + info.groupFormed);
        } else {
            Log.d(TAG, "K1K1 onConnectionInfoAvailable : group not formed==");
        }
        // A null group owner address throws here and is caught, leaving the previous P2P_IP in
        // place, while mirroring is still marked running below.
        try {
            Defines.P2P_IP = info.groupOwnerAddress.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Defines.isMirroringRunning = true;
        Log.d(TAG,
                        "K1K1 onConnectionInfoAvailable : Defines.P2P_IP=="
                                + (info.groupOwnerAddress != null ? info.groupOwnerAddress.getHostAddress() : null));
        // Gets the display service again when init could not, because the status check below needs
        // it.
        if(displayManager == null){
            displayManager = (DisplayManager)RefApplication.getContext().getSystemService(Context.DISPLAY_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(mirroring == null){
                mirroring = new Mirroring();
            }
            // 0: no wifi display connected yet
            if (mirroring != null && displayManager.getWifiDisplayStatus().getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED) {
                mirroring.enableWifiDisplay();
            }
        }
        else{
            // Before KitKat, HDCP is enabled for the stored device instead.
            enable_hdcp();
        }

    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        Log.d(TAG, "K1K1 onPeersAvailable :: called =="
                + peerList.getDeviceList().size());
        try {
            Log.d(TAG, "onPeersAvailable called : " + isLcdRequest);
            // An empty list returns before clearing, so the last non-empty peer list stays in use.
            if (peerList.getDeviceList().size() == 0) {
                Log.d(TAG, "No devices found");
                return;
            } else {
                peers.clear();
                peers.addAll(peerList.getDeviceList());

                // The LCD match runs only while a mirroring request is pending; on a match,
                // display-source info is published before the connect, and the flag is cleared so
                // later peer updates do not connect again.
                if (isLcdRequest) {
                    if (checkLCDDevicefound()) {
                        updateWfdEnableState();
                        startConnectP2pDevice();
                        isLcdRequest = false;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Registering wfd enable receiver and intent filters */
    public void registerWfdReceiver() {
        // The receiver gets this instance as its callback target, so peer and connection events
        // come back to onPeersAvailable, onConnectionInfoAvailable and updateThisDevice.
        if (receiver == null) {
            receiver = new WiFiDirectBroadcastReceiver(manager, channel, this);
        }
        RefApplication.getContext().registerReceiver(receiver, intentFilter);
    }

    public void setLcdAddress(String address) {
        Log.d(TAG, "K1K1 setLcdAddress :: called ==");
        lcdAddress = address;
    }

    /**
     * Setting interface implemented by UI
     *
     * @param mirroringListener
     */
    public void setMirroringListener(MirroringStateListener mirroringListener) {
        mirroringStateListener = mirroringListener;
    }

    /**
     * interface to receive call back from this class to ui on mirroring state
     * change
     */
    public interface MirroringStateListener {
        public void onMirroringStateListener(String state);
    }

    /**
     * Uses a full wake lock that also wakes the screen when acquired; a release request frees the
     * lock if it is held and always drops it.
     */
    public void setScreenLock(boolean acquire) {
        if (mWakeLock == null) {

            PowerManager powerManager = (PowerManager)RefApplication.getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");

        }
        if(acquire){
            mWakeLock.acquire();

        }else{
            if(mWakeLock.isHeld()){
                mWakeLock.release();
            }
            mWakeLock =null;
        }
    }

    /** Discover peers */
    public void startDeviceDiscovery() {
        Log.d(TAG, "K1K1 startDeviceDiscovery==");
        // The receiver is registered before discovery starts so that the peer-change broadcast
        // caused by discovery is not missed.
        registerWfdReceiver();
        try {
            manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                final String[] decodedStrings = new String[3];
                @Override
                public void onSuccess() {
                    Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                            decodeCached(decodedStrings, 1, "".toCharArray(), new char[]{}));
                }

                @Override
                public void onFailure(int reason) {
                    Log.d(decodeCached(decodedStrings, 0, "".toCharArray(), new char[]{}),
                            decodeCached(decodedStrings, 2, "".toCharArray(), new char[]{}) + reason);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Unregister Wfd receiver **/
    public void unregisterWfdReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so
        // calling this twice or before registering has no effect.
        try {
            RefApplication.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Stores the given device as the current device and reports its status name to the UI;
     * cancelDisconnect later decides its action from this stored status.
     */
    public void updateThisDevice(WifiP2pDevice wPDevice) {
        Log.d(TAG, "K1K1 updateThisDevice : called==" + wPDevice.status);
        device = wPDevice;
        if (mirroringStateListener != null) {
            mirroringStateListener.onMirroringStateListener(getDeviceStatus(wPDevice.status));
        }
    }

    /**
     * updateWfdEnableState WifiP2pwfdinfo
     */
    public void updateWfdEnableState() {
        Log.d(TAG, "K1K1 updateWfdEnableState==");
        try {
            // Replaces the shared channel field, so connect, cancelConnect and removeGroup use the
            // new channel from here on, while an existing receiver keeps the old one.
            channel = manager.initialize(RefApplication.getContext(), RefApplication.getContext()
                    .getMainLooper(), null);
            // Advertises this device as an enabled display source with an open session, using the
            // class's control port and throughput constants.
            WifiP2pWfdInfo wfdInfo = new WifiP2pWfdInfo();
            wfdInfo.setEnabled(true);
            wfdInfo.setDeviceType(WifiP2pWfdInfo.DEVICE_TYPE_WFD_SOURCE);
            wfdInfo.setSessionAvailable(true);
            wfdInfo.setControlPort(DEFAULT_CONTROL_PORT);
            wfdInfo.setMaxThroughput(MAX_THROUGHPUT);
            manager.setWFDInfo(channel, wfdInfo, null);
            manager.setWFDInfo(channel, wfdInfo, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {
                    Log.d(TAG, "K1K1 updateWfdEnableState onSuccess==");
                    // A failure while logging the mirroring event is caught here, so it cannot
                    // reach the P2P callback.
                    try {
                        LogManager.saveLog(
                                RefApplication.getContext(),
                                RefDeviceJs.getInstance().getDeviceJs().uuid,
                                DeviceEnum.Refrigerator, DeviceControlEnum.Mirroring);
                    } catch (Exception es) {
                        Log.d("P2PConnectionManager", "LogManager.saveLog : Mirroring_ERR");

                    }

                }

                @Override
                public void onFailure(int reason) {
                    Log.d(TAG, "K1K1 updateWfdEnableState onFailure==");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
