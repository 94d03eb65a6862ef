/*
 * Shows the about screen: the window has no title bar, and the version line is filled from the
 * installed package. Three buttons, all routed to onClick by view id, close the screen, send a
 * share intent with promotional text, or open a web page. onResume and onPause report the page to
 * MobclickAgent for usage statistics.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements android.view.View.OnClickListener{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		
		Button btn = (Button)findViewById(R.id.activity_about_btn_return);
		btn.setOnClickListener(this);
		
		btn = (Button)findViewById(R.id.activity_about_btn_share);
		btn.setOnClickListener(this);
		
		btn = (Button)findViewById(R.id.activity_about_btn_weibo);
		btn.setOnClickListener(this);
		
		TextView tv = (TextView)findViewById(R.id.activity_about_version);
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			tv.setText("光影报名照 "+ pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback text used when the package's own info cannot be looked up.
			tv.setText("光影报名照 1.0.1");
		}	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding items, so the menu stays empty.
		return true;
	}
	
	@Override
    public void onClick(View v) {
    	int nId = v.getId();
    	
    	if (nId == R.id.activity_about_btn_return) {
    		finish();
    	} else if(nId == R.id.activity_about_btn_share){
    		Intent intent = new Intent(Intent.ACTION_SEND);  
            intent.putExtra(Intent.EXTRA_TEXT, "光影报名照，轻松一键制作最新考试网上报名考试照片、简历照、证件照，还可以为照片换红白蓝三种底色。下载地址：http://download.example/android/idphoto/IDPhoto_Install.apk");  
            intent.putExtra(Intent.EXTRA_SUBJECT, "光影报名照");  
            intent.setType("text/*");  
            startActivity(intent); 
        }else if(nId == R.id.activity_about_btn_weibo){
    		Intent intent = new Intent();
        	intent.setAction(android.content.Intent.ACTION_VIEW);
        	//设置url
        	Uri content_url = Uri.parse("http://e.weibo.com/exampleaccount");
        	intent.setData(content_url);
        	startActivity(intent);
    	}
    }
	
	 /**
	  * Each onResume pairs with the onPause below, so the analytics session covers only the time
	  * the page is visible.
	  */
	 public void onResume() {
	    	super.onResume();
	    	/** 设置统计页面 */ 
	 		MobclickAgent.onResume(this);
	 	}
	    
	    public void onPause() {
	    	super.onPause();
	    	/** 设置统计页面 */ 
	 		MobclickAgent.onPause(this);
		}
}
