package com.cyvolio.neo.xml;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLLoader {
	
	private static final String TAG   = "URLLoader";
	
	public void loadUrl(String Url, OnLoadFinishListener listener){
		UrlGet(Url, listener);
	}
	
	private void UrlGet(String url, OnLoadFinishListener listener){
		UrlLoadThread thread = new UrlLoadThread(url, listener);
		thread.execute();
	}
	
	public interface OnLoadFinishListener{
		/**
		 * Runs on the worker thread; the stream is not closed here, and it is null when the
		 * download failed.
		 */
		public void onFinish(InputStream in);
	}
	
	private class UrlLoadThread extends AsyncTask{
		 private String mUrlString;
		 private OnLoadFinishListener mOListener;
			
		 public UrlLoadThread(String Url, OnLoadFinishListener onLoadFinishListener){
			 mUrlString = Url;
			 mOListener = onLoadFinishListener;
			 Log.i(TAG, "download_thread start");
		 }

		@Override
		protected Object doInBackground(Object... args) {
			InputStream isInputStream = null;
			if(mUrlString.startsWith("http://")){
				HttpResponse response = null;
				try{
					HttpGet get = new HttpGet(mUrlString);
					HttpClient client = new DefaultHttpClient();
					response = client.execute(get);
					if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
						HttpEntity entity = response.getEntity();
						isInputStream = entity.getContent();
						Log.i(TAG, "http OK ");
					}
					else{
						isInputStream = null;
					}
				}catch(Exception e){
					Log.e(TAG, "http error ");
					isInputStream = null;
					e.printStackTrace();
				}
			}
			Log.i(TAG, "URLLoadThread Loadcomplete");
			if(mOListener != null){
				mOListener.onFinish(isInputStream);
			}
			// No result is returned, so nothing useful reaches onPostExecute; the callback above
			// is the only output.
			return null;
		}
	  }
}
