/*
 * Recolours a photo's background in place. The average colour of the top row is taken as the
 * background colour. A flood fill then starts from every border pixel and recolours each connected
 * pixel within the tolerance. The work runs either synchronously through the static method, or on
 * an AsyncTask that posts the same, now modified, Bitmap object to the caller's Handler.
 */
package com.cyvolio.neo.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 换背景的异步线程
 */
public class CutoutChangeBkgAsyn {
	
	/** 与背景色的最大距离（RGB 空间），在此之内的颜色算作背景 */
	private static final int BKG_TOLERANCE = 64;

	/**
	 * 把与照片边缘相连、颜色接近背景色的区域换成给定颜色，人物保持不变。背景色取第一行像素的平均色。
	 */
	public static void ChangeBkgColor(Bitmap bitmap,int red,int green, int blue) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		long r = 0, g = 0, b = 0;
		for (int x = 0; x < w; x++) {
			r += Color.red(pixels[x]);
			g += Color.green(pixels[x]);
			b += Color.blue(pixels[x]);
		}
		// Integer averages of the top row; the width must be at least 1 because r / w divides by
		// it.
		int bkgRed = (int) (r / w), bkgGreen = (int) (g / w), bkgBlue = (int) (b / w);

		// 从四条边出发做泛洪填充
		boolean[] queued = new boolean[w * h];
		// Each index is pushed at most once, since queued is set when it is pushed, so w * h slots
		// always suffice.
		int[] stack = new int[w * h];
		int top = 0;
		for (int i = 0; i < w * h; i++) {
			int x = i % w, y = i / w;
			if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
				queued[i] = true;
				stack[top++] = i;
			}
		}
		int fill = Color.rgb(red, green, blue);
		while (top > 0) {
			int i = stack[--top];
			int dr = Color.red(pixels[i]) - bkgRed;
			int dg = Color.green(pixels[i]) - bkgGreen;
			int db = Color.blue(pixels[i]) - bkgBlue;
			// Squared distances avoid a square root: against background (240,240,240), pixel
			// (200,200,200) gives 3 × 1600 = 4800 > 4096, so it is kept and the fill does not
			// spread through it.
			if (dr * dr + dg * dg + db * db > BKG_TOLERANCE * BKG_TOLERANCE) {
				continue;
			}
			pixels[i] = fill;
			int x = i % w;
			// Left and right become -1 at the row edges so the index cannot wrap into the next
			// row; up and down are dropped by the range check below.
			int[] next = { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w };
			for (int n : next) {
				if (n >= 0 && n < w * h && !queued[n]) {
					queued[n] = true;
					stack[top++] = n;
				}
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}
	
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
	
    /**
     * The task class is an inner class, so it needs this instance; the result arrives as a message
     * whose what is msgid and whose obj is the same Bitmap.
     */
    public void ChangeBkgAsyn(Bitmap mySrcBt,int red,int green, int blue,Handler listener,int msgid) {
    	new ChangeBkgThread(mySrcBt,red,green,blue,listener,msgid).execute();
    }
}
