/*
 * Shows where the photo was saved and a grid of share targets, then sends the photo through an
 * email app, a system chooser, WeChat or Sina Weibo, or starts a QQ login. ShareGridAdapter calls
 * the public Share methods when a cell is clicked. The Weibo flow runs through a SinaWeiboShare
 * object, and the results of that flow land in OnGetUserInfo, OnGetAccessAndUserInfo and
 * OnSinaWeiboShareCmp. The photo path comes from the launching intent's "strImageFilePath" extra
 * and is kept in m_strFilePath for the email, chooser, WeChat and Weibo paths. QQ login results
 * only arrive because onActivityResult forwards them to the Tencent instance created in onCreate.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.neo.data.QQLoginInfoKeeper;
import com.cyvolio.neo.sinaweibo.AccessTokenKeeper;
import com.cyvolio.neo.sinaweibo.SinaWeiboShare;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {
    /**
     * Built on the first ShowSinaWeiboShareWnd call and reused after that. The layout field below
     * keeps the popup's views so later calls can refresh them.
     */
    private PopupWindow m_SinaWeiboShareWnd = null;
    private View m_SinaWeiboShareWndLayout = null;
    /**
     * Set to this in onCreate. Inner listeners, toasts and the token keepers use it.
     */
    private Context m_context;                  // 声明一个上下文对象
    private String m_strFilePath;               // 照片存储位置

    private Handler handler = new Handler();
	/**
	 * Null until ShareToSinaWeibo runs, and replaced on every call to it. The popup buttons and
	 * onDestroy use whichever instance was created last.
	 */
	private SinaWeiboShare sinaWeiboObj;		// 新浪微博接口

	private Tencent mTencent;
	/**
	 * Permission scope passed to mTencent.login.
	 */
	private static String m_QQScope = "get_user_info";		// 需要的腾讯登陆权限
	
	/**
	 * Shows a dialog without blocking the caller. Both buttons only dismiss it.
	 */
	public void MessageBox(String strTitle, String strContent)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strContent);
        alertDialog.setPositiveButton("确定", null);
        alertDialog.setNegativeButton("取消", null);
        alertDialog.show();
	}
	
	/**
	 * The cast to AnimationDrawable works only because onCreate set ani_waitting as the icon
	 * background. Hiding the views with GONE also frees their layout space.
	 */
	public void ShowFreshAni(boolean bStart)
	{
		View waitBkg = this.findViewById(R.id.activity_share_waitpanel_bkg);
		ImageView waitIcon = (ImageView) findViewById(R.id.activity_share_waitpanel_icon);
		AnimationDrawable frameAnimation = (AnimationDrawable) waitIcon.getBackground();
		
		if(bStart)
		{
			waitBkg.setVisibility(View.VISIBLE);
			waitIcon.setVisibility(View.VISIBLE);
			frameAnimation.start();
		}
		else
		{
			waitBkg.setVisibility(View.GONE);
			waitIcon.setVisibility(View.GONE);
			frameAnimation.stop();
		}
		
		return;
	}
	
	/**
	 * Plain holder for a QQ session. The no-argument form uses empty strings, which LoginQQ reads
	 * as "nothing saved".
	 */
	public static class QQLoginInfo
	{
		public String m_strAccessToken;
		public String m_strOpenId;
		public String m_expires_in;
		
		public QQLoginInfo(String strAccessToken,String strOpenId, String strExpires_in)
		{
			m_strAccessToken = strAccessToken;
			m_strOpenId = strOpenId;
			m_expires_in = strExpires_in;
		}
		
		public QQLoginInfo()
		{
			m_strAccessToken = "";
			m_strOpenId = "";
			m_expires_in = "";
		}
	}
	
	/**
	 * Sends an asynchronous request through mTencent. It relies on the token and openid that
	 * LoginQQ restored or obtained.
	 */
	private void GetQQUserInfo()
	{
		Log.i("GetQQUserInfo","start");
		mTencent.requestAsync("user/get_user_info", null, "GET", new BaseApiListener("get_user_info", false) {
			@Override
			public void onComplete(JSONObject response, Object state) {
			}
		}, null);
	}
	
	/**
	 * Restores any saved QQ session. If the session is valid it fetches user info straight away;
	 * otherwise it opens the login UI, whose result comes back through onActivityResult to the
	 * listener below.
	 */
	private void LoginQQ()
	{
		Log.i("LoginQQ","start");
		
		// 登陆
        	IUiListener listener = new BaseUiListener() {
    			@Override
    			protected void doComplete(JSONObject values) {
    				// getString throws at the first missing key, so every field after it stays
    				// null. The finally block then decides success from whatever was read.
    				String strAccessToken = null;
    				String strOpenId = null;
    				String strExpires = null;
    				try {
    					strAccessToken = values.getString("access_token");
    					strOpenId = values.getString("openid");
    					strExpires = values.getString("expires_in");
    				} catch (JSONException e) 
    				{
    					Log.i("LoginQQ","JSONException");
    				}
    				finally
    				{
    					Log.i("LoginQQ",new StringBuilder("").append(strOpenId).append(" ").append(strExpires).toString());
        				// Success needs only the token and the openid. The expiry is not checked,
        				// so a null expiry is stored as null.
        				if(strAccessToken != null && strOpenId != null)
        				{
        					MessageBox("提示","登陆成功" + strAccessToken + " " + strOpenId + " " + strExpires);
        				
        					QQLoginInfo info = new QQLoginInfo(strAccessToken,strOpenId,strExpires);
        					QQLoginInfoKeeper.keepQQLongInfo(m_context, info);
        					GetQQUserInfo();
        				}
        				else
        				{
        					MessageBox("提示","登陆失败");
        				}
    				}
    			}
    		};
    		
    		
    		// 获取当前用户的登陆信息
    		QQLoginInfo info = QQLoginInfoKeeper.readQQLongInfo(this);
    		Log.i("LoginQQ","已保存的信息" + info.m_strOpenId + " " + info.m_expires_in);
    		// All three saved values must be non-empty before they are restored. For example, a
    		// saved token with an empty expiry restores nothing, and the user is asked to log in.
    		if(!"".equals(info.m_strAccessToken) && !"".equals(info.m_strOpenId) && !"".equals(info.m_expires_in))
    		{
    			mTencent.setAccessToken(info.m_strAccessToken,info.m_expires_in);
    			mTencent.setOpenId(info.m_strOpenId);
    		}
    		
        	// isSessionValid decides which way to go, so a restored but expired token still leads
        	// to the login UI.
        	if(!mTencent.isSessionValid())
        	{
        		mTencent.login(this, m_QQScope, listener);
        	}
        	else
        	{
        		GetQQUserInfo();
        	}
	}
	
	public void ShareToQQAlbum()
	{
		LoginQQ();
	}
	
	/**
	 * If decoding returns null or throws, the method returns early and the view keeps its previous
	 * image.
	 */
	private void ShowImageFileInView(ImageView view,String filePath)
	{
		Bitmap bitmap = null;
        try
        {
        		bitmap = BitmapFactory.decodeFile(m_strFilePath);
        		if (bitmap == null)
        			return;
        }
        catch (Exception e)
        {
        		return;
        }
        view.setImageBitmap(bitmap);
	}
	
	/**
	 * The first call builds the popup and wires its buttons; later calls only refresh the user
	 * name and the image. The default text is set only at build time, so text the user typed stays
	 * between showings.
	 */
	public void ShowSinaWeiboShareWnd(String strUserName)
	{
		if(m_SinaWeiboShareWnd == null)
		{
			m_SinaWeiboShareWndLayout = getLayoutInflater().inflate(R.layout.layout_share_sinaweibo_popupwnd, null);
			// Fills the screen, and the true argument makes the popup focusable so it receives key
			// and touch input.
			m_SinaWeiboShareWnd = new PopupWindow(m_SinaWeiboShareWndLayout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);

			// PopupWindow uses its background drawable for outside-touch and back-key dismissal. A
			// transparent one gives it that without covering the activity.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);   
			m_SinaWeiboShareWnd.setBackgroundDrawable(dw);
			
			// Only taps on the layout's own empty area reach this listener, because the child
			// buttons handle their own clicks.
			m_SinaWeiboShareWndLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					m_SinaWeiboShareWnd.dismiss();
					return;
				}
			});
			
			Button shareBtn = (Button)m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_share);
			Button cancelBtn = (Button)m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_cancel);
			TextView switchBtn = (TextView)m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_switch);
			
			shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TextView editView = (TextView) m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_edit);
					// Reads the edited text at click time and shares it with the photo through the
					// most recent Weibo object.
					sinaWeiboObj.ShareImageMsg(m_strFilePath,editView.getText().toString());
					m_SinaWeiboShareWnd.dismiss();
				}
			});
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					m_SinaWeiboShareWnd.dismiss();
				}
			});
			
			switchBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Switching account clears the stored token and the object's state, then
						// starts a fresh login.
						m_SinaWeiboShareWnd.dismiss();
						//切换账号
						AccessTokenKeeper.clear(m_context);			// 清除之前的数据
						sinaWeiboObj.clear();
						sinaWeiboObj.Login();
					}
				});
			
			// 设置人默认微博内容
			TextView textView = (TextView) m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_edit);
			textView.setText("#光影报名照分享#");
		}
		
		// 设置微博用户名
		TextView textView = (TextView) m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_username);
		textView.setText(strUserName);

		 // 设置要发送的图片
		ImageView imageView = (ImageView) m_SinaWeiboShareWndLayout.findViewById(R.id.share_sinaweibo_pupwnd_image);
		ShowImageFileInView(imageView,m_strFilePath);
		
		// Anchored at the centre of the activity's root view.
		m_SinaWeiboShareWnd.showAtLocation((View) this.findViewById(R.id.activity_share), Gravity.CENTER, 0, 0);
	}
	
	// 是否已经登陆了新浪微博，是的话则要求显示分享窗口，否则打开微博登陆窗口
	public void OnGetUserInfo(boolean bSuccess,String strUserName)
	{
		// A failed user-info lookup is treated as a stale login: the token is cleared and a new
		// login is started.
		if(bSuccess)
			ShowSinaWeiboShareWnd(strUserName);
		else
		{
			AccessTokenKeeper.clear(this);
			sinaWeiboObj.clear();
			sinaWeiboObj.Login();
		}
	}
	
	
	// 是否成功登陆了新浪微博，是的话则要求显示分享窗口，否则提示登陆失败
	public void OnGetAccessAndUserInfo(boolean bSuccess,SinaWeiboShare.SinaWeiboLongInfo parameter)
	{
		// Only the user name from the login result is used here. A failure gives a toast and opens
		// no popup.
		if(bSuccess)
			ShowSinaWeiboShareWnd(parameter.m_strUserName);
		else
			Toast.makeText(m_context, "登陆新浪微博失败！", Toast.LENGTH_LONG).show();
	}
	
	// 新浪微博分享是否成功
	public void OnSinaWeiboShareCmp(boolean bSuccess)
	{
		if(bSuccess)
			MessageBox("提示","分享成功");
		else
			MessageBox("提示","分享失败");
	}
	
	/**
	 * Creates a new Weibo helper on each call. If a login already exists, it fetches the user info
	 * first; otherwise it opens the login.
	 */
	public void ShareToSinaWeibo()
	{
		sinaWeiboObj = new SinaWeiboShare(this);
		
		// 是否已经登陆了微博
		if(sinaWeiboObj.IsSinaWeiboLogin())
		{
			sinaWeiboObj.GetUserInfo();
		}
		else
		{
			sinaWeiboObj.Login();
		}
	}

	public void ShareMore()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "我是邮件内容");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "光影报名照");
		
		String strFilePrefix = "file://";
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.parse(new StringBuilder(strFilePrefix).append(m_strFilePath).toString()));
		emailIntent.setType("image/*");
		 
		emailIntent = Intent.createChooser(emailIntent, "Choose Email Client");

		startActivity(emailIntent);
	}
	
	/**
	 * Tries three things in order: a matching email activity that gets the attachment, then plain
	 * launching of a known email app, then the generic chooser in ShareMore.
	 */
	public void ShareToEmail()
	{
		PackageManager pm = getPackageManager();

		// create the send intent
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "光影报名照");
		String strFilePrefix = "file://";
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.parse(new StringBuilder(strFilePrefix).append(m_strFilePath).toString()));
		shareIntent.setType("image/*");
		shareIntent.setType("message/rfc822");
		
		
		// Gets the list of intents that can be loaded.
		List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
		
		for (ResolveInfo reInfo : resInfos) 
		{
		    String activityName = reInfo.activityInfo.name;
		    String pkgName = reInfo.activityInfo.packageName;
		    Log.i("ShareToEmail",pkgName);
		    // The first listed activity whose package matches wins. Setting an explicit component
		    // skips the chooser.
		    if (pkgName.equals("com.android.email") || pkgName.equals("com.motorola.blur.email"))
		    {
		        shareIntent.setComponent(new ComponentName(pkgName, activityName));
		        startActivity(shareIntent);
		        return;
		    }
		}
			
		// 没有就直接开email
		Intent emailIntent = pm.getLaunchIntentForPackage("com.android.email");
		if(emailIntent != null)
		{
			startActivity(emailIntent);
		}
		else
		{
			Intent newEmailIntent = pm.getLaunchIntentForPackage("com.motorola.blur.email");
			if(newEmailIntent != null)
				startActivity(newEmailIntent);
			else
				ShareMore();			// 没有邮件应用则打开更多操作
		}
		
		return;
	}
	
	/**
	 * An nType of 1 shares to a single chat. Any other value posts to the timeline when the
	 * installed WeChat supports it, and to a chat otherwise.
	 */
	public void ShareToWeiXin(int nType)
	{
		Log.i("ShareToWeiXin","start");
		// MainActivity.api is static and must already be set up by MainActivity before this runs.
		if(MainActivity.api.isWXAppInstalled())
		{
			// 检测是否安装微信
			Log.i("ShareToWeiXin","be installed");
			
			Bitmap bitmap = null;
			WXImageObject imgObj = null;
			
			if(bitmap != null)
			{
				Log.i("ShareToWeiXin","bitmap != null");
				imgObj = new WXImageObject(bitmap);
			}
			else
			{
				// 采用读文件的方式传递图片
				Log.i("ShareToWeiXin","file path is" +m_strFilePath);
				// WeChat receives the image path and reads the file itself.
				imgObj = new WXImageObject();
				imgObj.imagePath = m_strFilePath;
			}

			WXMediaMessage msg = new WXMediaMessage();
			msg.description = "Hello WeiXin";
	        msg.mediaObject = imgObj;
	
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time in milliseconds labels this request, so requests sent in different
	        // milliseconds get different labels.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        
	        if(nType == 1)
	        {
	        		Log.i("ShareToWeiXin","分享给好友");
	        		req.scene = SendMessageToWX.Req.WXSceneSession;
	        	}
	        else
	        {	
	        		Log.i("ShareToWeiXin","分享给朋友圈");
	        	
	        		// 检测是否支持群分享
	        		if (MainActivity.api.getWXAppSupportAPI() >= 0x21020001)
	    			{
	    				req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    			}
	    			else 
	    			{
	    				req.scene = SendMessageToWX.Req.WXSceneSession;
	    			}
	    		}
        		
		        // 调用api接口发送数据到微信
	        Log.i("ShareToWeiXin","执行分享");
	        MainActivity.api.sendReq(req);
		}
		else
		{
			MessageBox("提示","请先安装微信!");
		}
		
		return;
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        m_context = this;
        // If the extra is missing this is null, and the label below then shows "null".
        m_strFilePath = getIntent().getStringExtra("strImageFilePath");					// 照片保存位置
        TextView textView = (TextView) this.findViewById(R.id.activity_share_savepath);
        textView.setText("照片保存在："+ m_strFilePath);
        
        // 隐藏刷新图标
        View waitBkg = this.findViewById(R.id.activity_share_waitpanel_bkg);
        waitBkg.setVisibility(View.GONE);
        ImageView waitIcon = (ImageView) findViewById(R.id.activity_share_waitpanel_icon);
        // Sets the AnimationDrawable that ShowFreshAni later casts and starts.
        waitIcon.setBackgroundResource(R.drawable.ani_waitting);
        
        // 创建按钮网格
		GridView grid = (GridView) findViewById(R.id.activity_share_gridView);
		
		//设置Adapter
		ArrayList<ShareGridInfo> shareGridArray = new ArrayList<ShareGridInfo>();
		
		// These labels must match the strings ShareGridAdapter compares exactly. Their order sets
		// the grid positions.
		shareGridArray.add(new ShareGridInfo("邮件发送",R.drawable.email_logo));
		shareGridArray.add(new ShareGridInfo("微信好友",R.drawable.weixin_logo));
		shareGridArray.add(new ShareGridInfo("微信朋友圈",R.drawable.friend_logo));
		shareGridArray.add(new ShareGridInfo("新浪微博",R.drawable.weibo_logo));
		shareGridArray.add(new ShareGridInfo("更多",R.drawable.more_logo));
		
		ShareGridAdapter adapter = new ShareGridAdapter(this);
		// setList must come before setAdapter, because it also obtains the inflater that getView
		// uses.
		adapter.setList(shareGridArray);
		grid.setAdapter(adapter);

		// 返回首页
		Button frontPageBtn = (Button)this.findViewById(R.id.activity_share_btn_frontpage);
		frontPageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(arg0.getContext(),RegListActivity.class);
				// If RegListActivity is already in the back stack, CLEAR_TOP finishes every
				// activity above it, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return;
			}
		});
			
		// 返回按钮
		Button retBtn = (Button)this.findViewById(R.id.activity_share_btn_return);
		retBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tells the caller the user backed out.
				ShareActivity.this.setResult(RESULT_CANCELED);
				ShareActivity.this.finish();
				return;
			}
		});
		
		// 创建腾讯对象
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the Tencent SDK so the login listener gets called. super is
		// not called.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Subclasses override doComplete to handle a login result. Errors and cancels show a toast
     * built from the UiError fields.
     */
    private class BaseUiListener implements IUiListener {
		public void onComplete(JSONObject response) {
			Log.i("onError:", "");
			doComplete(response);
		}
		
		protected void doComplete(JSONObject values) {

		}

		public void onError(UiError e) {
			Log.i("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
			Toast.makeText(m_context, "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail, Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			Log.i("onCancel", "");
			Toast.makeText(m_context, "取消登陆", Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Sends successful responses to doComplete. The failure callbacks take no action.
     */
    private class BaseApiListener implements IRequestListener {
		 public void onComplete(JSONObject response, Object state) {
			 doComplete(response,state);
		}
		
		protected void doComplete(JSONObject values, Object state) {

		}

		public BaseApiListener(String string, boolean b) {
		}


		@Override
		public void onIOException(IOException e, Object state) {
			
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The null check is needed because sinaWeiboObj exists only after the first Weibo share.
    	if(sinaWeiboObj != null)
    	{
    		sinaWeiboObj.SetValid(false);
    	}
    }
    
    @Override
	public void onResume() {
	    super.onResume();
	    // The analytics resume here is paired with the pause in onPause.
	    MobclickAgent.onResume(this);
	}
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
