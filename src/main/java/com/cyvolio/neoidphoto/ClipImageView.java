/*
 * A custom View that shows a photo scaled to fit and lets the user drag a crop frame over it; the
 * frame's aspect ratio matches the requested output size. Init must come first, because it stores
 * the source path and target size and allocates the paints and both rects. SetBitmap then fits the
 * bitmap, centres it and places the starting frame. onTouchEvent moves or resizes the frame in
 * view coordinates, and onDraw paints the image, a dark mask outside the frame and corner handles.
 * GetClipBitmap decodes the original file again, turns it by its EXIF angle, maps the frame back
 * to source pixels and scales the cut to the target size.
 */
package com.cyvolio.neoidphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

public class ClipImageView extends View {

	/**
	 * Last touch position; each MOVE uses the difference from it as the drag step.
	 */
	private float m_fCurPosX;
	private float m_fCurPosY;
	private int m_nType;  //0代表未选定，1代表左上，2代表右上，3代表左下，4代表右下,5代表中间
	/**
	 * Target output size in pixels, which is also the fixed aspect ratio that every corner drag
	 * keeps.
	 */
	private float m_fDesWidth;
	private float m_fDesHeight;
	private String m_strFilePath;
	
	private Paint m_Paint;
	/**
	 * Display-sized copy set by SetBitmap; while it is null, onDraw draws nothing and
	 * GetClipBitmap returns null.
	 */
	private Bitmap m_bitmap = null;
	private Paint m_ClipRectBorderPaint; //剪切区域边框画笔
	private Paint m_MaskPaint;	//画边以外区域的画笔
	
	/**
	 * Both rects use view coordinates; GetClipBitmap subtracts the image rect's origin to get
	 * offsets within the image.
	 */
	private RectF m_rClipRect;	//剪切的区域，它是在图像框里面的
	private Rect m_rImageRect;  //图像边框，它是在View里面的
	
	public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public ClipImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ClipImageView(Context context)
	{
		super(context);
	}
	
    /**
     * Falls back to normal orientation when the file has no tag or cannot be read, so a failure
     * means no rotation.
     */
    private int GetImageOrientation(String strFilePath)
    {
    	int nOrientation = ExifInterface.ORIENTATION_NORMAL;
        try
        {
            ExifInterface exif = new ExifInterface(strFilePath);
            nOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        catch (IOException e)
        {
            //读取失败时保持默认方向
        }
        
        return nOrientation;
    }
    
    private Bitmap RotateImage(Bitmap bitmap, int nAngle)
    {
    	Matrix matrix = new Matrix();
    	matrix.setRotate(nAngle);
		// For 90 and 270 the rotation matrix makes the returned bitmap's width and height swapped
		// relative to the input.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
    			bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return newBitmap;
    }
    
    /**
     * Needs the view to be laid out, since it reads getWidth and getHeight, and needs Init first
     * for the rects. Example: a 1080x1600 view and a 3000x2000 image give a 1080x720 copy at top
     * 440. With a 295x413 target the frame starts 720 tall and about 514 wide, centred at left
     * 283. It is then inset by a sixth on each side to about 369..711 by 560..1040.
     */
    public void SetBitmap(Bitmap bitmap)
	{
		int nViewWidth = getWidth();
		int nViewHeight = getHeight();
		
		int nImgWidth = bitmap.getWidth();
		int nImgHeight = bitmap.getHeight();
		
		int nNewWidth = nViewWidth;
		int nNewHeight = nViewHeight;
		
		// An image wider than the view fits the width and derives the height; otherwise the height
		// stays the view height and the next line derives the width, which in the wide case comes
		// back to about the view width.
		if(nImgWidth*1.0/nImgHeight > nViewWidth*1.0/nViewHeight)  //原图长宽比例大于View长宽比例，那么以宽为基准来缩放
		{
			nNewHeight = (int)(nNewWidth*(1.0*nImgHeight)/nImgWidth);
		}
		nNewWidth = (int)(nNewHeight*(1.0*nImgWidth)/nImgHeight);
		
		float scaleWidth = ((float) nNewWidth) / nImgWidth;
		float scaleHeight = ((float) nNewHeight) / nImgHeight;
		// 产生reSize后的Bitmap对象
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
		m_bitmap = resizeBmp;
	
		// Centres the scaled copy in the view; the halves are truncated to whole pixels.
		m_rImageRect.left = (int) ((nViewWidth - m_bitmap.getWidth()) / 2.0);
		m_rImageRect.top = (int) ((nViewHeight - m_bitmap.getHeight()) / 2.0);
		m_rImageRect.right = m_rImageRect.left + m_bitmap.getWidth();
		m_rImageRect.bottom = m_rImageRect.top + m_bitmap.getHeight();
		
		double dImageRatio = m_rImageRect.width()*1.0/m_rImageRect.height();

		//判断采取以高为满足条件还是以宽为比例为满足条件
		if(m_fDesWidth*1.0/m_fDesHeight > dImageRatio)
		{
			// The target is wider than the image, so the frame spans the full image width, its
			// height follows the target ratio and it is centred vertically in the view.
			m_rClipRect.left = m_rImageRect.left;
			m_rClipRect.right = m_rImageRect.right;
			float fClipHeight = m_rClipRect.width()*m_fDesHeight/m_fDesWidth;
			m_rClipRect.top = (nViewHeight - fClipHeight)/2.0f;
			m_rClipRect.bottom = m_rClipRect.top + fClipHeight;
		}
		else
		{
			// Otherwise the frame spans the full image height and its width follows the target
			// ratio.
			m_rClipRect.top = m_rImageRect.top;
			m_rClipRect.bottom = m_rImageRect.bottom;
			float fClipWidth = m_rClipRect.height()*m_fDesWidth/m_fDesHeight;
			m_rClipRect.left = (nViewWidth - fClipWidth)/2.0f;
			m_rClipRect.right = m_rClipRect.left + fClipWidth;
		}
		
		float fClipWidth = m_rClipRect.width();
		float fClipHeight = m_rClipRect.height();
		
		//每边各缩进六分之一
		m_rClipRect.left = m_rClipRect.left + fClipWidth/6.0f;
		m_rClipRect.right = m_rClipRect.right - fClipWidth/6.0f;
		m_rClipRect.top = m_rClipRect.top + fClipHeight/6.0f;
		m_rClipRect.bottom = m_rClipRect.bottom - fClipHeight/6.0f;
		
		invalidate();
		
	}
    
    public void Init(String strFilePath, final int nDesWidth, final int nDesHeight)
    {
    	// No handle is selected until a touch lands on one.
    	m_nType = 0;
    	m_strFilePath = strFilePath;
    	m_fDesWidth = nDesWidth;
    	m_fDesHeight = nDesHeight;
    	
		Resources r = getResources();
		m_Paint = new Paint();
		
		m_ClipRectBorderPaint = new Paint();
		m_ClipRectBorderPaint.setColor(r.getColor(R.color.activity_clip_clipborder_color));
		m_ClipRectBorderPaint.setStrokeWidth(3);
		m_ClipRectBorderPaint.setStyle(Paint.Style.STROKE);   //设置空心
		
		m_MaskPaint = new Paint();
		m_MaskPaint.setStyle(Paint.Style.FILL);//充满  
		// Semi-transparent black, so the image stays visible under the mask.
		m_MaskPaint.setColor(0x77000000);  
		
		m_rClipRect = new RectF();
		// -1 marks both rects as unset; onDraw draws only once a bitmap exists, and SetBitmap sets
		// the bitmap and the rects together.
		m_rClipRect.left = -1.0f;
		m_rClipRect.top = -1.0f;
		m_rClipRect.right = -1.0f;
		m_rClipRect.bottom = -1.0f;
		
		m_rImageRect = new Rect();
		m_rImageRect.left = -1;
		m_rImageRect.top = -1;
		m_rImageRect.right = -1;
		m_rImageRect.bottom = -1;
    }
    
    public void ClearRes()
    {
    	Log.i("NeoIdPhotoLog ", "Enter ClearRes");
    	
    	if(m_bitmap != null)
    	{
    		Log.i("NeoIdPhotoLog ", "Do Bitmap Release");
    		// Recycling frees the pixel memory; nulling the field stops onDraw and GetClipBitmap
    		// from touching the recycled bitmap.
    		m_bitmap.recycle();
    		m_bitmap = null;
    	}
    }
    
    public void MessageBox(String strText)//最普通的AlertDialog  
    {  
        AlertDialog.Builder timeDialog = new AlertDialog.Builder(getContext());  
        timeDialog.setTitle("提示");  
        timeDialog.setMessage(strText);  
        timeDialog.setPositiveButton("confirm", null);  
        timeDialog.setNegativeButton("cancel", null);  
        timeDialog.show();  
    }
    
    /**
     * Works from the file rather than the display copy, so the output keeps source detail; the
     * display copy only shows that something was loaded. Continuing SetBitmap's example: 3000x2000
     * exceeds three times 295x413 on both sides, so it decodes at half size, 1500x1000. The ratio
     * 1500/1080 ≈ 1.389 maps the frame at 369..711 to a cut about 476 pixels wide from x 511,
     * which is then scaled by 295/476 to the target width.
     */
    public Bitmap GetClipBitmap()
    {
    	Bitmap bitmapOrg = null;
    	if(m_bitmap == null)
    	{
    		return null;
    	}
    	
    	int nImgWidth;
    	int nImgHeight;
    	
    	BitmapFactory.Options opts = new BitmapFactory.Options();
    	// The first decode reads only the header bounds and allocates no pixels.
    	opts.inJustDecodeBounds = true;
    	
    	int nOrientation = GetImageOrientation(m_strFilePath);
    	//旋转时高宽是颠倒的
    	BitmapFactory.decodeFile(m_strFilePath, opts);
    	int nOrgWidth = opts.outWidth;
    	int nOrgHeight = opts.outHeight;
    	// For 90 and 270 the stored bounds are sideways, so width and height are swapped before
    	// they are compared with the target.
    	if(nOrientation == ExifInterface.ORIENTATION_ROTATE_90)
    	{
    		nOrgWidth = opts.outHeight;
    		nOrgHeight =  opts.outWidth;
    	}
    	else if(nOrientation == ExifInterface.ORIENTATION_ROTATE_270)
    	{
       		nOrgWidth = opts.outHeight;
        	nOrgHeight =  opts.outWidth;
    	}
    	Log.i("GetClipBitmap", "nSrcWidth:" + nOrgWidth + " nSrcHeight:" + nOrgHeight);
    	Log.i("GetClipBitmap", "m_fDesWidth:" + m_fDesWidth + " m_fDesHeight:" + m_fDesHeight);
    	opts.inJustDecodeBounds = false;
    	// Half-size sampling happens only when both sides exceed three times the target, so the
    	// sampled image still has more than 1.5 times the target's pixels each way.
    	if(nOrgHeight > 3*m_fDesHeight && nOrgWidth > 3*m_fDesWidth)
    	{
    		opts.inSampleSize = 2;   //抽样
    		bitmapOrg = BitmapFactory.decodeFile(m_strFilePath, opts);
    	}
    	else
    	{
    		bitmapOrg = BitmapFactory.decodeFile(m_strFilePath);
    	}
    	// Null when the file is missing or is not a decodable image.
    	if(bitmapOrg == null)
    	{
    		return null;
    	}
    	
    	// Turns the decoded pixels by the tag's angle and recycles each bitmap it replaces.
    	if(nOrientation == ExifInterface.ORIENTATION_ROTATE_90)
    	{
    		Bitmap newBitmap = RotateImage(bitmapOrg, 90);
    		bitmapOrg.recycle();
    		bitmapOrg = newBitmap;
    	}
    	else if(nOrientation == ExifInterface.ORIENTATION_ROTATE_180)
    	{
    		Bitmap newBitmap = RotateImage(bitmapOrg, 180);
    		bitmapOrg.recycle();
    		bitmapOrg = newBitmap;
    	}
    	else if(nOrientation == ExifInterface.ORIENTATION_ROTATE_270)
    	{
    		Bitmap newBitmap = RotateImage(bitmapOrg, 270);
    		bitmapOrg.recycle();
    		bitmapOrg = newBitmap;
    	}
    	   	
    	nImgWidth = bitmapOrg.getWidth();
		nImgHeight = bitmapOrg.getHeight();
		
		Log.i("GetClipBitmap", "nImgWidth:" + nImgWidth + " nImgHeight:" + nImgHeight);
		//求出裁剪框在原图中的坐标，因为图像是缩放过后显示的，所以按原图与显示宽度的比例换算
		float fRatio;
		// One ratio serves both axes because SetBitmap's copy keeps the source aspect ratio to
		// within rounding.
		fRatio = (float) (nImgWidth*1.0/(m_rImageRect.right-m_rImageRect.left));
		float fLeft,fTop,fWidth,fHeight;
		fLeft = (m_rClipRect.left - m_rImageRect.left)*fRatio;
		fTop = (m_rClipRect.top - m_rImageRect.top)*fRatio;
		fWidth = (m_rClipRect.right - m_rClipRect.left)*fRatio;
		fHeight = (m_rClipRect.bottom - m_rClipRect.top)*fRatio;
		
		//判断裁剪宽度和高度
		if(fWidth < 1)
			fWidth = 1;
		if(fHeight < 1)
			fHeight = 1;
			
		//判断裁剪点
		if(fLeft + fWidth > nImgWidth)
			fLeft = nImgWidth - fWidth;
		// Like the check above for the right edge, this pulls the cut back to end at the bottom
		// edge without changing its size.
		if(fTop + fHeight > nImgHeight)
			fTop = nImgHeight - fHeight;
		
		Matrix matrix = new Matrix();
		// The scale uses the truncated size so that a cut of (int) width and height comes out at
		// the target size, for example 295/476 ≈ 0.62.
		float scaleWidth = m_fDesWidth / ((int)fWidth);
		float scaleHeight = m_fDesHeight / ((int)fHeight);
		// 产生reSize后的Bitmap对象
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmapClip = Bitmap.createBitmap(bitmapOrg, (int) fLeft, (int) fTop, (int) fWidth, (int) fHeight, matrix, true);
	
		// Only the scaled cut is returned, and the caller owns it.
		bitmapOrg.recycle();
	
		return bitmapClip;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		float fPosX = event.getX();  //获取当前的屏幕X坐标
		float fPosY = event.getY();  //获取当前的屏幕Y坐标
		
		try
		{
			// Returning true for every event, including failures caught below, keeps this view
			// receiving MOVE and UP after DOWN.
			switch(action)
			{
			case MotionEvent.ACTION_DOWN:
				//按下
				m_nType = 0;
				// Handles are 60-pixel squares centred on the corners. Left is tested before
				// right, so on a frame narrower than 60 the left corners win. A touch inside the
				// frame but away from the corners selects moving the whole frame.
				if(fPosX > m_rClipRect.left - 30 && fPosX < m_rClipRect.left + 30)
				{
					//左上或左下
					if(fPosY > m_rClipRect.top -30 && fPosY < m_rClipRect.top + 30)
					{
						m_nType = 1;
					}
					else if(fPosY > m_rClipRect.bottom -30 && fPosY < m_rClipRect.bottom + 30)
					{
						m_nType = 3;
					}
				}
				else if(fPosX > m_rClipRect.right - 30 && fPosX < m_rClipRect.right + 30)
				{
					if(fPosY > m_rClipRect.top -30 && fPosY < m_rClipRect.top + 30)
					{
						m_nType = 2;
					}
					else if(fPosY > m_rClipRect.bottom -30 && fPosY < m_rClipRect.bottom + 30)
					{
						m_nType = 4;
					}
				}
				else if(fPosX < m_rClipRect.right && fPosX > m_rClipRect.left && fPosY > m_rClipRect.top && fPosY < m_rClipRect.bottom)
				{
					m_nType = 5;
				}
				
				// Stored on every DOWN, so the first MOVE step starts from here even when nothing
				// was hit.
				m_fCurPosX = fPosX;
				m_fCurPosY = fPosY;
				break;
			case MotionEvent.ACTION_UP:
				m_nType = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if(m_nType != 0)
				{
					float fOffsetX = fPosX - m_fCurPosX;
					float fOffsetY = fPosY - m_fCurPosY;
					// The position updates before the checks, so a step rejected below is dropped
					// rather than added to the next one.
					m_fCurPosX = fPosX;
					m_fCurPosY = fPosY;
					
					// A corner drag keeps the opposite corner fixed. The horizontal step sets the
					// width and the height follows the target ratio, so vertical finger motion is
					// ignored.
					if(m_nType == 1)   //左上
					{
						float fLeftVal = m_rClipRect.left + fOffsetX;
						if(fLeftVal < m_rImageRect.left)
						{
							fLeftVal = m_rImageRect.left;
						}
						
						float fWidth = m_rClipRect.right - fLeftVal;
						// With a 295x413 target, a frame 300 wide becomes 300*413/295 = 420 tall.
						float fHeight = fWidth*m_fDesHeight/m_fDesWidth;  //等比例来裁剪
						
						float fLimitLength = 30;   //限制最小长宽
						
						//小于最小长宽或超出图像上边界就不允许移动
						if(fWidth < fLimitLength || fHeight < fLimitLength || m_rClipRect.bottom - fHeight < m_rImageRect.top)
						{
							// A rejected step leaves the frame unchanged and skips the redraw.
							return true;
						}
						m_rClipRect.left = fLeftVal;
						m_rClipRect.top = m_rClipRect.bottom - fHeight;
					}
					else if(m_nType == 2)   //右上
					{
						float fRightValue = m_rClipRect.right + fOffsetX;
						if(fRightValue > m_rImageRect.right)
						{
							fRightValue = m_rImageRect.right;
						}
						
						float fWidth = fRightValue - m_rClipRect.left;
						float fHeight = fWidth*m_fDesHeight/m_fDesWidth;  //等比例来裁剪
						
						float fLimitLength = 30;   //限制最小长宽
						
						//小于最小长宽或超出图像上边界就不允许移动
						if(fWidth < fLimitLength || fHeight < fLimitLength || m_rClipRect.bottom - fHeight < m_rImageRect.top)
						{
							return true;
						}
						m_rClipRect.right = fRightValue;
						m_rClipRect.top = m_rClipRect.bottom - fHeight;
					}
					else if(m_nType == 3)   //左下
					{
						float fLeftVal = m_rClipRect.left + fOffsetX;
						if(fLeftVal < m_rImageRect.left)
						{
							fLeftVal = m_rImageRect.left;
						}
						
						float fWidth = m_rClipRect.right - fLeftVal;
						float fHeight = fWidth*m_fDesHeight/m_fDesWidth;  //等比例来裁剪
						
						float fLimitLength = 30;   //限制最小长宽
						
						//小于最小长宽或超出图像下边界就不允许移动
						if(fWidth < fLimitLength || fHeight < fLimitLength || m_rClipRect.top + fHeight > m_rImageRect.bottom)
						{
							return true;
						}
						m_rClipRect.left = fLeftVal;
					    m_rClipRect.bottom = m_rClipRect.top + fHeight;
					}
					else if(m_nType == 4)   //右下
					{
						float fRightValue = m_rClipRect.right + fOffsetX;
						if(fRightValue > m_rImageRect.right)
						{
							fRightValue = m_rImageRect.right;
						}
						
						float fWidth = fRightValue - m_rClipRect.left;
						float fHeight = fWidth*m_fDesHeight/m_fDesWidth;  //等比例来裁剪
						
						float fLimitLength = 30;   //限制最小长宽
						
						//小于最小长宽或超出图像下边界就不允许移动
						if(fWidth < fLimitLength || fHeight < fLimitLength || m_rClipRect.top + fHeight > m_rImageRect.bottom)
						{
							return true;
						}
						m_rClipRect.right = fRightValue;
						m_rClipRect.bottom = m_rClipRect.top + fHeight;
					}
					else if(m_nType == 5)  //中间
					{
						// A move keeps the frame's size: the leading edge is clamped to the image
						// and the opposite edge follows, so the frame slides along the border
						// instead of shrinking.
						if(fOffsetX < 0)
						{
							float fWidth = m_rClipRect.width();
							m_rClipRect.left += fOffsetX;
							if(m_rClipRect.left < m_rImageRect.left)
							{
								m_rClipRect.left = m_rImageRect.left;
							}
							m_rClipRect.right = m_rClipRect.left + fWidth;
						}
						else
						{
							float fWidth = m_rClipRect.width();
							m_rClipRect.right += fOffsetX;
							if(m_rClipRect.right > m_rImageRect.right)
							{
								m_rClipRect.right = m_rImageRect.right;
							}
							m_rClipRect.left = m_rClipRect.right - fWidth;
						}
						
						if(fOffsetY < 0)
						{
							float fHeight = m_rClipRect.height();
							m_rClipRect.top += fOffsetY;
							if(m_rClipRect.top < m_rImageRect.top)
							{
								m_rClipRect.top = m_rImageRect.top;
							}
							m_rClipRect.bottom = m_rClipRect.top +  fHeight;
						}
						else
						{
							float fHeight = m_rClipRect.height();
							m_rClipRect.bottom += fOffsetY;
							if(m_rClipRect.bottom > m_rImageRect.bottom)
							{
								m_rClipRect.bottom = m_rImageRect.bottom;
							}
							m_rClipRect.top = m_rClipRect.bottom - fHeight;
						}
					}
					
					// Redraws only after a drag; DOWN and UP change nothing visible.
					invalidate();
				}
			}
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

    	return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn until SetBitmap has run, because the rects hold -1 before then.
		if(m_bitmap != null)
		{		
			//绘制图像
			canvas.drawBitmap(m_bitmap, m_rImageRect.left, m_rImageRect.top, m_Paint);
			
			//剪切区域以外的部分画上遮罩
			canvas.drawRect(m_rImageRect.left,m_rImageRect.top, m_rClipRect.left, m_rImageRect.bottom, m_MaskPaint);
			
			// Four mask bands: full-height strips to the left and right of the frame, plus top and
			// bottom bands between its sides, so no area is darkened twice.
			canvas.drawRect(m_rClipRect.left,m_rImageRect.top, m_rClipRect.right, m_rClipRect.top, m_MaskPaint);
			
			canvas.drawRect(m_rClipRect.right,m_rImageRect.top, m_rImageRect.right, m_rImageRect.bottom, m_MaskPaint);
			
			canvas.drawRect(m_rClipRect.left,m_rClipRect.bottom, m_rClipRect.right, m_rImageRect.bottom, m_MaskPaint);
			
			canvas.drawRect(m_rClipRect, m_ClipRectBorderPaint);
			// Radius-10 circles mark the corners that the touch code treats as handles.
			canvas.drawCircle(m_rClipRect.left, m_rClipRect.top, 10, m_ClipRectBorderPaint);
			canvas.drawCircle(m_rClipRect.left, m_rClipRect.bottom, 10,m_ClipRectBorderPaint);
			canvas.drawCircle(m_rClipRect.right, m_rClipRect.top, 10,m_ClipRectBorderPaint);
			canvas.drawCircle(m_rClipRect.right, m_rClipRect.bottom, 10,m_ClipRectBorderPaint);
		}
	}
}
