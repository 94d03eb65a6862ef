/*
 * Wraps the Weibo SDK for one Android context. The constructor creates the client with its key,
 * redirect and scopes, and rebuilds the shared static token from what AccessTokenKeeper has
 * stored. Login opens the authorization dialog, and AuthDialogListener handles the result: on
 * success it replaces and persists the token, and on error, cancel or exception it shows a toast.
 */
package com.cyvolio.neoidphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.cyvolio.neo.sinaweibo.AccessTokenKeeper;

public class SinaWeiboShare {

    private Weibo mWeibo;
    private Context m_context;
	
	/**
	 * Both buttons have null listeners, so either one only dismisses the alert; it uses the
	 * context given to the constructor.
	 */
	public void MessageBox(String strTitle,String strContent){
		///生成一个AlertDialog.Builder对象，传入Context上下文对象
		AlertDialog.Builder alertDialog =  new AlertDialog.Builder(m_context);
		///设置要显示的消息
		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(strContent);
		///设置确定按钮，和点击事件
		alertDialog.setPositiveButton("确定", null);
		///设置取消确定按钮和点击事件
		alertDialog.setNegativeButton("取消",null);
		alertDialog.show();
	}
    
	public SinaWeiboShare(Context m_context){
		
		this.m_context = m_context;
		mWeibo = Weibo.getInstance("YOUR_APP_KEY","http://redirect.example/android/share","email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog");
		// Each new instance overwrites the static token with the stored value, replacing any token
		// an earlier login put in memory.
		accessToken = new Oauth2AccessToken(AccessTokenKeeper.readAccessToken(m_context).m_strAccessToken);
		
	}
	
    /**
     * Static, so every instance shares one token; IsSinaWeiboLogin reads it.
     */
    public static Oauth2AccessToken accessToken;
	
    /**
     * This needs some instance to have been constructed first, because only the constructor and a
     * login fill accessToken.
     */
    public boolean IsSinaWeiboLogin(){
    	
    	return accessToken.isSessionValid();
    }
    
    public void Login(){
    	// Inner listener class so callbacks can reach m_context and MessageBox of this instance.
    	mWeibo.anthorize(m_context, new AuthDialogListener());
    }
    
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // A bundle carrying a code shows a message. A token is kept for all instances and
            // stored, so later instances start logged in.
            String code = values.getString("code");
            String token = values.getString("access_token");
            String uid = values.getString("uid");
            String expires_in = values.getString("expires_in");
            if (code != null) {
    			MessageBox("提示","取得认证code: \r\n Code: " + code + " "+token +" "+uid+" "+expires_in);
            }
            // A bundle with a code but no token only shows the message and leaves the current
            // token unchanged.
            if (token != null) {
                accessToken = new Oauth2AccessToken(token);
                // A missing expires_in becomes 0, "3600" becomes 3600L, and a non-numeric value
                // makes Long.parseLong throw NumberFormatException before anything is stored.
                AccessTokenKeeper.keepSinaWeiboLongInfo(m_context, new com.cyvolio.neo.sinaweibo.SinaWeiboShare.SinaWeiboLongInfo(
                        token, expires_in == null ? 0 : Long.parseLong(expires_in), "", uid));
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            // Long toast with the dialog error's message; the token is left unchanged.
            Toast.makeText(m_context,
                    "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(m_context,
                    "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(m_context,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
