// Stands in for the native security library behind com.samsung.smarthome.sm.Sm (a Robolectric shadow,
// registered in src/test/resources/robolectric.properties). dmJI/emJI are a reversible encoding (Base64 of
// UTF-8 text); the rt* getters that the SSL setup reads hand out the test TLS material in /certs on the class
// path. Sm's other native methods (am, ttzl, ttdmzl, ...) keep Robolectric's default: they do nothing.
package com.samsung.smarthome.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.samsung.smarthome.sm.Sm", isInAndroidSdk = false)
public class ShadowSm {

	/** Encodes the text: Base64 of its UTF-8 bytes. */
	@Implementation
	protected static String dmJI(String input) {
		return Base64.getEncoder().encodeToString(input.getBytes(StandardCharsets.UTF_8));
	}

	/** Decodes what dmJI made; throws IllegalArgumentException on anything else. */
	@Implementation
	protected static byte[] emJI(String input) {
		byte[] decoded = Base64.getDecoder().decode(input);
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(decoded));
		} catch (CharacterCodingException e) {
			throw new IllegalArgumentException("not an encoded text", e);
		}
		return decoded;
	}

	/** The certificates the phone trusts: the test CA. */
	@Implementation
	protected static String rtdmdlvlTm() {
		return readMaterial("ca.pem");
	}

	/** The chain above the phone's certificate: the test CA. */
	@Implementation
	protected static String rtTmcs() {
		return readMaterial("ca.pem");
	}

	/** The phone's certificate. */
	@Implementation
	protected static String rtalTm() {
		return readMaterial("phone.pem");
	}

	/** The phone's private key (unencrypted PKCS#8). */
	@Implementation
	protected static String rtvtzl() {
		return readMaterial("phone-key.pem");
	}

	/** The phone's key store password, encoded as dmJI does. */
	@Implementation
	protected static String rttjTmvm() {
		return dmJI(readMaterial("phone.password").trim());
	}

	/** The DH parameters. */
	@Implementation
	protected static String rteldlva1() {
		return readMaterial("dhparam.pem");
	}

	private static String readMaterial(String name) {
		try (InputStream in = ShadowSm.class.getResourceAsStream("/certs/" + name)) {
			if (in == null) {
				throw new IllegalStateException("/certs/" + name + " is not on the class path");
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
