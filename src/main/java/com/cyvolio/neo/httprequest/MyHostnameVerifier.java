/*
 * Checks a server's host name by delegating to the platform's default HostnameVerifier, so the
 * result is exactly that verifier's decision.
 */
package com.cyvolio.neo.httprequest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements  HostnameVerifier
{
	public boolean verify(String urlHostName, SSLSession session) 
	{
		// 使用系统默认的主机名校验
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
	}
}
