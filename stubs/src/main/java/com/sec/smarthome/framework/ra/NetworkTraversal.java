// Stands in for the remote-access relay library (NetworkTraversal): it opens the relay from the launcher's
// account data, gives the address at which a peer of the group is reached (system property
// relay.peer.address, loopback by default, where the fridge stand-in listens), and, while a callback handler
// is set, probes that peer and tells the handler on the main looper when it stops answering (status 0).
package com.sec.smarthome.framework.ra;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.msc.seclib.PeerInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkTraversal {

	private static final String TAG = "NetworkTraversal";

	/** initializeScs: the relay is up. */
	public static final int SCS_SUCCESS = 0;
	/** initializeScs: the group id, user id, mobile peer id or token is missing. */
	public static final int SCS_ERROR_INVALID_PARAMETER = -1;

	private static final String PEER_ADDRESS_PROPERTY = "relay.peer.address";
	private static final String DEFAULT_PEER_ADDRESS = "127.0.0.1:8889";
	private static final long PROBE_INTERVAL_MS = 2000;
	private static final int PROBE_TIMEOUT_MS = 1000;

	private static NetworkTraversal instance;

	private Handler mainHandler;
	private int logLevel;
	private volatile boolean initialized;
	private volatile String peerId;
	private volatile IScsManager.IScsUserCallbackHandler callbackHandler;
	private Thread probe;

	private NetworkTraversal() {
	}

	public static synchronized NetworkTraversal getInstance() {
		if (instance == null) {
			instance = new NetworkTraversal();
		}
		return instance;
	}

	public synchronized void setScsManagerContext(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void setScsLogLevel(int level) {
		logLevel = level;
	}

	public int initializeScs(String groupId, String guid, String mobilePeerId, int servicePort,
			String token, String tokenSecret, int authType, int networkType, String appId,
			String instanceId, String email, String countryCode, int fwkTarget, int serverType) {
		if (isEmpty(groupId) || isEmpty(guid) || isEmpty(mobilePeerId) || isEmpty(token)) {
			log("initializeScs: group id, user id, mobile peer id and token are needed");
			return SCS_ERROR_INVALID_PARAMETER;
		}
		initialized = true;
		log("initializeScs: group " + groupId + ", peer " + mobilePeerId);
		startProbe();
		return SCS_SUCCESS;
	}

	public void terminateCore() {
		initialized = false;
		peerId = null;
		stopProbe();
		log("terminateCore");
	}

	public void setScsUserCallbackHandler(IScsManager.IScsUserCallbackHandler handler) {
		callbackHandler = handler;
		if (handler == null) {
			stopProbe();
		} else {
			startProbe();
		}
	}

	/** "host:port" of the peer, or null while the relay is down or without a peer id. */
	public String getPeerAddress(String peerId) {
		if (!initialized || isEmpty(peerId)) {
			return null;
		}
		this.peerId = peerId;
		return System.getProperty(PEER_ADDRESS_PROPERTY, DEFAULT_PEER_ADDRESS);
	}

	private synchronized void startProbe() {
		if (probe == null && initialized && callbackHandler != null) {
			probe = new Thread(this::probePeer, "relay-peer-probe");
			probe.setDaemon(true);
			probe.start();
		}
	}

	private synchronized void stopProbe() {
		if (probe != null) {
			probe.interrupt();
			probe = null;
		}
	}

	private synchronized boolean isProbing() {
		return probe == Thread.currentThread();
	}

	private void probePeer() {
		boolean lost = false;
		while (isProbing()) {
			try {
				Thread.sleep(PROBE_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
			String peer = peerId;
			if (peer == null) {
				continue;
			}
			if (answers(System.getProperty(PEER_ADDRESS_PROPERTY, DEFAULT_PEER_ADDRESS))) {
				lost = false;
			} else if (!lost && isProbing()) {
				lost = true;
				log("peer " + peer + " does not answer");
				reportLost(peer);
			}
		}
	}

	private boolean answers(String address) {
		int colon = address.lastIndexOf(':');
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address.substring(0, colon),
					Integer.parseInt(address.substring(colon + 1))), PROBE_TIMEOUT_MS);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized void reportLost(final String peer) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				IScsManager.IScsUserCallbackHandler handler = callbackHandler;
				if (handler != null) {
					handler.onGroupPeerStatusChanged(new PeerInfo(peer, (short) 0));
				}
			}
		});
	}

	private void log(String message) {
		if (logLevel > 0) {
			Log.d(TAG, message);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
