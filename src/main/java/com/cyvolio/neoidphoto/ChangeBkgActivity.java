/*
 * Loads the image file named in the intent, shows it, and lets the user put it on a white, blue or
 * red background or go back to the original. It then saves it as a JPEG whose quality is picked so
 * the file size lands near a target in KB. Colour changes go to CutoutChangeBkgAsyn, which posts
 * the resulting bitmap to changeBkgHandler; the handler displays it and hides the wait animation.
 * mDestBitmap is the shared working image that calcFileSize encodes. The share button runs
 * TestFileSizeAsyncTask, which searches for a JPEG quality, then opens a popup whose save button
 * copies the last encoded temp file to external storage and opens ShareActivity.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.neo.data.CutoutChangeBkgAsyn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChangeBkgActivity extends Activity {
    private static final String TAG = "ChangeBkgActivity";
    /**
     * Decoded source image. Nothing here draws on it after decoding, so each colour change starts
     * from it; onDestroy recycles it.
     */
    private  Bitmap 				m_bitmap = null;
    private	 	String          m_strFilePath;
    /**
     * Target size limits in KB, taken from the intent (defaults 30 and 0). Only the maximum steers
     * the quality search; the minimum only changes the popup text.
     */
    private		int				m_nMaxFileSize;
    private		int				m_nMinFileSize;
    /**
     * Working image that calcFileSize encodes. It starts as the same object as m_bitmap and
     * becomes a fresh mutable copy on every background-button click.
     */
    private     Bitmap          mDestBitmap = null;
    /**
     * Built lazily on the first call to ShowSaveSizeCfgWnd and reused after that, together with
     * its inflated layout.
     */
    private     PopupWindow     m_SaveSizeCfgWnd = null;
    private     View            m_SaveSizeCfgLayout = null;
    private     Context         m_context = null;
    /**
     * Rounded 100x100 thumbnails of the source, built in onCreate, used as the normal and selected
     * looks of the "original" button.
     */
    private		BitmapDrawable  bitmapDrawableNormal;
    private  	BitmapDrawable  bitmapDrawableDown; 
    private static final int TASK_CHANGE_BKG_COLOR        = 10020;

    /**
     * The handler binds to the looper of the thread that constructs the activity, so bitmaps
     * posted from background work are shown on that thread. Only TASK_CHANGE_BKG_COLOR is handled,
     * and msg.obj must be a Bitmap.
     */
    final Handler changeBkgHandler = new Handler() {
        public void handleMessage(Message msg) {
           if(msg.what == TASK_CHANGE_BKG_COLOR){
        	   Bitmap destBitmap = (Bitmap)msg.obj;
      		   ImageView imgView = (ImageView)findViewById(R.id.activity_changebkg_ImageView);
      		   imgView.setImageBitmap(destBitmap);
      		   ShowFreshAni(false);
           }

        }
    };
    
    // 换背景色响应函数
    View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if( m_bitmap != null ){
				// Copying from the untouched source each time keeps colours from stacking when the
				// user switches between them.
				mDestBitmap = m_bitmap.copy(Bitmap.Config.ARGB_8888, true);
				ShowFreshAni(true);
				int viewid = v.getId();
				// Restoring the original needs no background work, so the copy is shown and the
				// animation is stopped at once.
				if(viewid ==R.id.activity_changebkg_btn_toorigin){
					resetChangeBkgBtn();
					Button changeBkgOrgBtn = (Button)findViewById(R.id.activity_changebkg_btn_toorigin);
					changeBkgOrgBtn.setBackgroundDrawable(bitmapDrawableDown);
					ImageView imgView = (ImageView)findViewById(R.id.activity_changebkg_ImageView);
					imgView.setImageBitmap(mDestBitmap);
					ShowFreshAni(false);
				} else if( viewid == R.id.activity_changebkg_towhite ){
					// Runs asynchronously; the wait animation stays up until changeBkgHandler
					// receives the result.
					new CutoutChangeBkgAsyn().ChangeBkgAsyn(mDestBitmap, 255, 255, 255,changeBkgHandler,TASK_CHANGE_BKG_COLOR);
					// All buttons are reset to their normal look first, so only the clicked one is
					// marked as selected.
					resetChangeBkgBtn();
					Button changeBkgOrgBtn = (Button)findViewById(R.id.activity_changebkg_towhite);
					changeBkgOrgBtn.setBackgroundResource(R.drawable.btn_changebkg_white_bkg_down);
				} else if( viewid == R.id.activity_changebkg_btn_toblue ){
					new CutoutChangeBkgAsyn().ChangeBkgAsyn(mDestBitmap, 67, 142, 219,changeBkgHandler,TASK_CHANGE_BKG_COLOR);
					resetChangeBkgBtn();
					Button changeBkgOrgBtn = (Button)findViewById(R.id.activity_changebkg_btn_toblue);
					changeBkgOrgBtn.setBackgroundResource(R.drawable.btn_changebkg_blue_bkg_down);
				} else if( viewid == R.id.activity_changebkg_btn_tored ){
					new CutoutChangeBkgAsyn().ChangeBkgAsyn(mDestBitmap, 255, 0, 0,changeBkgHandler,TASK_CHANGE_BKG_COLOR);
					resetChangeBkgBtn();
					Button changeBkgOrgBtn = (Button)findViewById(R.id.activity_changebkg_btn_tored);
					changeBkgOrgBtn.setBackgroundResource(R.drawable.btn_changebkg_red_bkg_down);
				}
			}	
		}
	};
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_bkg);
        m_context = this;
        Log.i(TAG, "oncreate");
        // The wait panel starts hidden. The animation set below as the icon background is what
        // ShowFreshAni later casts to AnimationDrawable.
        View waitBkg            = findViewById(R.id.activity_changebkg_waitpanel_bkg);
        waitBkg.setVisibility(View.GONE);
        
        ImageView waitIcon      = (ImageView)findViewById(R.id.activity_changebkg_waitpanel_icon);
        waitIcon.setBackgroundResource(R.drawable.ani_waitting);
        
        Intent intent = getIntent();   		
        m_strFilePath = intent.getStringExtra("strImageFilePath");
        m_nMaxFileSize = intent.getIntExtra("nMaxFileSize", 30);
        m_nMinFileSize = intent.getIntExtra("nMinFileSize", 0);
        
        // Decode failures are swallowed and leave m_bitmap null, which the check below turns into
        // closing the screen.
        try{
     		BitmapFactory.Options options = new BitmapFactory.Options();  
     		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
     		m_bitmap = BitmapFactory.decodeFile(m_strFilePath,options); 
     		// Until a colour button is pressed, saving encodes the original image itself.
     		mDestBitmap = m_bitmap;
 		} catch( Exception e ){
 			
 		} finally{
 			if( m_bitmap != null ){
 		 		ImageView imgView = (ImageView)findViewById(R.id.activity_changebkg_ImageView);
 		 		imgView.setImageBitmap(m_bitmap);
 			}
 		}
        // Without a decoded image there is nothing to change or save, so the screen closes.
        if( m_bitmap == null ){
        	finish();
        	return;
        }
        
		Bitmap         squareBitmap;
		// Centre-crops to a square. For example, 300x400 gives a y offset of (400-300)/2 = 50 and
		// a 300x300 crop.
		if (m_bitmap.getHeight() > m_bitmap.getWidth()){
			squareBitmap = Bitmap.createBitmap(m_bitmap, 0, (m_bitmap.getHeight() - m_bitmap.getWidth())/2, m_bitmap.getWidth(), m_bitmap.getWidth());
		}else{
			squareBitmap = Bitmap.createBitmap(m_bitmap, (m_bitmap.getWidth() - m_bitmap.getHeight())/2, 0, m_bitmap.getHeight(), m_bitmap.getHeight());
		}
		
		// The square is scaled down to 100x100, so both button images below are 100x100.
		Bitmap  thumbBitmap = ThumbnailUtils.extractThumbnail(squareBitmap, 100, 100);
		Bitmap  outBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(),thumbBitmap.getHeight(),Config.ARGB_8888);
		Log.i(TAG, "createt hunmb");
		Canvas  canvas = new Canvas(outBitmap);
		Paint  paint = new Paint();
		Rect   rect = new Rect(0,0,outBitmap.getWidth(),outBitmap.getHeight());
		// The image area is inset 15 px on each side, spanning 15 to 85 in a 100 px thumbnail.
		Rect   rect1 = new Rect(15,15,outBitmap.getWidth()-15,outBitmap.getHeight()-15);
		RectF  rectF = new RectF(rect1);
		paint.setAntiAlias(true);  
		// 画图像 ，只显示在设定的矩形框内，图像显示10像素的弧角
        canvas.drawRoundRect(rectF, 10, 10, paint);
        // With SRC_IN the thumbnail keeps pixels only where the rounded rectangle was just drawn,
        // which clips it to rounded corners.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(thumbBitmap, rect, rect1, paint);
        bitmapDrawableNormal = new BitmapDrawable(getResources(), outBitmap);
        Log.i(TAG, "createt hunmb bitmapDrawableNormal:" + bitmapDrawableNormal.toString());
        
        // Selected-state image: a full-size rounded white plate with the thumbnail drawn 15 px in,
        // then a band cut out between the two.
        Bitmap outBitmap1 = Bitmap.createBitmap(thumbBitmap.getWidth(),thumbBitmap.getHeight(),Config.ARGB_8888);
        Canvas canvas1 = new Canvas(outBitmap1);
        Rect boundRect = new Rect(0,0,outBitmap1.getWidth(),outBitmap1.getHeight());
        RectF    rectF1 = new RectF(boundRect);
        Paint  paint1 = new Paint();
        paint1.setAntiAlias(true);  
        // 画边框，只显示在设定的矩形框内，图像显示10像素的弧角
        canvas1.drawRoundRect(rectF1, 10, 10, paint1); 
        // SRC_IN recolours only the pixels already covered by the rounded shape, turning it white
        // and leaving the corners transparent.
        canvas1.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Rect picrect = new Rect(15,15,outBitmap1.getWidth()-15,outBitmap1.getHeight()-15);
        canvas1.drawBitmap(thumbBitmap, boundRect, picrect, paint1);

        Log.i(TAG, "round angle" );
        // 画内框 ，图像只显示矩型框内
        Paint strokePaint = new Paint( );
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);
        // 裁剪内层图像
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));   
        strokePaint.setStrokeWidth(10);
        strokePaint.setAntiAlias(true);
        Rect strokeRect = new Rect(10,10,outBitmap1.getWidth()-10,outBitmap1.getHeight()-10);
        RectF strokeRectF = new RectF(strokeRect);
        canvas1.drawRoundRect(strokeRectF, 10, 10, strokePaint);
        bitmapDrawableDown = new BitmapDrawable(getResources(), outBitmap1);
        Button cancelBtn = (Button)findViewById(R.id.activity_changebkg_btn_return);
        cancelBtn.setOnClickListener(new View.OnClickListener() { 
        	
			public void onClick(View view) {
				// Closes without a result.
				setResult(RESULT_CANCELED);
				finish();
			}
        });
	     
        Button shareBtn = (Button)findViewById(R.id.activity_changebkg_btn_share);
        shareBtn.setOnClickListener(new View.OnClickListener() { 
        	
			public void onClick(View view) {
				if( m_bitmap != null ){
					ShowFreshAni(true);
					// The quality search runs off the UI thread; the animation is hidden again in
					// onPostExecute.
					new TestFileSizeAsyncTask().execute(m_nMaxFileSize, m_nMinFileSize);
				}	
			}
        });

        Button changeBkgButtonOrg = (Button)findViewById(R.id.activity_changebkg_btn_toorigin);
        changeBkgButtonOrg.setOnClickListener(listener);
        
        Button changeBkgWhiteBtn = (Button)findViewById(R.id.activity_changebkg_towhite);
        changeBkgWhiteBtn.setOnClickListener(listener);
        Button changeBkgBlueBtn = (Button)findViewById(R.id.activity_changebkg_btn_toblue);
        changeBkgBlueBtn.setOnClickListener(listener);
        Button changeBkgRedBtn = (Button)findViewById(R.id.activity_changebkg_btn_tored);
        changeBkgRedBtn.setOnClickListener(listener);
        
        // Initial state shows "original" as the selected option, matching the image shown.
        resetChangeBkgBtn();
    	changeBkgButtonOrg.setBackgroundDrawable(bitmapDrawableDown);
	}
	
	/**
	 * Puts all four colour buttons back to their unselected look; callers then mark one as
	 * selected.
	 */
	public void resetChangeBkgBtn() {
		Button changeBkgWhiteBtn = (Button)findViewById(R.id.activity_changebkg_towhite);
		changeBkgWhiteBtn.setBackgroundResource(R.drawable.btn_changebkg_white_bkg_normal);
        Button changeBkgBlueBtn = (Button)findViewById(R.id.activity_changebkg_btn_toblue);
        changeBkgBlueBtn.setBackgroundResource(R.drawable.btn_changebkg_blue_bkg_normal);
        Button changeBkgRedBtn = (Button)findViewById(R.id.activity_changebkg_btn_tored);
        changeBkgRedBtn.setBackgroundResource(R.drawable.btn_changebkg_red_bkg_normal);
        Button changeBkgButtonOrg = (Button)findViewById(R.id.activity_changebkg_btn_toorigin);
        changeBkgButtonOrg.setBackgroundDrawable(bitmapDrawableNormal);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the decoded source is recycled here.
        if( m_bitmap != null ){
			m_bitmap.recycle();
			m_bitmap = null;
        }	
        System.gc(); // 通知系统回收  
    }
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
    /**
     * Depends on onCreate having set an AnimationDrawable as the icon background; otherwise the
     * cast fails.
     */
    public void ShowFreshAni( boolean bStart ){
    	View waitBkg = findViewById(R.id.activity_changebkg_waitpanel_bkg);        
    	ImageView waitIcon =(ImageView)findViewById(R.id.activity_changebkg_waitpanel_icon);
    	AnimationDrawable frameAnimation = (AnimationDrawable)waitIcon.getBackground();
    	
    	if( bStart )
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
    }
    
    /**
     * Encodes mDestBitmap as JPEG at the given quality (0-100) into one fixed temp file and
     * returns its size in KB. For example, 40960 bytes returns 40.0. The file is overwritten on
     * each call, and the popup's save button copies it, so the last call decides what gets saved.
     */
    private float calcFileSize( int nCompressRatio ){
    	String strFilePath = getFilesDir().getPath();
    	String fileName = new StringBuilder(strFilePath).append("/calc_filesize_temp.jpg").toString();
    	FileOutputStream outStream = null;
    	try{
    		outStream = new FileOutputStream( fileName );
    		mDestBitmap.compress(Bitmap.CompressFormat.JPEG, nCompressRatio, outStream);
    	}catch(FileNotFoundException e) {
    		e.printStackTrace();
   	    }
    	finally{
    		if( outStream != null ){
	    		try{
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    	
    	File   tempFile = new File(fileName);
    	float  fCurFileSize = 0.0f;
    	// If the file was never written, length() is 0 and 0.0 is returned.
    	if( tempFile != null ){
        	long   lFileSize = tempFile.length();
        	fCurFileSize = (float)lFileSize/1024;
    	}
    	
    	return fCurFileSize;
    }
  
    
    /**
     * Copies the file in chunks until read returns -1. Returns false if either file cannot be
     * opened or a read or write fails; errors on close are only logged.
     */
    private boolean copyFile(String oldPath,String newPath) { 
    	boolean  bSuccess = true;
        int byteread = 0;   
        InputStream inStream = null; 
        FileOutputStream fs  = null;
        try { 
            inStream = new FileInputStream(oldPath); 
            fs = new FileOutputStream(newPath); 
            byte[] buffer = new byte[1444]; 
            while ( (byteread = inStream.read(buffer)) != -1) { 
                fs.write(buffer, 0, byteread); 
            } 
        }catch(FileNotFoundException e) {
        	bSuccess = false;
            e.printStackTrace();
        }catch (IOException e) {
        	bSuccess = false;
            e.printStackTrace();
        }finally{
        	try {
        		if( inStream != null ){
					inStream.close();
        		}
        		if( fs != null ){
					fs.close(); 
        		}
			} catch (IOException e) {
				e.printStackTrace();
			} 
        }
        
        return bSuccess;
   } 


    /**
     * nIndex is the JPEG quality for the seekbar, fDefaultSize its encoded size in KB, and the
     * other two are the target limits shown as text.
     */
    private void  ShowSaveSizeCfgWnd( int nIndex, float fDefaultSize, float fMaxFileSize, float fMinFileSize ){
    	if( m_SaveSizeCfgWnd == null )
    	{
    		m_SaveSizeCfgLayout        = getLayoutInflater().inflate(R.layout.layout_savealert_popopwnd, null);
    		m_SaveSizeCfgWnd           = new PopupWindow(m_SaveSizeCfgLayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
    		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
    		m_SaveSizeCfgWnd.setBackgroundDrawable(dw);
    		// Tapping the full-screen layout outside its controls closes the popup.
    		m_SaveSizeCfgLayout.setOnClickListener(new View.OnClickListener() { 
			    public void onClick(View view) { 
			    	m_SaveSizeCfgWnd.dismiss(); 
			    }
    		});

			final TextView progressText = (TextView) m_SaveSizeCfgLayout.findViewById(R.id.layout_savealert_filesize);
    		SeekBar  seekbar = (SeekBar)m_SaveSizeCfgLayout.findViewById(R.id.layout_savealert_seekbar);
			
			seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Each seekbar move re-encodes on the UI thread and rewrites the temp file, so
					// the size shown always belongs to the file that will be saved.
					progressText.setText(String.format("%.2fKB", calcFileSize(progress)));
				}
			});
			Button saveBtn = (Button) m_SaveSizeCfgLayout.findViewById(R.id.layout_savealert_share);  
			saveBtn.setOnClickListener(new View.OnClickListener() {  
				  
			    @Override  
			    public void onClick(View arg0) {  
			    	String strFilePath = getFilesDir().getPath();
			    	String fileName = new StringBuilder(strFilePath).append("/calc_filesize_temp.jpg").toString();
			    	// The destination folder is created under external storage if missing; mkdirs'
			    	// result is not checked, and a failure shows up as a failed copy.
			    	String strSDPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/光影报名照").toString();
			    	File myFile=new File(strSDPath);
			    	myFile.mkdirs();
			    	Time t=new Time("GMT+8");
					t.setToNow(); 
					// format2445 gives a compact date-time string, so each save gets a new name
					// instead of overwriting the last one.
					String strDesFilePath = new StringBuilder(strSDPath).append("/bmz_").append(t.format2445()).append(".jpg").toString();
					boolean  bSuccess = copyFile( fileName, strDesFilePath );
					m_SaveSizeCfgWnd.dismiss();
					// ShareActivity opens only when the copy succeeded; the popup closes in either
					// case.
					if( bSuccess == true )
					{
						Intent intent = new Intent(m_context,ShareActivity.class);
				    	intent.putExtra("strImageFilePath", strDesFilePath);
				    	startActivity(intent);
					}
			    }  
			});
    	}
    	
    	SeekBar  seekbar = (SeekBar)m_SaveSizeCfgLayout.findViewById(R.id.layout_savealert_seekbar);
    	// Runs on every showing, not only the first, so a reused popup reflects the newly chosen
    	// quality.
    	seekbar.setProgress(nIndex);
    	final TextView progressText = (TextView) m_SaveSizeCfgLayout.findViewById(R.id.layout_savealert_filesize);
    	progressText.setText(String.format("%.2fKB", fDefaultSize));
    	
    	TextView fileSizeText = (TextView) m_SaveSizeCfgLayout.findViewById(R.id.layout_savealert_desfilesize);
    	// A minimum below 1 KB counts as no lower bound, so only the upper limit is shown.
    	if( fMinFileSize < 1 )
    	{
    		fileSizeText.setText(String.format("%dKB以内", (int)fMaxFileSize));
    	}
    	else{
    		fileSizeText.setText(String.format("%dKB-%dKB之间", (int)fMinFileSize, (int)fMaxFileSize));
    	}
        m_SaveSizeCfgWnd.showAtLocation((View) findViewById(R.id.activity_changebkg), Gravity.CENTER, 0, 0); 
    }
    

	/**
	 * Searches JPEG qualities 10 to 100 for the highest one whose encoded size stays at or under
	 * the maximum. This assumes size grows with quality. The limits are kept in fields for
	 * onPostExecute.
	 */
	public class TestFileSizeAsyncTask extends AsyncTask<Integer,Integer,Integer>{
		private float m_fMaxFileSize;
		private float m_fMinFileSize;
		
		@Override  
		protected Integer doInBackground(Integer... parameter) { 
				// parameter[0] is the maximum and parameter[1] the minimum, both in KB.
				float fMaxFileSize = parameter[0].intValue();
				float fMinFileSize = parameter[1].intValue();
				m_fMaxFileSize  =  fMaxFileSize;
				m_fMinFileSize  =  fMinFileSize;
				Log.i("TestFileSizeAsyncTask", "fMaxFileSize：" + fMaxFileSize + " fMinFileSize:" + fMinFileSize );
				int l = 10;
				int r = 100;
				// The first probe is (10+100+10)/2 = 60, not the plain midpoint 55.
				int c = (l + r + 10)/2;
				float fCurFileSize = 0;
				while( l <= r )
				{
					fCurFileSize = calcFileSize( c );
					Log.i("TestFileSizeAsyncTask", "l:" + l + " r:" + r + " c:" + c + " fCurFileSize" + fCurFileSize);
					// An exact float match is rare; the loop normally ends when l passes r.
					if( fCurFileSize == fMaxFileSize )
					{
						return c;
					}
					if( fCurFileSize < fMaxFileSize )
					{
						l = c + 1;
					}
					else{
						r = c - 1;
					}
					// Each step moves l to at most r+1 or r to at least l-1, so the loop exits
					// with l = r+1 and c = r. If every quality tried is too large, r falls to 9
					// and quality 9 is returned.
					c = (l + r)/2;
				}
				return c; 
		}  

		@Override  
		protected void onPostExecute(Integer parameter) {  
			ShowFreshAni(false);
		    // Re-encodes at the chosen quality so the temp file and the size shown in the popup
		    // match that quality.
		    float fCurFileSize = calcFileSize( parameter );
		    
		    ShowSaveSizeCfgWnd( parameter, fCurFileSize, m_fMaxFileSize, m_fMinFileSize );     
		}  
		  
		@Override  
		protected void onProgressUpdate(Integer... progress) {  
  
		}
	}  
	

}
