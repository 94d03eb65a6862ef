/*
 * Saves the Weibo login record to one private SharedPreferences file, reads it back and erases it.
 * keepSinaWeiboLongInfo writes the token, user name, user ID and expiry under fixed keys, and
 * readAccessToken rebuilds a SinaWeiboLongInfo from those same keys. clear empties the file. All
 * three methods are static and open the file by the same name, so each sees what the others wrote.
 */
package com.cyvolio.neo.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该类用于保存、读取和清除新浪微博的授权信息。
 * 
 */
public class AccessTokenKeeper {
	/**
	 * Name of the file used by all three methods; renaming it means data saved under the old name
	 * is no longer read.
	 */
	private static final String PREFERENCES_NAME = "com_cyvolio_neoidphoto_sina";

	/**
	 * 保存新浪微博的长时间信息到 SharedPreferences
	 */
	public static void keepSinaWeiboLongInfo(Context context,
			SinaWeiboShare.SinaWeiboLongInfo userInfo) {
		//新浪微博的授权信息，保存到本应用的sharepreference库里
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		//保存基本信息
		editor.putString("token", userInfo.m_strAccessToken);
		editor.putString("uName", userInfo.m_strUserName);
		editor.putString("uId", userInfo.m_strUserId);
		editor.putLong("expiresTime", userInfo.m_nExpiresTime);
		editor.commit();
	}
	
	/**
	 * 清除本地的授权信息，下次进入需要重新获取授权信息
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in the file, so the next readAccessToken returns a default object with
		// m_bValid false.
		editor.clear();
		editor.commit();
		
	}
	
	/**
	 * 从 SharedPreferences 中读取新浪微博的长时间信息
	 */
	public static SinaWeiboShare.SinaWeiboLongInfo readAccessToken(Context context) {
		SinaWeiboShare.SinaWeiboLongInfo userInfo = 
				new com.cyvolio.neo.sinaweibo.SinaWeiboShare.SinaWeiboLongInfo();
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		String strAccessToken = pref.getString("token", "");
		String strUserName = pref.getString("uName", "");
		String strUserId = pref.getString("uId", "");
		// Missing keys read as "", so login counts when a token is stored. The user name may be
		// "" when the user lookup failed at login.
		if (!"".equals(strAccessToken)) {
			userInfo.m_strAccessToken = strAccessToken;
			userInfo.m_strUserName = strUserName;
			userInfo.m_bValid = true;
			//获取过期时间
			userInfo.m_nExpiresTime = pref.getLong("expiresTime", 0); 
			userInfo.m_strUserId = strUserId;
		}
		return userInfo;
	}
	
	
}
