/*
 * Loads an image file off the UI thread, shrinking it while decoding so it roughly fits a target
 * size and turning it upright from its EXIF orientation tag, then hands the bitmap to a
 * ClipImageView on the UI thread. SetInfo must run before execute, because doInBackground reads
 * the target size it stores and onPostExecute reads the view it stores.
 */
package com.cyvolio.neoidphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {

    private ClipImageView m_ImageView;
    private int m_nWidth;
    private int m_nHeight;
    
    /**
     * Falls back to normal orientation when the file can't be read or has no orientation tag, so
     * the caller then skips rotation.
     */
    private int GetImageOrientation(String strFilePath)
    {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(strFilePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException io) {
        }
        return orientation;
    }

    /**
     * Runs on the UI thread; the bitmap is dropped if no view was set or the view has no context.
     */
    protected void onPostExecute(Bitmap result) {
        if (m_ImageView != null && m_ImageView.getContext() != null) 
            m_ImageView.SetBitmap(result);
    }
    
    protected void onProgressUpdate(Integer... progress) {
        
    }

    protected Bitmap doInBackground(String... parameter) {
        int des_w = m_nWidth;
        int des_h = m_nHeight;
        
        Bitmap bm = null;
        if(parameter[0] != "" )
        {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // First pass fills only outWidth and outHeight, without allocating pixels.
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(parameter[0], newOpts);

            // The sample factor is the larger floored ratio: a 3000x4000 file for an 800x1000
            // target gives width 3 and height 4, so it decodes at a quarter size, 750x1000.
            int heightRatio = (int) Math.floor((float) newOpts.outHeight / des_h);
            int widthRatio = (int) Math.floor((float) newOpts.outWidth / des_w);
            // With both ratios at 0 or 1 the default sample size of 1 decodes at full size.
            if (heightRatio > 1 || widthRatio > 1) {
                newOpts.inSampleSize = (heightRatio > widthRatio ? heightRatio : widthRatio);
            }
            newOpts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(parameter[0], newOpts);
            
            //图片旋转
            int orientation = GetImageOrientation(parameter[0]);
            Log.i("GetClipBitmap", "Orientation is " + orientation);
            // Each turn makes a rotated copy and frees the decoded original right away, so only
            // one full bitmap stays alive.
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90) //图片顺时针旋转90度
            {
                Bitmap rotatedBitmap = RotateImage(bm, 90);
                bm.recycle();
                bm = rotatedBitmap;
            }
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) //图片顺时针旋转180度
            {
                Bitmap rotatedBitmap = RotateImage(bm, 180);
                bm.recycle();
                bm = rotatedBitmap;
            }
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) //图片顺时针旋转270度
            {
                Bitmap rotatedBitmap = RotateImage(bm, 270);
                bm.recycle();
                bm = rotatedBitmap;
            }
        }
        return bm;
    }

    private Bitmap RotateImage(Bitmap bitmap, int angle)
    {
        /* 创建操作图片用的matrix对象 */
        Matrix matrix = new Matrix();
         
        /* 执行图片的旋转动作 */
        matrix.setRotate(angle);
        
        /*创建新的图片*/
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
               bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        
        return resizedBitmap;
    }
    
    public void SetInfo(ClipImageView iv, int nWidth, int nHeight)
    {
        m_ImageView = iv;
        m_nWidth = nWidth;
        m_nHeight = nHeight;
    }
}
