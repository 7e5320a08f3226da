package com.sec.smarthome.framework.security;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS settings of the gateway (server) and of the requests to the device (client). Every material value is
 * PEM text: shp_certificates are the trusted certificates, myCert and certChain the own certificate chain,
 * privateKey its unencrypted PKCS#8 key.
 */
public class SSLswitch {

	private static boolean runSSL = false;
	private static String[] serverCiphers = null;
	private static String[] clientCiphers = null;
	private static String shp_certificates = null;
	private static String certChain = null;
	private static String myCert = null;
	private static String privateKey = null;
	private static String password = null;
	private static String DHParam = null;

	/** OpenSSL cipher names given by the app and their JSSE names. */
	private static final Map<String, String> CIPHER_SUITES = new HashMap<String, String>();

	static {
		CIPHER_SUITES.put("DHE-RSA-AES128-SHA", "TLS_DHE_RSA_WITH_AES_128_CBC_SHA");
		CIPHER_SUITES.put("DHE-RSA-AES256-SHA", "TLS_DHE_RSA_WITH_AES_256_CBC_SHA");
		CIPHER_SUITES.put("AES128-SHA", "TLS_RSA_WITH_AES_128_CBC_SHA");
		CIPHER_SUITES.put("AES256-SHA", "TLS_RSA_WITH_AES_256_CBC_SHA");
	}

	public static void setRunSSL(Context context, boolean run) {
		runSSL = run;
	}

	public static boolean isRunSSL() {
		return runSSL;
	}

	public static void setServerCiphers(String[] ciphers) {
		serverCiphers = ciphers;
	}

	public static void setClientCiphers(String[] ciphers) {
		clientCiphers = ciphers;
	}

	public static void setShp_certificates(String certificates) {
		shp_certificates = certificates;
	}

	public static void setCertChain(String chain) {
		certChain = chain;
	}

	public static void setMyCert(String cert) {
		myCert = cert;
	}

	public static void setPrivateKey(String key) {
		privateKey = key;
	}

	public static void setPassword(String keyStorePassword) {
		password = keyStorePassword;
	}

	/** Kept as given; JSSE chooses its own DH parameters. */
	public static void setDHParam(String param) {
		DHParam = param;
	}

	public static SSLContext getServerContext() {
		return createContext();
	}

	public static SSLContext getClientContext() {
		return createContext();
	}

	public static String[] getServerCipherSuites() {
		return toSupportedSuites(serverCiphers);
	}

	public static String[] getClientCipherSuites() {
		return toSupportedSuites(clientCiphers);
	}

	/** Presents myCert + certChain with privateKey and trusts shp_certificates. */
	private static SSLContext createContext() {
		try {
			char[] keyPassword = password == null ? new char[0] : password.toCharArray();
			List<Certificate> chain = new ArrayList<Certificate>();
			chain.addAll(readCertificates(myCert));
			chain.addAll(readCertificates(certChain));
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			keyStore.setKeyEntry("key", readPrivateKey(privateKey, chain.get(0).getPublicKey().getAlgorithm()),
					keyPassword, chain.toArray(new Certificate[chain.size()]));
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keyStore, keyPassword);

			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			int index = 0;
			for (Certificate certificate : readCertificates(shp_certificates)) {
				trustStore.setCertificateEntry("trusted" + index++, certificate);
			}
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trustStore);

			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("TLS material is not usable", e);
		} catch (IOException e) {
			throw new IllegalStateException("TLS material is not usable", e);
		}
	}

	private static Collection<? extends Certificate> readCertificates(String pem) throws GeneralSecurityException {
		return CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
	}

	private static PrivateKey readPrivateKey(String pem, String algorithm) throws GeneralSecurityException {
		String base64 = pem.replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
		byte[] der = Base64.getDecoder().decode(base64);
		return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	/** The JSSE names of the given ciphers that the TLS engine supports, in their order; null if none. */
	private static String[] toSupportedSuites(String[] names) {
		if (names == null) {
			return null;
		}
		List<String> supported;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			supported = Arrays.asList(context.getSupportedSSLParameters().getCipherSuites());
		} catch (GeneralSecurityException e) {
			return null;
		}
		List<String> suites = new ArrayList<String>();
		for (String name : names) {
			String suite = CIPHER_SUITES.containsKey(name.trim()) ? CIPHER_SUITES.get(name.trim()) : name.trim();
			if (supported.contains(suite)) {
				suites.add(suite);
			}
		}
		return suites.isEmpty() ? null : suites.toArray(new String[suites.size()]);
	}
}
