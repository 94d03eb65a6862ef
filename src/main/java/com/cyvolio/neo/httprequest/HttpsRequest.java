/*
 * Sends HTTPS requests and returns the status and the response text in an HttpsRetData: a plain
 * GET, a form POST that exchanges a Weibo authorization code for a token, and a multipart upload
 * of a picture with status text. Each call first installs a fresh TLS socket factory as the
 * process-wide default. It then opens the connection, applies the hostname verifier and the
 * timeouts (10 s to connect, 50 s to read), writes any body, and reads either the success or the
 * error stream line by line. Lines are joined with no separators, each method maps failures to its
 * own numeric codes, and the connection is always disconnected in finally.
 */
package com.cyvolio.neo.httprequest;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpsRequest {
	
	public static class HttpsRetData{
		/**
		 * Stays -1 when an unexpected Throwable is swallowed; m_strResult stays null unless a
		 * response body was read.
		 */
		public int m_nRetCode = -1;
		public String m_strResult;
	}
	
	private  static  TrustManager[] xtmArray = new MyX509TrustManager[] {new MyX509TrustManager()};
	/**
	 * Initialising with null key and trust managers uses the platform defaults. The factory
	 * becomes the default for every HttpsURLConnection created afterwards in the process, so it is
	 * set before openConnection.
	 */
	private static void setDefaultSslSocketFactory(){
	    try {
	        SSLContext sc = SSLContext.getInstance("TLS");  
	        sc.init(null, null, new SecureRandom());  
	        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    } 
		catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * multipart分隔边界
	 */
	private static String boundary = "----c9152e99a2d6487fb0bfd02adec3aa22";

	/**
	 * 请求
	 * 
	 * @param httpUrl
	 * @return
	 */
	public static HttpsRetData Request(String httpUrl) {
		HttpsRetData retData = new HttpsRetData();
		HttpsURLConnection http = null;
		try {
			URL url = new URL(httpUrl);
			setDefaultSslSocketFactory();
			// 使用URL连接
			http = (HttpsURLConnection) url.openConnection();
			http.setHostnameVerifier(new MyHostnameVerifier());
			// 连接超时
			http.setConnectTimeout(10000);
			// 读取响应超时
			http.setReadTimeout(50000);
			http.setRequestMethod("GET");
			http.setDoInput(true);
			// 明定数据格式
			http.setRequestProperty("Content-Type", "text/xml");
			// getResponseCode sends the request. The result is 0 for 200, otherwise the HTTP
			// status itself; a status is at least 100, so it cannot clash with the exception codes
			// 1 to 3.
			int wResponseCode = http.getResponseCode();
			BufferedReader responseRead = null;
			if (wResponseCode == HttpsURLConnection.HTTP_OK) {
				// 读取响应内容
				responseRead = new BufferedReader(new InputStreamReader(
						http.getInputStream()));
				retData.m_nRetCode = 0;
			} else {
				// 读取错误响应内容
				responseRead = new BufferedReader(new InputStreamReader(
						http.getErrorStream()));
				retData.m_nRetCode = wResponseCode;
			}
			// 取Response内容
			StringBuilder response = new StringBuilder();
			String line = responseRead.readLine();
			while (line != null) {
				response.append(line);
				line = responseRead.readLine();
			}
			String wResult = response.toString();
			Log.i("Request result", wResult);
			responseRead.close();
			retData.m_strResult = wResult;
		} catch (MalformedURLException ex) {
			// URL格式不正确
			retData.m_nRetCode = 1;
		} catch (ProtocolException ex) {
			// HTTP协议错误
			retData.m_nRetCode = 2;
		} catch (IOException ex) {
			// I/O错误
			retData.m_nRetCode = 3;
		} catch (Throwable ex) {
		} finally {
			// 断开HTTP连接
			if (http != null)
				http.disconnect();
		}
		return retData;
	}
	
	public static HttpsRetData RequestSinaAccessToken(String strCode)
	{
		HttpsRetData retData = new HttpsRetData();
		Log.i("RequestSinaAccessToken", "Start");
		// The same property also replaces the upload host in SharePicToSinaWeibo, so setting it
		// moves both endpoints.
		String httpUrl = System.getProperty("neoidphoto.weibo.url", "https://api.weibo.com") + "/oauth2/access_token";
		HttpsURLConnection http = null;
		try {
			URL url = new URL(httpUrl);
			setDefaultSslSocketFactory();
			// 使用URL连接
			http = (HttpsURLConnection) url.openConnection();
			http.setHostnameVerifier(new MyHostnameVerifier());
			// 连接超时
			http.setConnectTimeout(10000);
			// 读取响应超时
			http.setReadTimeout(50000);
			http.setRequestMethod("POST");
			http.setDoInput(true);
			http.setDoOutput(true);
			// 明定数据格式
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The form body must be written and closed before getResponseCode, which sends the
			// request and reads the reply.
			DataOutputStream out = new DataOutputStream(http.getOutputStream());

            String strOutData = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=authorization_code&redirect_uri=http://www.app.example&code="+strCode;
            out.writeBytes(strOutData);
            out.flush();
            out.close();
			
			int wResponseCode = http.getResponseCode();
			BufferedReader responseRead = null;
			if (wResponseCode == HttpsURLConnection.HTTP_OK) {
				// 读取响应内容
				responseRead = new BufferedReader(new InputStreamReader(
						http.getInputStream()));
				retData.m_nRetCode = 0;
			} else {
				// 读取错误响应内容
				responseRead = new BufferedReader(new InputStreamReader(
						http.getErrorStream()));
				// Any non-200 status becomes 1 here, so the status number itself is lost; the
				// error text is still kept in m_strResult.
				retData.m_nRetCode = 1;
			}
			// 取Response内容
			StringBuilder response = new StringBuilder();
			String line = responseRead.readLine();
			while (line != null) {
				response.append(line);
				line = responseRead.readLine();
			}
			String wResult = response.toString();
			responseRead.close();
			retData.m_strResult = wResult;
		} catch (MalformedURLException ex) {
			// URL格式不正确
			retData.m_nRetCode = 2;
		} catch (ProtocolException ex) {
			// HTTP协议错误
			retData.m_nRetCode = 3;
		} catch (IOException ex) {
			// I/O错误
			retData.m_nRetCode = 4;
		} catch (Throwable ex) {
		} finally {
			// 断开HTTP连接
			if (http != null)
				http.disconnect();
		}
		return retData;

	}

	/**
	 * 微博V2版分享。
	 * 
	 * @param straccessToken
	 * @param strMsg
	 * @param strFilePath
	 * @return 返回码及服务器返回的内容
	 */
	public static HttpsRetData SharePicToSinaWeibo(String straccessToken,
			String strMsg, String strFilePath) {
		HttpsRetData retData = new HttpsRetData();
		Log.i("SharePicToSinaWeibo", "strMsg:" + strMsg);
		Log.i("SharePicToSinaWeibo", "strFilePath:" + strFilePath);

		String httpUrl = System.getProperty("neoidphoto.weibo.url", "https://upload.api.weibo.com") + "/2/statuses/upload.json";
		HttpsURLConnection http = null;
		String strBody = "";
		FileInputStream fin = null;
		try {
			URL url = new URL(httpUrl);
			setDefaultSslSocketFactory();
			// 使用URL连接
			http = (HttpsURLConnection) url.openConnection();
			http.setHostnameVerifier(new MyHostnameVerifier());
			// 连接超时
			http.setConnectTimeout(10000);
			// 读取响应超时
			http.setReadTimeout(50000);
			http.setRequestMethod("POST");
			http.setDoInput(true);
			http.setDoOutput(true);

			// 明定数据格式
			http.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			http.setRequestProperty("Cache-Control", "no-cache");
			http.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			http.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
			http.setRequestProperty("Accept-Charset",
					"GBK,utf-8;q=0.7,*;q=0.3");
			http.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			
			strBody = "--" + boundary + "\r\n";
			strBody += "Content-Disposition: form-data; name=\"access_token\"\r\n\r\n";
			strBody += straccessToken + "\r\n";
			strBody += "--" + boundary + "\r\n";
			// The status text is URL-encoded as UTF-8 before it goes into its part; for example, a
			// space becomes "+".
			String strstatus = URLEncoder.encode(strMsg, "UTF-8");
			strBody += "Content-Disposition:form-data;name=\"status\"\r\n\r\n";
			strBody += strstatus + "\r\n";
			strBody += "--" + boundary + "\r\n";

			// Only the file name, without its directory, goes into the filename attribute.
			File f = new File(strFilePath.trim());
			String filename = f.getName();
			strBody += "Content-Disposition: form-data;name=\"pic\"; filename=\""
					+ filename + "\"\r\n";
			strBody += "Content-Type: image/jpeg"+"\r\n\r\n";
			fin = new FileInputStream(strFilePath);

			// The file is read into a single array sized by available(), then written after the
			// text headers.
			byte[] bReadFile = new byte[fin.available()];
			fin.read(bReadFile);
			Log.i("SharePicToSinaWeibo", "after readfile");
			DataOutputStream out = new DataOutputStream(http.getOutputStream());

			out.writeBytes(strBody);
			out.write(bReadFile);
			// The closing boundary starts with CRLF to end the file part, and its trailing "--"
			// marks the end of the whole body.
			String strEnd = "\r\n--" + boundary + "--\r\n";
			out.writeBytes(strEnd);
			out.flush();
			out.close();

			Log.i("SharePicToSinaWeibo", "after writefile");
			int wResponseCode = http.getResponseCode();
			BufferedReader responseRead = null;
			
			if (wResponseCode == HttpsURLConnection.HTTP_OK) {
				// 读取响应内容
				responseRead = new BufferedReader(new InputStreamReader(
						http.getInputStream()));
				retData.m_nRetCode = 0;
			} else {
				// 读取错误响应内容
				responseRead = new BufferedReader(new InputStreamReader(
						http.getErrorStream()));
				retData.m_nRetCode = 1;
			}

			Log.i("SharePicToSinaWeibo", "after 1");
			// 取Response内容
			StringBuilder response = new StringBuilder();
			String line = responseRead.readLine();
			while (line != null) {
				response.append(line);
				line = responseRead.readLine();
				
			}
			Log.i("SharePicToSinaWeibo", "after 2");
			String wResult = response.toString();
			Log.i("SharePicToSinaWeibo", wResult);
			responseRead.close();
			retData.m_strResult = wResult;
			Log.i("SharePicToSinaWeibo", "after 3");
		} catch (MalformedURLException ex) {
			// URL格式不正确
			retData.m_nRetCode = 2;
		} catch (ProtocolException ex) {
			// HTTP协议错误
			retData.m_nRetCode = 3;
		} catch (FileNotFoundException ex) {
			// 文件不存在
			retData.m_nRetCode = 4;
		} catch (IOException ex) {
			// I/O错误
			retData.m_nRetCode = 5;
		} catch (Throwable ex) {
		} finally {
			// 关闭文件并断开HTTP连接
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
			if (http != null)
				http.disconnect();
		}
		return retData;
	}

	
}
