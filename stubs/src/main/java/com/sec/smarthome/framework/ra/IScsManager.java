// Stands in for the remote-access relay library's callback interface, which the app's screens implement.
package com.sec.smarthome.framework.ra;

import com.msc.seclib.PeerInfo;

public interface IScsManager {

	interface IScsUserCallbackHandler {

		void presConnNotify();

		int presDisconnNotify(int state);

		void onGroupPeerStatusChanged(PeerInfo peerInfo);
	}
}
