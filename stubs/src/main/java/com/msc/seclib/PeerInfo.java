// Stands in for the remote-access relay library's peer record (com.msc.seclib.PeerInfo): a peer's id and its
// status as the relay reports it (1 connected, 0 disconnected).
package com.msc.seclib;

public class PeerInfo {

	private final String peer_id;
	private final short peer_status;

	public PeerInfo(String peerId, short peerStatus) {
		this.peer_id = peerId;
		this.peer_status = peerStatus;
	}

	public String getPeer_id() {
		return peer_id;
	}

	public short getPeer_status() {
		return peer_status;
	}
}
