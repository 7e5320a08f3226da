/*
 * Plays audio arriving over UDP on a local port, using the device's voice-call stream. The
 * constructor sizes and builds the AudioTrack. run() binds the socket, starts playback and writes
 * each received datagram straight to the track until the stream ends. stop() can end the stream
 * from another thread: it clears the running flag and closes the socket, which unblocks the
 * pending receive with an exception, so playback winds down through the catch and finally blocks.
 * Log text is built lazily into the shared stringCache.
 */
package com.samsung.smarthome.refrigerator.remophone;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class AudioInStream implements Runnable {

	public AudioInStream(Context context, int port) {
		TAG = AudioInStream.class.getSimpleName();
		mListenPort = port;
		mContext = context;
		// The minimum buffer size for mono 16-bit PCM at SAMPLE_RATE is used both as the track's
		// buffer and as the receive buffer, so any datagram longer than it is cut to this size.
		mMinBuffSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), new StringBuilder((stringCache[1] != null) ? stringCache[1] : (stringCache[1] = new String(xorDecode("".toCharArray(), new char[0])).intern())).append(mMinBuffSize).toString());
		mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBuffSize, AudioTrack.MODE_STREAM);
		mIsStreamRunning = false;
	}

	@Override
	public void run() {
		Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[2] != null) ? stringCache[2] : (stringCache[2] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
		// Urgent-audio priority helps the loop keep the track fed without gaps.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		byte[] buffer = new byte[mMinBuffSize];
		try {
			mIsStreamRunning = true;
			mListenSocket = new DatagramSocket(mListenPort);
			// In streaming mode the track must be playing for the writes below to drain.
			mAudioTrack.play();
			Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[3] != null) ? stringCache[3] : (stringCache[3] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
			while(mIsStreamRunning) {
				// A fresh packet is built each time because receive shrinks a packet's length to
				// the last datagram's size; reusing it would cap later receives at that smaller
				// size.
				mRecvPacket = new DatagramPacket(buffer, mMinBuffSize);
				mListenSocket.receive(mRecvPacket);
				Log.i(TAG, (stringCache[4] != null) ? stringCache[4] : (stringCache[4] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
				// Only getLength() bytes are written, the size actually received. At 11025 Hz,
				// 16-bit mono is 22050 bytes per second, so a 1024-byte datagram holds 512
				// samples, about 46 ms of sound.
				mAudioTrack.write(mRecvPacket.getData(), 0, mRecvPacket.getLength());
			}
			try {
				Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[5] != null) ? stringCache[5] : (stringCache[5] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
				mAudioTrack.stop();
			}
			catch(Exception e) {
				Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[6] != null) ? stringCache[6] : (stringCache[6] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
				e.printStackTrace();
			}
			try {
				Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[7] != null) ? stringCache[7] : (stringCache[7] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
				mAudioTrack.release();
			}
			catch(Exception e) {
				Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[8] != null) ? stringCache[8] : (stringCache[8] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
				e.printStackTrace();
			}
			// Clearing the reference stops the finally block from stopping and releasing the track
			// a second time.
			mAudioTrack = null;
		}
		catch(Exception e) {
			Log.e(
			    (stringCache[9] != null) ? stringCache[9] :
			        (stringCache[9] = new String(xorDecode("".toCharArray(),
			            new char[0])).intern()), new StringBuilder((stringCache[10] != null) ? stringCache[10] :
			        (stringCache[10] = new String(
			            xorDecode("".toCharArray(),
			                new char[0])).intern())).append(e.getLocalizedMessage()).toString());
			// When stop() closes the socket, the blocked receive throws and lands here, so this is
			// how the stream normally ends.
			mIsStreamRunning = false;
		}
		finally {
			Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[11] != null) ? stringCache[11] : (stringCache[11] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
			// The track is still set only if the exception came before the normal teardown, so it
			// is released here.
			if(mAudioTrack != null) {
				Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[12] != null) ? stringCache[12] : (stringCache[12] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
				try {
					mAudioTrack.stop();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				try {
					mAudioTrack.release();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				mAudioTrack = null;
			}
			// Closing the socket here frees the port even when run() ended on its own.
			stop();
		}
	}

	/**
	 * Safe to call repeatedly: it only clears the flag and closes the socket if one exists.
	 */
	public synchronized void stop() {
		Log.d((stringCache[0] != null) ? stringCache[0] : (stringCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern()), (stringCache[13] != null) ? stringCache[13] : (stringCache[13] = new String(xorDecode("".toCharArray(), new char[0])).intern()));
		mIsStreamRunning = false;
		if(mListenSocket != null) {
			mListenSocket.close();
		}
	}

	private String TAG;
	private DatagramSocket mListenSocket;
	private DatagramPacket mRecvPacket;
	private int mListenPort;
	private Context mContext;
	private AudioTrack mAudioTrack;
	private int mMinBuffSize;
	private static final int SAMPLE_RATE = 11025;
	private boolean mIsStreamRunning;
	public static final String[] stringCache;
	static {
		// Indices 0 to 13 are used; each holds a log string that is built and interned on first
		// use.
		stringCache = new String[14];
	}

	// XORs data in place with the key, repeating the key as needed
	static char[] xorDecode(char[] data, char[] key) {
		// c walks the key and wraps to 0 at its end, so with five chars of data and a two-char key
		// the key indices used are 0, 1, 0, 1, 0.
		int c = 0;
		for(int i = 0; i < data.length;++i) {
			data[i] = (char)(data[i] ^ key[c]);
			c = (++c >= key.length ? 0 : c);
		}
		return data;
	}

}
