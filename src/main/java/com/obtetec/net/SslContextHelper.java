/*
 * Builds TLS contexts that accept a server when either the platform's default trust store or
 * certificates read from PEM data vouch for it. trustSslContext reads the certificates with
 * readCertList and loads them into an in-memory KeyStore with buildKeyStore. It wraps that store
 * and the default one in UnifiedTrustManager, then initialises the first SSLContext protocol the
 * runtime offers. The readCert, readCertList and buildKeyStore helpers are public, so callers can
 * get just certificates or a key store.
 */
package com.obtetec.net;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextHelper {

	public static SSLContext trustSslContext(String pemFile) 
			throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, CertificateException {

		InputStream pem = new BufferedInputStream(new FileInputStream(pemFile));
		SSLContext sc;
		try {
			// The stream is closed in finally whether parsing succeeds or throws.
			sc = trustSslContext(pem);
		} finally {
			pem.close();
		}

		return sc;
	}

	public static SSLContext trustSslContext(InputStream pemStream) 
			throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, CertificateException, IOException {

		List<Certificate> cas = readCertList(pemStream);

		KeyStore localTrustStore = buildKeyStore(cas);

		SSLContext sslContext = null;
		try {
			// Protocols are tried from TLSv1.2 down to generic TLS, and a missing one is swallowed
			// so the next can be tried.
			sslContext = SSLContext.getInstance("TLSv1.2");
			L.msg("sslConext with TLSv1.2 support\n");
		} catch (Exception e) {
			;
		}

		if (sslContext == null) {
			try {
				sslContext = SSLContext.getInstance("TLSv1.1");
				L.msg("sslConext with TLSv1.1 support\n");
			} catch (Exception e) {
				;
			}
		}

		if (sslContext == null) {
			try {
				sslContext = SSLContext.getInstance("TLS");
				L.msg("sslConext with TLS support\n");
			} catch (Exception e) {
				;
			}
		}


		L.msg("sslContext created\n");

		X509TrustManager trustManager = new UnifiedTrustManager(localTrustStore);
		L.msg("trustManager %s\n", trustManager);

		// Null key managers and random source leave those to the provider defaults, so only trust
		// is customised.
		sslContext.init(null, new TrustManager[] { trustManager }, null);

		// Supported protocols and cipher suites are logged one per line through L.
		SSLParameters parms = sslContext.getSupportedSSLParameters();
		String[] protocols = parms != null ? parms.getProtocols() : null;
		if (protocols != null) {
			for (int i = 0; i < protocols.length; i++)
				L.msg("proto[%d] %s\n", i, protocols[i]);
		}
		String[] cipherSuites = parms != null ? parms.getCipherSuites() : null;
		if (cipherSuites != null) {
			for (int i = 0; i < cipherSuites.length; i++)
				L.msg("cipherSuites[%d] %s\n", i, cipherSuites[i]);
		}

		return sslContext;
	}

	private static class UnifiedTrustManager implements X509TrustManager {

		private X509TrustManager mDefaultTrustManager;
		private X509TrustManager mLocalTrustManager;
		private X509Certificate[] mAcceptedIssuers;

		/**
		 * Accepted issuers are the default list followed by the local one, so 150 default and 2
		 * local issuers give an array of 152. If the default algorithm is missing, the stack trace
		 * is printed and the fields stay null.
		 */
		public UnifiedTrustManager(KeyStore localTrustStore) throws KeyStoreException {
			try {
				mDefaultTrustManager = createTrustManager(null);
				L.msg("mDefaultTrustManager %s\n", mDefaultTrustManager);

				mLocalTrustManager = createTrustManager(localTrustStore);
				L.msg("mLocalTrustManager %s\n", mLocalTrustManager);

				X509Certificate[] defAccepted = mDefaultTrustManager.getAcceptedIssuers();
				X509Certificate[] locAccepted = mLocalTrustManager.getAcceptedIssuers();
				mAcceptedIssuers = new X509Certificate[defAccepted.length + locAccepted.length];
				System.arraycopy(defAccepted, 0, mAcceptedIssuers, 0, defAccepted.length);
				System.arraycopy(locAccepted, 0, mAcceptedIssuers, defAccepted.length, locAccepted.length);
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			}
		}

		private X509TrustManager createTrustManager(KeyStore store)
				throws NoSuchAlgorithmException, KeyStoreException {
			// init with a null KeyStore makes the factory use the runtime's default trust store,
			// which is how mDefaultTrustManager is built. The first X509 manager is returned, or
			// null when there is none.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			for (int i = 0; i < trustManagers.length; i++) {
				TrustManager tm = trustManagers[i];
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
			return null;
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			try {
				L.msg("mDefault: 0\n");
				// Any failure from the default check, not only a CertificateException, falls
				// through to the local store. Only when both reject is a CertificateException
				// thrown, carrying the local failure's text.
				mDefaultTrustManager.checkServerTrusted(chain, authType);
				L.msg("mDefault: 1\n");
			} catch (Exception e) {
				L.msg("mLocal: 0\n");
				L.msg("mLocal: ", e);
				try {
					mLocalTrustManager.checkServerTrusted(chain, authType);
				} catch (Exception e2) {
					throw new CertificateException(e2.toString());
				}			
				L.msg("mLocal: 1\n");
			}
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Client chains are checked against the default store alone.
			mDefaultTrustManager.checkClientTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return mAcceptedIssuers;
		}
	}

	//////////////////////////////////////////////////////
	// KeyStore functions

	public static KeyStore buildKeyStore(String pemFile) 
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		return buildKeyStore(readCertList(pemFile));
	}

	public static KeyStore buildKeyStore(InputStream is) 
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		return buildKeyStore(readCertList(is));
	}

	public static KeyStore buildKeyStore(Certificate ca) 
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null input creates an empty store, and setCertificateEntry would throw on a
		// store never loaded.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);
		return keyStore;
	}

	public static KeyStore buildKeyStore(List<Certificate> ca) 
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, null);
		int sz = ca.size();
		for (int i = 0; i < sz; i++)
			keyStore.setCertificateEntry("ca" + i, ca.get(i));
		return keyStore;
	}

	//////////////////////////////////////////////////////
	// certificate functions

	public static Certificate readCert(InputStream is) throws CertificateException, IOException {
		
		Certificate ret = null;
		if (is == null)
			return ret;
		
		CertificateFactory cf = CertificateFactory.getInstance("X.509");		
		// Each generateCertificate call consumes one certificate, so the loop keeps only the last
		// one in the stream, and a stream with nothing available returns null.
		while (is.available() > 0) {
			ret = cf.generateCertificate(is);
			System.out.println("ca="+((X509Certificate) ret).getSubjectDN());
		}		
		
		return ret;
	}

	public static Certificate readCert(String pemFile) throws CertificateException, IOException {

		InputStream is = new BufferedInputStream(new FileInputStream(pemFile));		
		Certificate ret;
		try {
			ret = readCert(is);
		} finally {
			is.close();
		}
		
		return ret;
	}
	
	public static List<Certificate> readCertList(InputStream is) throws CertificateException, IOException {
		
		if (is == null)
			return null;
		
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		List<Certificate> ret = new ArrayList<Certificate>();
		
		// Parsing continues while available() reports bytes, so a stream with nothing available at
		// first yields an empty list.
		while (is.available() > 0) {
			Certificate c = cf.generateCertificate(is);
			System.out.println("ca="+((X509Certificate) c).getSubjectDN());
			ret.add(c);
		}		
		
		return ret;
	}

	public static List<Certificate> readCertList(String pemFile) throws CertificateException, IOException {

		// BufferedInputStream supports mark and reset, which the certificate factory uses to leave
		// the stream just after each certificate so the loop can read the next.
		InputStream is = new BufferedInputStream(new FileInputStream(pemFile));		
		List<Certificate> ret;
		try {
			ret = readCertList(is);
		} finally {
			is.close();
		}
		
		return ret;
	}

}
