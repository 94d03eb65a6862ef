/*
 * Wraps the platform's default X509 trust manager so that certificate checks go to the system
 * trust store. The constructor looks that manager up once and keeps it in mDefault. Both check
 * methods pass the chain to it unchanged. If the lookup failed, every chain is rejected with a
 * CertificateException and no issuers are reported.
 */
package com.cyvolio.neo.httprequest;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager
{
	// 使用系统默认的证书校验
	private final X509TrustManager mDefault;

	public MyX509TrustManager()
	{
		X509TrustManager found = null;
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store instead of
			// a caller-supplied one.
			tmf.init((KeyStore) null);
			// The factory may return several managers; the first X509 one is taken and the rest
			// are ignored.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when getInstance or init threw or no X509 manager was returned; the check
		// methods below test for that.
		mDefault = found;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (mDefault == null) throw new CertificateException("no default trust manager");
		mDefault.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (mDefault == null) throw new CertificateException("no default trust manager");
		mDefault.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		// Returns an empty array rather than null when there is no default manager.
		return mDefault == null ? new X509Certificate[0] : mDefault.getAcceptedIssuers();
	}
}
