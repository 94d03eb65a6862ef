/*
 * Hosts the crop screen. onCreate reads the source path, the target pixel size and the file-size
 * bounds from the launching intent. It gives the path and target size to the crop view and starts
 * an async load along with the display's pixel size. Confirm takes the cropped bitmap from the
 * view, writes it as a JPEG in app-private storage and opens the background-change screen with
 * that path and the forwarded size bounds. The return button and the Back key both go through the
 * same quit prompt.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipActivity extends Activity {

	/**
	 * Both size bounds are kept only so the confirm handler can pass them on unchanged to the next
	 * screen.
	 */
	private int m_nMaxFileSize;
	private int m_nMinFileSize;
	/**
	 * When true, leaving asks for confirmation first, since the camera shot would be discarded;
	 * otherwise the screen closes at once with RESULT_CANCELED.
	 */
	private boolean m_bComeFromCamera;
	
	private void queryUser2Quit()
	{
		if(m_bComeFromCamera)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
			alertDialog.setTitle("是否放弃当前拍摄的照片？");  
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{  
			    public void onClick(DialogInterface dialog, int which)
			    {  
			    	setResult(RESULT_CANCELED);
			    	ClipActivity.this.finish();
			    }  
			});  
			// A null listener just dismisses the dialog and leaves the user on this screen.
			alertDialog.setNegativeButton("取消", null);
			alertDialog.show();
		}
		else
		{
	    	setResult(RESULT_CANCELED);
	    	ClipActivity.this.finish();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clip);
		
		Intent intent = getIntent();
		String strImageFilePath = intent.getStringExtra("strImageFilePath");
		// Defaults apply when the caller omits an extra: a 295x413 output, a maximum of 30 and a
		// minimum of 0.
		final int nDesWidth = intent.getIntExtra("nDesWidth", 295);
		final int nDesHeight = intent.getIntExtra("nDesHeight", 413);
		int nMaxFileSize = intent.getIntExtra("nMaxFileSize", 30);
		int nMinFileSize = intent.getIntExtra("nMinFileSize", 0);
		m_bComeFromCamera = intent.getBooleanExtra("bComeFromCamera", false);
		
		final ClipImageView imgView = (ClipImageView)findViewById(R.id.activity_clip_ImageView);
		// Init allocates the rects and paints that the view's other methods write into, so it runs
		// before the load task is started.
		imgView.Init(strImageFilePath, nDesWidth, nDesHeight);

		m_nMaxFileSize = nMaxFileSize;
		m_nMinFileSize = nMinFileSize;


		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 

		LoadImageAsyncTask asyncTask = new LoadImageAsyncTask();
		asyncTask.SetInfo(imgView, dm.widthPixels, dm.heightPixels);
		asyncTask.execute(strImageFilePath);
		
		Button cancelBtn = (Button)findViewById(R.id.activity_clip_btn_return);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				queryUser2Quit();
			}
			
		});

		Button confirmBtn = (Button)findViewById(R.id.activity_clip_btn_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Bitmap clipBitmap = imgView.GetClipBitmap();
				// A null result means no bitmap was loaded or the source file failed to decode,
				// and the click then does nothing.
				if(clipBitmap != null)
				{
					String strFilePath = getFilesDir().getPath();
					// The name is fixed, so each confirm overwrites the previous crop in
					// app-private storage.
					String strFileName = strFilePath + "/clip_image_temp.jpg";
					
					FileOutputStream outStream = null;
					try
					{
						outStream = new FileOutputStream(strFileName);
						// Quality is 100; the file-size bounds are not applied here, only
						// forwarded.
						clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if(outStream != null)
						{
							try
							{
								outStream.flush();
								outStream.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
					
					Intent intent = new Intent(ClipActivity.this, ChangeBkgActivity.class);
					intent.putExtra("strImageFilePath", strFileName);
					intent.putExtra("nMaxFileSize", m_nMaxFileSize);
					intent.putExtra("nMinFileSize", m_nMinFileSize);
					// This activity is not finished, so returning from the next screen comes back
					// to the crop view.
					startActivity(intent);
				}
			}
			
		});
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
    
    public void onResume()
    {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    public void onPause()
    {    		
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    protected void onDestroy()
    {
    	super.onDestroy();
    	
		ClipImageView imgView = (ClipImageView)findViewById(R.id.activity_clip_ImageView);
		// Recycles the view's display bitmap so its pixel memory is released with the screen.
		imgView.ClearRes();
		System.gc();
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue = false;
		
		// Back is routed to the same quit prompt as the return button instead of the default
		// finish.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			queryUser2Quit();
		}
		else
		{
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
}
