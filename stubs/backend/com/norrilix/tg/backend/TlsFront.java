/*
 * Stands in for the shop's HTTPS side (https://www.shop.example/...), which can't be had here: a proxy on 127.0.0.1
 * for the JVM's https.proxyHost/https.proxyPort. It answers a CONNECT itself, does TLS as www.shop.example with a
 * key pair the JDK's keytool makes at test time (STORE, also the clients' javax.net.ssl.trustStore: trust()), and
 * relays the decrypted stream to the plain Backend (plain http goes to the Backend straight, by http.proxyPort).
 */
package com.norrilix.tg.backend;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import javax.net.ssl.*;

public final class TlsFront {
	public static final String STORE = "target/shop-tls.p12", PASS = "changeit";
	final ServerSocket ss;
	final KeyManager[] keys;
	SSLContext ssl;
	final int to;

	/** Starts the front on a free port of 127.0.0.1, relaying to the Backend on port to. */
	public static TlsFront start(int to) throws Exception { return new TlsFront(to); }

	/**
	 * Makes the key store if missing and names it the JVM's trust store. Call it before any TLS use (the test runner
	 * does): the JVM's default TLS context reads the trust store once, when first made.
	 */
	public static synchronized File trust() throws Exception {
		File f = new File(STORE).getAbsoluteFile();
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			String tool = System.getProperty("java.home") + "/bin/keytool";
			if (new ProcessBuilder(tool, "-genkeypair", "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=www.shop.example", "-ext", "SAN=dns:www.shop.example", "-validity", "3650",
					"-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", PASS, "-keypass", PASS)
					.inheritIO().start().waitFor() != 0) throw new IOException("keytool failed");
		}
		System.setProperty("javax.net.ssl.trustStore", f.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		return f;
	}

	TlsFront(int to) throws Exception {
		this.to = to;
		File f = trust();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(f)) { ks.load(in, PASS.toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		keys = kmf.getKeyManagers();
		ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket s = ss.accept();
				daemon(() -> serve(s));
			}
		});
	}

	public int port() { return ss.getLocalPort(); }

	/** Made at the first CONNECT: under Robolectric the clients' TLS is then Conscrypt's, and the JDK's fails beside it. */
	synchronized SSLSocketFactory tls() throws Exception {
		if (ssl == null) {
			ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
			ssl.init(keys, null, null);
		}
		return ssl.getSocketFactory();
	}

	interface Job { void run() throws Exception; }

	static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try { job.run(); } catch (Exception e) { /* connection or front closed */ }
		});
		t.setDaemon(true);
		t.start();
	}

	void serve(Socket s) throws Exception {
		InputStream in = s.getInputStream(); // the CONNECT request's head, read to its blank line
		for (int c, n = 0; n < 4 && (c = in.read()) >= 0;) n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : c == '\r' ? 1 : 0;
		try (Socket client = s; Socket b = new Socket(InetAddress.getLoopbackAddress(), to)) {
			s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			SSLSocket c = (SSLSocket) tls().createSocket(s, "www.shop.example", s.getPort(), true);
			c.setUseClientMode(false);
			InputStream cin = c.getInputStream();
			daemon(() -> {
				cin.transferTo(b.getOutputStream());
				b.shutdownOutput();
			});
			b.getInputStream().transferTo(c.getOutputStream());
			c.close();
		}
	}
}
