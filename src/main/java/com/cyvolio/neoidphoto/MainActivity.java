/*
 * Acts as a splash screen: registers with the WeChat API, starts loading the photo list from the
 * server and reads a first-run flag. After one second a handler message sends a first-time user to
 * the guide; otherwise it goes to the list as soon as the list has loaded, or at most 1.5 seconds
 * later. Both targets finish this activity, so back does not return to it.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.neo.data.RegPhotoList;

public class MainActivity extends Activity {

    /**
     * Read here only, for the isFirstIn flag, which counts as true when the file or key is absent.
     */
    private static final String SHAREDPREFERENCES_NAME = "com.cyvolio.neo.guide.pref";//存储标志的文件
    private static final long SPLASH_DELAY_MILLIS = 1500;
    private static final long SPLASH_DELAY_MILLIS1 = 1000;
    private static final int MSG_LOAD_LIST = 10001;//正常加载列表
    private static final int MSG_DELAY = 10002;//延时
    private static final int MSG_DELAY1 = 10003;//超过1500加载列表

    private static final String m_strWXApp_Id = "YOUR_WX_APP_ID";
    /**
     * Static, so other classes reach the same handle; it is replaced on each onCreate.
     */
    public static IWXAPI api;
    private boolean isFirstIn;
    private Boolean bHasSent;
    private boolean isSecondDelay;
    private static final  String TAG = "MainActivity";
    
    private void regToWx() {
        
        api = WXAPIFactory.createWXAPI(this, m_strWXApp_Id, true);

        // 将该app注册到微信
        api.registerApp(m_strWXApp_Id);
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        regToWx();//向微信注册
        
        // Cleared before the load starts, so a load message arriving at any later time is recorded
        // against fresh flags.
        bHasSent = false;
        isSecondDelay = false;       
        
        //加载列表
        RegPhotoList.getInstance().loadRegListFromServer(this, handler, MSG_LOAD_LIST);
        SharedPreferences preferences = MainActivity.this.getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // Timeline for a returning user: list in at 600 ms means home at 1000 ms; list at 1800 ms
        // means home at 1800 ms; no list means home at 2500 ms anyway.
        handler.sendEmptyMessageDelayed(MSG_DELAY, SPLASH_DELAY_MILLIS1);
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call here is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Load and delay messages can arrive in either order. bHasSent marks the list as loaded and
     * isSecondDelay marks that the first delay ended before it, so whichever arrives last calls
     * goHome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //正常加载列表
            if(msg.what == MSG_LOAD_LIST)
            {
                Log.i(TAG, "handle MSG_LOAD_LIST");
                bHasSent = true;
                if (!isFirstIn && isSecondDelay)
                {
                    goHome();
                }
            }
            else if (msg.what == MSG_DELAY) 
            {
                // First-run users go to the guide at one second whether or not the list has
                // loaded, and later load messages then do nothing because isFirstIn stays true.
                if (isFirstIn) {
                    goGuide();
                } else {
                    if (bHasSent)
                    {
                        goHome();
                    }
                    else{
                        isSecondDelay = true;
                        handler.sendEmptyMessageDelayed(MSG_DELAY1, SPLASH_DELAY_MILLIS);
                    }

                }
            }
            else if (msg.what == MSG_DELAY1) //超过1500 强制加载列表
            {
                // Clearing isSecondDelay keeps a late MSG_LOAD_LIST from calling goHome a second
                // time.
                if (!bHasSent)
                {
                    isSecondDelay = false;
                    goHome();
                }
            }
        }
    };

    private void goHome() {
        Intent intent = new Intent(MainActivity.this, RegListActivity.class);
        MainActivity.this.startActivity(intent);
        MainActivity.this.finish();
    }

    private void goGuide() {
        Intent intent = new Intent(MainActivity.this, GuideActivity.class);
        MainActivity.this.startActivity(intent);
        MainActivity.this.finish();
    }
}
