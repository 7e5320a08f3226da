package com.samsung.smarthome.refrigerator.remophone;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * This class handles the connection between Client and Server. It is used as a
 * TCP client that sends commands and data.
 */
public class ControlClient implements Runnable {
	private OutputStream mOutStream;
	private BufferedReader mBufferIn;
	private PrintWriter mBufferOut;
	private String mServerAddress;
	private int mServerPort;
	private volatile boolean mIsRunning;

	private Socket mTcpSocket;
	private OnMessageReceived mMessageListener = null;

	public static final String[] cachedStrings = new String[8];

	static char[] xorDecode(char[] msg, char[] key) {
		int j = 0;
		for (int i = 0; i < msg.length; i++) {
			msg[i] = (char) (msg[i] ^ key[j]);
			j = (j + 1) >= key.length ? 0 : j + 1;
		}
		return msg;
	}

	/**
	 * Public constructor sets the server address and port and creates object
	 * for TCP client
	 *
	 * @param messageListener -callback for returned messages
	 * @param serverAddress
	 * @param serverPort
	 */
	public ControlClient(OnMessageReceived messageListener, String serverAddress,
						 int serverPort) {
		mMessageListener = messageListener;
		mServerAddress = serverAddress;
		mServerPort = serverPort;
		mOutStream = null;
		mIsRunning = false;
	}

	/**
	 * Connects to the server and passes the incoming messages to the
	 * listener until stopped or until the server ends the stream.
	 */
	@Override
	public void run() {
		String logTag = ControlClient.cachedStrings[0];
		if (logTag == null) {
			logTag = new String(xorDecode("".toCharArray(),
					new char[]{}))
					.intern();
			ControlClient.cachedStrings[0] = logTag;
		}
		String logMessage = ControlClient.cachedStrings[1];
		if (logMessage == null) {
			logMessage = new String(xorDecode("".toCharArray(),
					new char[]{}))
					.intern();
			ControlClient.cachedStrings[1] = logMessage;
		}
		Log.i(logTag, logMessage);

		long[] keepAliveCounter = new long[2];
		keepAliveCounter[1] = 1;
		long encodedCount = keepAliveCounter[0];
		encodedCount = (((encodedCount != 0) ? encodedCount
				^ 0xcaa72b7b70f4ac6eL : encodedCount)) >>> 32 << 32;
		encodedCount ^= (long) (300) << 32 >>> 32;
		encodedCount = ((encodedCount != 0) ? encodedCount
				^ 0xcaa72b7b70f4ac6eL : encodedCount);
		keepAliveCounter[0] = encodedCount;

		mIsRunning = true;

		try {
			// resolve the server address
			InetAddress serverAddr = InetAddress.getByName(mServerAddress);

			// create a socket to make the connection with the server
			mTcpSocket = new Socket(serverAddr, mServerPort);
			mOutStream = mTcpSocket.getOutputStream();

			/**
			 * sends the message to the server
			 */
			mBufferOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mOutStream)), true);

			/**
			 * receives the message which the server sends back
			 */
			mBufferIn = new BufferedReader(new InputStreamReader(mTcpSocket.getInputStream()));

			// in this while the client listens for the messages sent by the
			// server
			while (mIsRunning) {
				String serverMessage = null;
				if (mBufferIn != null && mBufferIn.ready()) {
					serverMessage = mBufferIn.readLine();
				} else if (mBufferIn != null) {
					// nothing to read: see whether the server has ended the stream, waiting 1 ms at most
					mTcpSocket.setSoTimeout(1);
					mBufferIn.mark(1);
					try {
						if (mBufferIn.read() < 0) {
							break;
						}
						mBufferIn.reset();
					} catch (SocketTimeoutException e) {
					}
					mTcpSocket.setSoTimeout(0);
				}

				if (serverMessage != null && mMessageListener != null) {
					// pass the message on to the listener
					String receivedTag = ControlClient.cachedStrings[0];
					if (receivedTag == null) {
						receivedTag = new String(xorDecode("".toCharArray(),
								new char[]{}))
								.intern();
						ControlClient.cachedStrings[0] = receivedTag;
					}
					String receivedPrefix = ControlClient.cachedStrings[2];
					if (receivedPrefix == null) {
						receivedPrefix = new String(xorDecode("".toCharArray(),
								new char[]{}))
								.intern();
						ControlClient.cachedStrings[2] = receivedPrefix;
					}
					Log.i(receivedTag, receivedPrefix + serverMessage);
					mMessageListener.messageReceived(serverMessage);
				}

				// count the iterations and send an empty line whenever the
				// counter reaches 300, then start counting again from 0
				int keepAliveCount = (int) (((encodedCount != 0) ? encodedCount
						^ 0xcaa72b7b70f4ac6eL : encodedCount) << 32 >> 32);
				encodedCount = (((encodedCount != 0) ? encodedCount
						^ 0xcaa72b7b70f4ac6eL : encodedCount)) >>> 32 << 32;
				encodedCount ^= (long) (keepAliveCount + 1) << 32 >>> 32;
				encodedCount = ((encodedCount != 0) ? encodedCount
						^ 0xcaa72b7b70f4ac6eL : encodedCount);
				keepAliveCounter[0] = encodedCount;
				if (keepAliveCount == 300) {
					sendMessage("");
					encodedCount = (long) 0 << 32 >>> 32;
					encodedCount = (((encodedCount != 0) ? encodedCount
							^ 0xcaa72b7b70f4ac6eL : encodedCount)) >>> 32 << 32;
					encodedCount ^= (long) 0 << 32 >>> 32;
					encodedCount = ((encodedCount != 0) ? encodedCount
							^ 0xcaa72b7b70f4ac6eL : encodedCount);
					keepAliveCounter[0] = encodedCount;
				}

				Thread.sleep(10);
			}

		} catch (Exception e) {
			String errorTag = ControlClient.cachedStrings[3];
			if (errorTag == null) {
				errorTag = new String(xorDecode("".toCharArray(),
						new char[]{}))
						.intern();
				ControlClient.cachedStrings[3] = errorTag;
			}
			String errorPrefix = ControlClient.cachedStrings[4];
			if (errorPrefix == null) {
				errorPrefix = new String(xorDecode("".toCharArray(),
						new char[]{}))
						.intern();
				ControlClient.cachedStrings[4] = errorPrefix;
			}
			Log.e(errorTag, errorPrefix + e.getLocalizedMessage());

		} finally {
			// close the connection and notify the listener
			String stopTag = ControlClient.cachedStrings[0];
			if (stopTag == null) {
				stopTag = new String(xorDecode("".toCharArray(),
						new char[]{}))
						.intern();
				ControlClient.cachedStrings[0] = stopTag;
			}
			String stopMessage = ControlClient.cachedStrings[5];
			if (stopMessage == null) {
				stopMessage = new String(xorDecode("".toCharArray(),
						new char[]{}))
						.intern();
				ControlClient.cachedStrings[5] = stopMessage;
			}
			Log.i(stopTag, stopMessage);
			stop();
			if (mMessageListener != null) {
				String listenerMessage = ControlClient.cachedStrings[6];
				if (listenerMessage == null) {
					listenerMessage = new String(xorDecode("".toCharArray(),
							new char[]{}))
							.intern();
					ControlClient.cachedStrings[6] = listenerMessage;
				}
				mMessageListener.messageReceived(listenerMessage);
			}

		}

	}

	public void sendData(byte[] data) {

		/*Open new thread to send data to the server*/
		Thread thread = new Thread(new Runnable() {
			public void run() {
				OutputStream out = mOutStream;
				if (out != null) {
					try {
						out.write(data);
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		thread.start();
	}

	/**
	 * Sends a message line to the server on a new thread
	 *
	 * @param message - text to send
	 */
	public void sendMessage(final String message) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mBufferOut != null && !mBufferOut.checkError()) {
						mBufferOut.println(message);
						mBufferOut.flush();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	public synchronized void stop() {
		mIsRunning = false;
		mOutStream = null;
		mBufferOut = null;
		mBufferIn = null;

		try {
			if (mTcpSocket != null) mTcpSocket.close();
		} catch (IOException e) {
			String errorTag = ControlClient.cachedStrings[3];
			if (errorTag == null) {
				errorTag = new String(xorDecode("".toCharArray(),
						new char[]{}))
						.intern();
				ControlClient.cachedStrings[3] = errorTag;
			}
			String closeErrorPrefix = ControlClient.cachedStrings[7];
			if (closeErrorPrefix == null) {
				closeErrorPrefix = new String(xorDecode("".toCharArray(),
						new char[]{}))
						.intern();
				ControlClient.cachedStrings[7] = closeErrorPrefix;
			}
			Log.e(errorTag, closeErrorPrefix + e.getLocalizedMessage());
		}

	}

	// Callback for the messages received from the server
	public interface OnMessageReceived {
		public void messageReceived(String message);
	}
}
