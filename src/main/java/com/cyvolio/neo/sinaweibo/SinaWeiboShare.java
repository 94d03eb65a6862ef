/*
 * Runs Weibo login and picture sharing for a ShareActivity. The constructor loads any saved login
 * into the static m_UserInfo. Login opens the SDK authorization dialog, and AuthDialogListener
 * passes the returned code to GetAccessTokenAsyncTask, which exchanges it for a token, uid, expiry
 * and screen name, then stores them and reports back. ShareImageMsg and GetUserInfo start further
 * AsyncTasks that use the stored token. Every onPostExecute calls into m_context only while
 * m_bValid is true, and these paths cast m_context to ShareActivity.
 */
package com.cyvolio.neo.sinaweibo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.cyvolio.neo.httprequest.HttpsRequest;
import com.cyvolio.neoidphoto.ShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于与微博相关的操作：
 * 1 判断授权信息是否有效，包含重新登陆函数，支持失效登陆时的处理
 * 2 向微博传图片
 */
public class SinaWeiboShare{
	//新浪微博信息，全局对象
	public static SinaWeiboLongInfo m_UserInfo;
	//当前微博有效性
	private boolean m_bValid = true;
	//使用微博官方的sdk实例化一个微博对象，用于授权
	private Weibo mWeibo;
	//上下文对象
	private Context m_context;
	/**
	 * 微博登陆后保存相关信息的类，保存微博用户名、Access_Token、有效性、过期时间以及用户ID，
	 * 由AccessTokenKeeper写入SharedPreferences中持久保存
	 */
	public static class SinaWeiboLongInfo
	{
		//是否已经登陆成功并获取数据成功
		public boolean m_bValid;
		//微博名称
		public String m_strUserName;
		//Access_Token的值
		public String m_strAccessToken;
		//Access_Token的过期时间
		public long m_nExpiresTime;
		//用户ID
		public String m_strUserId;
		//构造函数
		public SinaWeiboLongInfo()
		{
			// The defaults mean not logged in, using empty strings rather than null, so a request
			// built from a default record carries empty values.
			m_bValid = false;
			m_strAccessToken = "";
			m_nExpiresTime = 0;
			m_strUserName = "";
			m_strUserId = "";
		}
		//主构造函数
		public SinaWeiboLongInfo(String strAccessToken,long nExpiresTime,String strUserName,
				String strUserId)
		{
			m_strAccessToken = strAccessToken;
			m_strUserName = strUserName;
			m_nExpiresTime = nExpiresTime;
			// This constructor always marks the record valid, whatever values are passed in.
			m_bValid = true;
			m_strUserId = strUserId;
		}		
		//清除所有数据
		public void clear()
		{
			m_bValid = false;
			m_strAccessToken = "";
			m_nExpiresTime = 0;
			m_strUserName = "";
			m_strUserId = "";
		}
	}
	//构造函数
	public SinaWeiboShare(Context context){
		// Each new instance reloads the static m_UserInfo from storage, which replaces the record
		// seen by every other instance.
		this.m_context = context;
		//获取微博实例
		mWeibo = Weibo.getInstance(ConstantS.APP_KEY, ConstantS.REDIRECT_URL, ConstantS.SCOPE);
		//从SharedPreferences中获取微博的用户名等基本信息和Access_Token
		m_UserInfo = AccessTokenKeeper.readAccessToken(context);
	}
	//设置有效性
	public void SetValid(boolean bValid){
		// m_bValid starts true; once it is set false, the onPostExecute of any task still running
		// skips all callbacks to the activity.
		this.m_bValid = bValid;
	}
	
	//显示对话框
	public void MessageBox(String strTitle,String strContent){
		// Both buttons have null listeners, so either one simply dismisses the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				this.m_context);
		// 设置Title的内容  
		alertDialog.setTitle(strTitle);
		// 设置Content来显示一个信息  
		alertDialog.setMessage(strContent);
		// 设置一个PositiveButton  
		alertDialog.setPositiveButton("确定",null);
		// 设置一个NegativeButton  
		alertDialog.setNegativeButton("取消", null);
		// 显示信息  
		alertDialog.show();
	}
	/*******分享图片相关函数********/
	//获取新浪微博对象当前状态，true表示可用，false表示不可用
	public boolean IsSinaWeiboLogin(){
		// True after a saved token is loaded or a login task succeeds; false after clear().
		return m_UserInfo.m_bValid;
	}
	//设置注销状态
	public void clear(){
		// Resets only the in-memory record; the saved preferences stay until
		// AccessTokenKeeper.clear runs, so a new SinaWeiboShare would reload them.
		m_UserInfo.clear();
	}
	
	/**
	 * 登陆函数，跳到登陆界面获取授权
	 */
	public void Login(){
		// Returns at once; the outcome arrives later through AuthDialogListener.
		mWeibo.anthorize(this.m_context,new AuthDialogListener());
	}
	
	//登陆的侦听器
	class AuthDialogListener implements WeiboAuthListener {
		@Override
        public void onComplete(Bundle values) {
			// The bundle carries an authorization code that must still be exchanged for a token; a
			// missing code is treated as a failed login.
			String code = values.getString("code");
			if(code != null){
				GetAccessTokenAndUserId(code);
			}
			else{
				Toast.makeText(m_context, "登陆新浪微博失败！", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(m_context, "登陆新浪微博失败！", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(m_context, "登陆新浪微博失败！", Toast.LENGTH_LONG).show();
		}
		/**
		 * Cancelling is silent: no toast and no change of state.
		 */
		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * 上传图片，开启线程
	 */
	public void ShareImageMsg(String strFilePath,String strMsg){
		((ShareActivity)m_context).ShowFreshAni(true);
		// The arguments are positional (token, file path, message), matching the order in which
		// doInBackground reads them.
		new ShareImgAsyncTask().execute(m_UserInfo.m_strAccessToken,
				strFilePath,strMsg);
	}
	
	public class ShareImgAsyncTask extends AsyncTask<String, Integer, Integer>{
		@Override
		protected Integer doInBackground(String... parameter) {
			/**
			 * 发送请求的媒体文件
			 * parameter[0]:Access_Token
			 * parameter[1]:Pic pathname
			 * parameter[2]:Text Content
			 */
			Log.i("ShareImageMsg", "parameter[0]：<hidden>");
			Log.i("ShareImageMsg", "parameter[1]："+parameter[1]);
			Log.i("ShareImageMsg", "parameter[2]："+parameter[2]);
			
			// The message is passed before the file path here, which differs from the task's own
			// parameter order.
			HttpsRequest.HttpsRetData retData = 
					HttpsRequest.SharePicToSinaWeibo(parameter[0], parameter[2], parameter[1]);
			//只根据返回码判断是否成功
			if(retData.m_nRetCode == 0){
				// Any nonzero return code maps to 1; the response body is not read here.
				return 0;
			}
			else{
				return 1;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected void onPostExecute(Integer parameter) {
			
			if(m_bValid){
				((ShareActivity)m_context).ShowFreshAni(false);
				if(parameter== 0){
					//分享成功
					((ShareActivity)m_context).OnSinaWeiboShareCmp(true);
				}
				else{
					//分享失败
					((ShareActivity)m_context).OnSinaWeiboShareCmp(false);
				}
			}
		}
	}
		
	/**
	 * 获取微博用户信息
	 */
	public void GetUserInfo(){
		((ShareActivity)m_context).ShowFreshAni(true);
		// Uses the stored token and uid, so it needs a prior login; with the default record both
		// go into the URL as empty strings.
		new GetUserInfoAsyncTask().execute(m_UserInfo.m_strAccessToken,m_UserInfo.m_strUserId);
	}
	
	//微博登陆返回Access_Token后，获取微博用户信息
	public class GetUserInfoAsyncTask extends AsyncTask<String, Integer, SinaWeiboLongInfo>{
		@Override
		protected SinaWeiboLongInfo doInBackground(String... parameter) {
			SinaWeiboLongInfo userInfo = new SinaWeiboLongInfo();
			// The base URL can be overridden with the neoidphoto.weibo.url system property;
			// otherwise the public API host is used.
			String strUrl = System.getProperty("neoidphoto.weibo.url", "https://api.weibo.com") + "/2/users/show.json?access_token="+parameter[0]+
					"&uid="+parameter[1];
			HttpsRequest.HttpsRetData UserInfoData=HttpsRequest.Request(strUrl);
			if(UserInfoData.m_nRetCode == 0){
				//利用JSON获取微博呢称，并保证数据有效性
				Log.i("GetUserInfo:", "获取用户信息成功");
				String UserName;
				try{
					JSONObject userobj = new JSONObject(UserInfoData.m_strResult);
					// If parsing fails or screen_name is missing, the exception skips the next two
					// lines, so OnGetUserInfo receives false.
					UserName = userobj.getString("screen_name");
					userInfo.m_bValid = true;
					userInfo.m_strUserName = UserName;
				}
				catch (JSONException e){
				}
				catch (Throwable e){
				}
			}
			else{
				Log.i("HttpsRequest nRet:", "获取用户信息失败");
			}
			return userInfo;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected void onPostExecute(SinaWeiboLongInfo parameter) {
			
			if(m_bValid){
				((ShareActivity)m_context).ShowFreshAni(false);
				((ShareActivity)m_context).OnGetUserInfo(parameter.m_bValid,
						parameter.m_strUserName);
			}
		}
		
	}
	
	
	/******授权相关函数*******/
	/**
	 * 利用授权返回的code获取Access_Token和用户ID
	 */
	public void GetAccessTokenAndUserId(String code){
		((ShareActivity)m_context).ShowFreshAni(true);
		// The token exchange and the follow-up user lookup run off the UI thread; results come
		// back in onPostExecute.
		new GetAccessTokenAsyncTask().execute(code);
	}
	
	public class GetAccessTokenAsyncTask extends AsyncTask<String, Integer, SinaWeiboLongInfo>{

		@Override
		protected SinaWeiboLongInfo doInBackground(String... parameter) {
			SinaWeiboLongInfo userInfo = new SinaWeiboLongInfo();
			HttpsRequest.HttpsRetData retData= HttpsRequest.RequestSinaAccessToken(parameter[0]);
			Log.i("GetAccessTokenAsyncTask:", String.format("%d",retData.m_nRetCode));
			// Only a zero return code leads to parsing; otherwise userInfo keeps its default,
			// invalid state.
			if(retData.m_nRetCode == 0){
				Log.i("GetAccessTokenAsyncTask:", "获取Access_Token成功");
				String AccessToken;
				String UserName = "";
				Log.i("HttpsRequest nRet:", "retData.m_nRetCode == 0");
				String strUserId;
				long nExpiresTime;
				try{
					//利用JSON获取认证token的值
					JSONObject jsonObject = new JSONObject(retData.m_strResult);
					AccessToken = jsonObject.getString("access_token");
					Log.i("GetAccessTokenAsyncTask:", "AccessToken received");
					//利用JSON获取微博用户ID
					strUserId = jsonObject.getString("uid");
					Log.i("GetAccessTokenAsyncTask:", "strUserId is "+ strUserId);
					nExpiresTime = jsonObject.getLong("expires_in");
					String strUrl = System.getProperty("neoidphoto.weibo.url", "https://api.weibo.com") + "/2/users/show.json?access_token="+AccessToken+
							"&uid="+strUserId;
					HttpsRequest.HttpsRetData UserInfoData=HttpsRequest.Request(strUrl);
					// The token is accepted even when this lookup fails, with UserName left empty;
					// only an exception leaves the result invalid.
					if(UserInfoData.m_nRetCode == 0){
						Log.i("GetAccessTokenAsyncTask:", "获取用户信息成功："+ UserInfoData.m_strResult);
						JSONObject userobj = new JSONObject(UserInfoData.m_strResult);
						UserName = userobj.getString("screen_name");
						
					}
					else{
						Log.i("HttpsRequest nRet:", "获取用户信息失败");
					}
					userInfo.m_strAccessToken = AccessToken;
					userInfo.m_strUserName = UserName;
					userInfo.m_strUserId = strUserId;
					userInfo.m_nExpiresTime = nExpiresTime;
					// The fields are filled only after all parsing is done, so any exception above
					// leaves m_bValid false and no field half-set.
					userInfo.m_bValid = true;
				}
				catch (JSONException e){
					Log.i("HttpsRequest nRet:", "JSONException");
				}
				catch (Throwable e){
				}
				Log.i("HttpsRequest nRet:", "finally");
			}
			else{
				Log.i("HttpsRequest nRet:", "获取Access_Token失败");
			}
			
			return userInfo;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected void onPostExecute(SinaWeiboLongInfo parameter) {
			
			if(m_bValid){
				((ShareActivity)m_context).ShowFreshAni(false);
				if(parameter.m_bValid){
					// Replaces the shared static record before it is saved, so IsSinaWeiboLogin
					// and later tasks use the new token.
					m_UserInfo = parameter;
					//同时保存到SharedPreferences
					AccessTokenKeeper.keepSinaWeiboLongInfo(m_context, m_UserInfo);
					((ShareActivity)m_context).OnGetAccessAndUserInfo(true,parameter);
				}
				else{
					((ShareActivity)m_context).OnGetAccessAndUserInfo(false,parameter);
				}
			}
		}
	}
	
}
