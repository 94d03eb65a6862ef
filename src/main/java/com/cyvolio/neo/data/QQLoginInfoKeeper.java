/*
 * Stores a QQ login's access token, open id and expiry as three strings in one dedicated
 * shared-preferences file, and reads them back into a ShareActivity.QQLoginInfo. Clearing wipes
 * every key in that file.
 */
package com.cyvolio.neo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.neoidphoto.ShareActivity;

public class QQLoginInfoKeeper
{
	private static final String PREFERENCES_NAME = "com_cyvolio_neoidphoto_qq";

	/**
	 * 保存QQ用户信息到sharedpreferences文件中
	 * 
	 * @param context
	 *            上下文对象
	 * @param userInfo
	 *            {@link QQLoginInfo} QQ用户的相关属性
	 */
	public static void keepQQLongInfo(Context context,ShareActivity.QQLoginInfo userInfo)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("qq_access_token", userInfo.m_strAccessToken);
		editor.putString("qq_openid", userInfo.m_strOpenId);
		editor.putString("qq_m_expires_in", userInfo.m_expires_in);
		// commit writes synchronously and blocks the calling thread until the file is stored; its
		// boolean result is ignored here.
		editor.commit();
	}
	
	/**
	 * 清空保存在sharedpreferences文件中的QQ用户信息
	 * @param context
	 */
	public static void clearQQLoginInfo(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取QQ用户登录相关信息
	 * 
	 * @param context
	 *            上下文对象
	 * @return {@link QQLoginInfo} QQ用户登录相关信息
	 */
	public static ShareActivity.QQLoginInfo readQQLongInfo(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// Missing keys fall back to empty strings, so the returned object is never null, even
		// after clearQQLoginInfo has run.
		String strAccessToken = pref.getString("qq_access_token", "");
		String strOpenId = pref.getString("qq_openid", "");
		String strExpires = pref.getString("qq_m_expires_in", "");

		ShareActivity.QQLoginInfo userInfo = new ShareActivity.QQLoginInfo(strAccessToken,strOpenId,strExpires);
		return userInfo;
	}

}
