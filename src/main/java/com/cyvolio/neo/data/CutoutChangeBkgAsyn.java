package com.cyvolio.neo.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 换背景的异步线程
 */
public class CutoutChangeBkgAsyn {
	
	static {
		System.loadLibrary("cutout_jni");
	}
	
	public static native void ChangeBkgColor(Bitmap bitmap,int red,int green, int blue);
	
	private class ChangeBkgThread extends AsyncTask {
		private int mRed;
		private int mGreen;
		private int mBlue;
		private Bitmap mSrcBtBitmap;
		private int mMsgid;
		private Handler mListener;
		
		ChangeBkgThread(Bitmap Bitmap,int red,int green,int blue,Handler listener,int nMsgid)
		{
			mSrcBtBitmap = Bitmap;
			mRed = red;
			mGreen = green;
			mBlue = blue;
			mListener = listener;
			mMsgid = nMsgid;			
		}
		@Override
		protected Object doInBackground(Object... params) {
			ChangeBkgColor(mSrcBtBitmap,mRed,mGreen,mBlue);
			
			Message si =  mListener.obtainMessage();
			si.obj = mSrcBtBitmap;
			si.what =  mMsgid;
			si.sendToTarget();
			return null;
		}
		
	}
    public CutoutChangeBkgAsyn() {
    }
	
    public void ChangeBkgAsyn(Bitmap mySrcBt,int red,int green, int blue,Handler listener,int msgid) {
    	new ChangeBkgThread(mySrcBt,red,green,blue,listener,msgid).execute();
    }
}
