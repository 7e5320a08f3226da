/*
 * Robolectric tests of RemophoneService's control client against a ServerSocket on loopback at
 * CONTROL_PORT, which plays the fridge's side. The service is created through a ServiceController
 * and reached through its ServiceBinder. Each test starts the client, accepts its connection and
 * sends UDP packets to AUDIO_PORT until ShadowAudioTrack reports written audio. It then checks
 * that stopping, restarting or destroying the service closes the control socket. ControlClient is
 * also run alone to show that it ends and calls its listener when the peer closes.
 */
package com.samsung.smarthome.refrigerator.remophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class RemophoneServiceTest {

	private final InetAddress loopback = InetAddress.getLoopbackAddress();
	/**
	 * volatile because sendSoundUntilPlayed replaces the latch on the test thread while the
	 * listener counts it down on whatever thread writes audio.
	 */
	private volatile CountDownLatch sound;
	private final ShadowAudioTrack.OnAudioDataWrittenListener soundListener =
			(track, data, format) -> sound.countDown();
	private ServerSocket fridge;
	private ServiceController<RemophoneService> controller;
	private RemophoneService service;

	@Before
	public void setUp() throws Exception {
		ShadowAudioTrack.addAudioDataListener(soundListener);
		// the fridge's side of the control connection
		fridge = new ServerSocket(RemophoneService.CONTROL_PORT, 2, loopback);
		// The 5 second accept timeout makes a client that never connects fail the test instead of
		// hanging it.
		fridge.setSoTimeout(5000);
		controller = Robolectric.buildService(RemophoneService.class).create();
		// onBind returns the service's own ServiceBinder, so getService gives direct access to the
		// service object.
		service = ((RemophoneService.ServiceBinder) controller.get().onBind(new Intent())).getService();
	}

	@After
	public void tearDown() throws Exception {
		// Stops the client even when a test failed midway, then frees CONTROL_PORT and removes the
		// static audio listener so later tests start clean.
		service.stopControlClient();
		fridge.close();
		ShadowAudioTrack.removeAudioDataListener(soundListener);
	}

	@Test
	public void startConnectsAndPlaysTheFridgeSoundUntilStopped() throws Exception {
		service.startControlClient(loopback.getHostAddress());
		Socket control = fridge.accept();

		sendSoundUntilPlayed();

		service.stopControlClient();
		// After stop, the service must have closed its end; the next line then binds AUDIO_PORT,
		// which throws if the service still holds its UDP socket.
		assertClosed(control);
		// the sound port is free again
		new DatagramSocket(RemophoneService.AUDIO_PORT, loopback).close();
	}

	@Test
	public void startAgainReplacesTheConnectionAndDestroyStopsIt() throws Exception {
		service.startControlClient(loopback.getHostAddress());
		Socket first = fridge.accept();
		sendSoundUntilPlayed();

		service.startControlClient(loopback.getHostAddress());
		// Starting again while connected must close the first connection before the second one is
		// accepted.
		assertClosed(first);
		Socket second = fridge.accept();
		sendSoundUntilPlayed();

		controller.destroy();
		assertClosed(second);
	}

	@Test
	public void controlClientEndsAndTellsItsListenerWhenTheFridgeCloses() throws Exception {
		CountDownLatch told = new CountDownLatch(1);
		// The listener only counts down; closing the accepted socket at once must make the client
		// report and let its thread end within 5 seconds.
		Thread client = new Thread(new ControlClient(message -> told.countDown(), loopback.getHostAddress(),
				RemophoneService.CONTROL_PORT));
		client.start();
		fridge.accept().close();

		assertTrue(told.await(5, TimeUnit.SECONDS));
		client.join(5000);
		assertFalse(client.isAlive());
	}

	private void sendSoundUntilPlayed() throws Exception {
		sound = new CountDownLatch(1);
		// 64 zero bytes, a small PCM payload; its content does not matter, only that AudioTrack
		// receives a write.
		byte[] pcm = new byte[64];
		try (DatagramSocket out = new DatagramSocket()) {
			// Up to 50 packets 100 ms apart, about 5 seconds at most, because UDP packets sent
			// before the service has bound AUDIO_PORT are lost, so one send is not enough.
			for (int i = 0; i < 50 && sound.getCount() > 0; i++) {
				out.send(new DatagramPacket(pcm, pcm.length, loopback, RemophoneService.AUDIO_PORT));
				sound.await(100, TimeUnit.MILLISECONDS);
			}
		}
		assertEquals(0, sound.getCount());
	}

	// reads what the phone sent (empty keep-alive lines) until the end of the stream
	private static void assertClosed(Socket socket) throws Exception {
		socket.setSoTimeout(5000);
		InputStream in = socket.getInputStream();
		// read blocks at most 5 seconds per call through setSoTimeout, and this deadline also
		// bounds a peer that keeps sending.
		long end = System.currentTimeMillis() + 5000;
		int b;
		while ((b = in.read()) != -1) {
			// Only CR or LF bytes may arrive before the end of the stream; read returns -1 once
			// the service closes its side.
			assertTrue(b == '\r' || b == '\n');
			assertTrue("still open", System.currentTimeMillis() < end);
		}
		socket.close();
	}
}
