/*
 * Sends one SSDP-style NOTIFY datagram announcing this device on the local network. advertise
 * takes the first non-loopback address from getLocalIpAddress and the MAC from the Wi-Fi
 * connection info. It builds CRLF-terminated header lines, encodes them as UTF-8 and sends them
 * once to a multicast group on port 1900, from a socket that is then closed. Nothing is sent when
 * the Wi-Fi service or connection info is null, and network errors are printed rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class SsdpAdvertiser {

	public static final String EMPTY_STRING = "";

	public static final int SSDP_PORT = 1900;

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * one. That may be IPv6 or link-local, not necessarily the Wi-Fi address, and lowercasing only
	 * changes IPv6 hex letters. Returns null when nothing matches or the lookup throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); (en != null)
					&& (en.hasMoreElements());) {
				NetworkInterface intf = en
						.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				if (enumIpAddr != null) {
					while (enumIpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toLowerCase(
									Locale.ENGLISH);
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void advertise(Context context) {
		String ipAddress = null;
		MulticastSocket socket = null;
		WifiManager wifiManager = null;
		WifiInfo wifiInfo = null;

		String macAddress = null;

		String message = EMPTY_STRING;

		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {

			ipAddress = getLocalIpAddress();

			wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();

				try {
					// The socket is bound to the SSDP port as well as sending to it.
					socket = new MulticastSocket(SSDP_PORT);
					socket.setBroadcast(true);

					message += "NOTIFY * HTTP/1.1\r\n";

					// When no address was found, ipAddress is null and this header reads
					// "LOCATION: null".
					message += "LOCATION: " + ipAddress + "\r\n";

					message += "HOST: " + "239.255.255.250" + ":" + SSDP_PORT + "\r\n";

					message += "CACHE-CONTROL: max-age=20\r\n";
					message += "SERVER: " + "REFRIGERATOR" + "\r\n";

					message += "MAC_ADDR: " + macAddress + "\r\n";
					message += EMPTY_STRING;

					message += "SERVICE_NAME: ControlServer-MLib\r\n";
					message += "MESSAGE_TYPE: CONTROLLER_START\r\n";

					byte[] buf = EncodingUtils.getBytes(message, "UTF-8");
					// The ssdp.group system property can redirect the destination. The HOST header
					// always names the default group, so the two differ when the property is set.
					DatagramPacket packet = new DatagramPacket(buf, buf.length,
							InetAddress.getByName(System.getProperty("ssdp.group", "239.255.255.250")), SSDP_PORT);

					System.out.println("Broadcasting message " + message);
					socket.send(packet);

				} catch (SocketException se) {
					se.printStackTrace();
				} catch (UnknownHostException he) {
					he.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the port even when building or sending failed;
					// errors from close are ignored.
					if (socket != null) {
						try {
							socket.close();
						} catch (Exception e) {
						}
					}
				}

			}
		}

	}

}
