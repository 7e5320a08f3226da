// Stands in for the refrigerator's TLS set-up: its certificate and key (/certs/fridge.pem, /certs/fridge-key.pem
// on the class path), presented as server and as client, and trust in the test CA (/certs/ca.pem) that signed
// the phone's certificate.
package com.samsung.smarthome.stubs.fridge;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class FridgeTls {

	private static final char[] KEY_STORE_PASSWORD = "fridge".toCharArray();

	static SSLContext context() throws IOException, GeneralSecurityException {
		CertificateFactory certificates = CertificateFactory.getInstance("X.509");
		Certificate ca = certificates.generateCertificate(new ByteArrayInputStream(resource("ca.pem")));
		Certificate fridge = certificates.generateCertificate(new ByteArrayInputStream(resource("fridge.pem")));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pemBody(
				new String(resource("fridge-key.pem"), StandardCharsets.US_ASCII))));

		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("fridge", key, KEY_STORE_PASSWORD, new Certificate[] {fridge, ca});
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEY_STORE_PASSWORD);

		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("ca", ca);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trusted);

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return context;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = FridgeTls.class.getResourceAsStream("/certs/" + name)) {
			if (in == null) {
				throw new IOException("/certs/" + name + " is not on the class path");
			}
			return in.readAllBytes();
		}
	}

	/** The DER bytes between a PEM block's BEGIN and END lines. */
	private static byte[] pemBody(String pem) {
		StringBuilder base64 = new StringBuilder();
		for (String line : pem.split("\r?\n")) {
			if (!line.startsWith("-----")) {
				base64.append(line.trim());
			}
		}
		return Base64.getDecoder().decode(base64.toString());
	}
}
