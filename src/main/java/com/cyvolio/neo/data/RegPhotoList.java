/*
 * Keeps one shared in-memory list of photo specifications built from two XML sources. User-added
 * local entries come first, then the public list, taken from the downloaded copy in internal
 * storage when it is non-empty and from the bundled asset otherwise. loadRegListFromServer stores
 * the Handler, Context and message id and starts a download; the onFinish callback saves the
 * download, rebuilds the list and posts it. getRegList loads lazily and returns the live list, so
 * edits by insertLocalItem and deleteLocalItem are seen by every holder. Both of those methods
 * rewrite the local file from the entries flagged local.
 */
package com.cyvolio.neo.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvolio.neo.entity.SalesInfo;
import com.cyvolio.neo.xml.SalesInfoParser;
import com.cyvolio.neo.xml.URLLoader;
import com.cyvolio.neo.xml.XMLParser;
import com.cyvolio.neo.xml.XmlSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RegPhotoList implements URLLoader.OnLoadFinishListener
{
	public static final String TAG = "RegPhotoList";
	
	private List<SalesInfo> mSaleInfoList = new ArrayList<SalesInfo>();
	private Handler mHandler;
	private Context mContext;
	private int mMsgId;
	
	/**
	 * volatile is what makes the double-checked locking below sound, so no thread sees a partly
	 * constructed instance.
	 */
	private static volatile RegPhotoList regPhotoList = null;
	private RegPhotoList()
	{
	    
	}
	
	public static RegPhotoList getInstance()
	{
		if(regPhotoList == null) {
			synchronized(RegPhotoList.class) {
				if(regPhotoList == null) {
					regPhotoList = new RegPhotoList();
				}
			}
		}
		return regPhotoList;
	}
	
	public interface OnListUpdateListener {
		public void onUpdate(List<SalesInfo> lsi);
	}
	
	
	
    public void loadRegListFromServer(Context context, Handler handler, int nMsgid)
    {
    	mHandler = handler;
    	mContext = context;
    	mMsgId = nMsgid;
    	// A system property can replace the list address; otherwise the built-in one is used.
    	String urlString = System.getProperty("neoidphoto.list.url", "http://files.example/android/neoidphoto/reg_photo_list.xml");
    	URLLoader loader = new URLLoader();
        loader.loadUrl(urlString, this);   
    }
    
    private void readLocalFile(){
    	InputStream iStream = null;
    	if(mContext == null){
    		Log.e(TAG, "getreglist null context");
    		return;
    	}
    	// Cleared first so that rereading after a download does not duplicate entries.
    	mSaleInfoList.clear();
    	String localPath = mContext.getFilesDir().getPath() + "/reg_photo_list_local.xml";
		File localFile = new File(localPath);		
		if (localFile.exists() == true && localFile.length() > 0) {
			try {
				InputStream lStream = mContext.openFileInput("reg_photo_list_local.xml");
				List<SalesInfo> lct = (List<SalesInfo>) XMLParser.parser(lStream, new SalesInfoParser());
				lStream.close();
				// An unparsable local file adds no custom specs.
				if (lct != null) {
					for(SalesInfo sl:lct){
						sl.setIsLocal(true);
					}
					// Inserted at index 0 so local entries always precede the public ones.
					mSaleInfoList.addAll(0,lct);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		String urlString = mContext.getFilesDir().getPath() + "/reg_photo_list.xml";
		File publicFile = new File(urlString);
		if (publicFile.exists() == true && publicFile.length() > 0) {
			try {
				iStream = mContext.openFileInput("reg_photo_list.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
		} else {
			try {
				iStream = mContext.getAssets().open("reg_photo_list.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}	
		
		List<SalesInfo> lsi = (List<SalesInfo>) XMLParser.parser(iStream, new SalesInfoParser());
		try {
			if (iStream != null) iStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (lsi != null) {
			mSaleInfoList.addAll(lsi);
		}		
    }
    
    /**
     * 获取证件类型列表
     * @param context
     * @return
     */
    public List<SalesInfo> getRegList(Context context)
    {
    	if(context != null) {
    		mContext = context;
    	}
    	// Loads only while the list is empty; if no context was ever supplied, readLocalFile logs
    	// and returns, and the empty list is returned.
    	if(mSaleInfoList.size() < 1) {
    		readLocalFile();
    	}
    	return mSaleInfoList;
    }

    /**
     * 插入本地证件类型并保存本地列表
     * @param salesInfo
     * @param position
     * @return 已存在同名项时返回1，否则返回0
     */
    public int insertLocalItem(SalesInfo salesInfo, int position)
    {
    	// Clamping example: with 5 items, -3 becomes 1 and 9 becomes 5 (append); with an empty
    	// list, -1 becomes 1 and then 0.
    	if(position < 0){
    		position = 1;
    	}
    	
    	if(position > mSaleInfoList.size()){
    		position = mSaleInfoList.size();
    	}
    	
    	// Names must match exactly; a duplicate returns 1 and leaves both the list and the file
    	// unchanged.
    	for(SalesInfo salInfo:mSaleInfoList){
    		if(salInfo.getNameString().contentEquals(salesInfo.getNameString())){
    			return 1;
    		}
    	}
    	mSaleInfoList.add(position,salesInfo);
    	
    	// Only entries whose local flag is true are written, so an item inserted without that flag
    	// lives in memory only.
    	List<SalesInfo> lct = new ArrayList<SalesInfo>();
		for(SalesInfo sa:mSaleInfoList){
			if(sa.getIsLocal() == true){
				lct.add(sa);
			}
		}
		
		if(lct.size() > 0){
			try {  
	            FileOutputStream fos = mContext.openFileOutput("reg_photo_list_local.xml", Context.MODE_PRIVATE);
	            XmlSaver.writeSalesListToFile(lct, fos);
	            fos.flush();
	            fos.close();
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
		}else{
			String localPath = mContext.getFilesDir().getPath() + "/reg_photo_list_local.xml";
			File localFile = new File(localPath);		
			if (localFile.exists() == true) {
				localFile.delete();
			}
		}
		return 0;
    }
    public int deleteLocalItem(SalesInfo info){
    	// Only the first entry with a matching name is removed, whether it is local or public; the
    	// method returns 0 even when nothing matched.
    	for(int i = 0;i< mSaleInfoList.size();i++){
    		if(info.getNameString().contentEquals(mSaleInfoList.get(i).getNameString()))
    		{
    			mSaleInfoList.remove(i);
    			break;
    		}
    	}
    	List<SalesInfo> lct = new ArrayList<SalesInfo>();
		for(SalesInfo sa:mSaleInfoList){
			if(sa.getIsLocal() == true){
				lct.add(sa);
			}
		}
		if(lct.size() > 0){
			
			try {  
	            FileOutputStream fos = mContext.openFileOutput("reg_photo_list_local.xml", Context.MODE_PRIVATE);
	            XmlSaver.writeSalesListToFile(lct, fos);
	            fos.flush();
	            fos.close();
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
		}else{
			String localPath = mContext.getFilesDir().getPath() + "/reg_photo_list_local.xml";
			File localFile = new File(localPath);		
			if (localFile.exists() == true) {
				localFile.delete();
			}
		}	
		return 0;
    }

	@Override
	public void onFinish(InputStream is) {
		// arg1 codes: 0 means the download was saved, -1 means there was no stream, and -2 means
		// the copy failed.
		int nRet = -2;
		if(is != null){
			try {  
	            FileOutputStream fos = mContext.openFileOutput("reg_photo_list.xml", Context.MODE_PRIVATE);
	  
	            byte[] buf = new byte[1024];  
	            int len = 0;  
	            while ((len = is.read(buf)) != -1) {  
	                fos.write(buf, 0, len);  
	            }  
	            fos.flush();  
	            fos.close(); 
	            nRet = 0;
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
		}else{
			nRet = -1;
		}
		// The list is rebuilt even on failure, from whatever files exist, so the message always
		// carries a list.
		readLocalFile();
		if(mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// Passing null keeps the stored context.
			msg.obj = getRegList(null);
			msg.what = mMsgId;
			msg.arg1 = nRet;
			msg.sendToTarget();
		}
	}
}
