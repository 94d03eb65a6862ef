/*
 * Builds a list of SalesInfo objects from SAX events for a RegPhotoList document. startElement
 * opens the list or a new PhotoNode item, and gives every other element a fresh text buffer.
 * characters fills that buffer, and endElement copies it into the matching field and appends each
 * closed PhotoNode to the list. The three fields carry state between callbacks, so the events must
 * arrive in document order from a single parse, and getInfo is read only after the parse ends.
 */
package com.cyvolio.neo.xml;

import android.util.Log;

import com.cyvolio.neo.entity.SalesInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SalesInfoParser extends XMLLoaderHandler {
	
	private static final String TAG = "SalesInfoParser";
	
	private SalesInfo mSalesInfo;
	private List<SalesInfo> mInfoList;
	/**
	 * Collects the text of the element being read; it is null after each field closes, so
	 * whitespace between a closing tag and the next opening tag is dropped.
	 */
	private StringBuffer mBuffer;
	
	private static final String NODELIST  = "RegPhotoList";
	private static final String NODENAME  = "PhotoNode";


	private static final String SerialNO   = "SerialNO";
	private static final String Name       = "Name";
	private static final String Comment    = "Comment";
	private static final String WIDTH      = "Width";
	private static final String HEIGHT     = "Height";
	private static final String MinSize    = "MinSize";
	private static final String MaxSize    = "MaxSize";
	private static final String PRI        = "Pri";
	private static final String DPI        = "Dpi";
	
	public SalesInfoParser(){
		Log.i(TAG, "enter salerInfoParser");
	}
	
	@Override
	public Object getInfo() {
		// Null if no RegPhotoList element was opened.
		return mInfoList;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		if(mBuffer != null){
			mBuffer.append(str);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try{
			if(Name.equals(localName)){
				mSalesInfo.setNameString(mBuffer.toString());
				mBuffer = null;
			}
			else if(SerialNO.equals(localName)){
				mSalesInfo.setSerialNOString(mBuffer.toString());
				mBuffer = null;
			}
			else if(Comment.equals(localName)){
				mSalesInfo.setCommentString(mBuffer.toString());
				mBuffer = null;
			}
			else if(WIDTH.equals(localName)){
				// parseInt does not trim, so text such as " 300" throws; the catch below logs it
				// and the setter is skipped, leaving the field as it was.
				mSalesInfo.setWidth(Integer.parseInt(mBuffer.toString()));
				mBuffer = null;
			}
			else if(HEIGHT.equals(localName)){
				mSalesInfo.setHeight(Integer.parseInt(mBuffer.toString()));
				mBuffer = null;
			}
			else if(MaxSize.equals(localName)){
				mSalesInfo.setMaxSize(Integer.parseInt(mBuffer.toString()));
				mBuffer = null;
			}
			else if(MinSize.equals(localName)){
				mSalesInfo.setMinSize(Integer.parseInt(mBuffer.toString()));
				mBuffer = null;
			}
			else if(DPI.equals(localName)){
				mSalesInfo.setDpi(Integer.parseInt(mBuffer.toString()));
				mBuffer = null;
			}
			else if(PRI.equals(localName)){
				mSalesInfo.setPri(Integer.parseInt(mBuffer.toString()));
				mBuffer = null;
			}
			else if(NODENAME.equals(localName)){
				// Needs an enclosing RegPhotoList start, otherwise mInfoList is null and the
				// exception is only logged.
				mInfoList.add(mSalesInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try{
			if(NODELIST.equals(localName)){
				mInfoList = new ArrayList<SalesInfo>();
			}
			if(NODENAME.equals(localName)){
			    mSalesInfo = new SalesInfo();
			}
			else{
				mBuffer = new StringBuffer();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
