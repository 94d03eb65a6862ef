/*
 * Holds the app key, redirect address and requested permission scope, plus the query parameter
 * names for an authorization-code request; SinaWeiboShare passes APP_KEY, REDIRECT_URL and SCOPE
 * to Weibo.getInstance.
 */
package com.cyvolio.neo.sinaweibo;

public interface ConstantS {
	public static final String PACKAGE_NAME = "packagename";
	
	public static final String KEY_HASH = "key_hash";
	/**
	 * 微博开放平台中获得App Key
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * 重定向地址，需要与新浪开放平台中应用设置的一致
	 */
	public static final String REDIRECT_URL = "http://www.photoapp.example";
	/**
	 * 应用申请的高级权限
	 */
	//Scope:OAuth2.0 权限字段，申请多个权限时，用逗号分隔。
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write," +
			"friendships_groups_read,friendships_groups_write," +
			"statuses_to_me_read,follow_app_official_microblog";
	
	/**
	 * 获取authorization code需要的参数名
	 */
	public static final String CLIENT_ID = "client_id";
	/**
	 * These are parameter names, not values: they serve as the keys of the authorization request
	 * query.
	 */
	public static final String RESPONSE_TYPE = "response_type";
	public static final String USER_REDIRECT_URL = "redirect_uri";
	public static final String USER_SCOPE = "scope";
	public static final String DISPLAY = "display";
	
}
