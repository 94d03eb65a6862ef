/*
 * Serializes a list of SalesInfo into a RegPhotoList document with one PhotoNode per entry. It
 * uses the same element names SalesInfoParser reads, so a saved file can be parsed back into
 * SalesInfo objects.
 */
package com.cyvolio.neo.xml;

import android.util.Log;
import android.util.Xml;

import com.cyvolio.neo.entity.SalesInfo;

import java.io.FileOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlSaver {
	public static final String TAG = "XmlSaver";
	
	public static boolean writeSalesListToFile(List<SalesInfo> list, FileOutputStream fos){
		XmlSerializer serializer = Xml.newSerializer();
		// A null list throws here, before the try, so the exception reaches the caller instead of
		// a false result.
		Log.i(TAG, "list size:"+list.size());
		try{
			serializer.setOutput(fos, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "RegPhotoList");
			// An empty list yields an empty RegPhotoList element, which parses back to an empty
			// list.
			for(int i = 0; i < list.size(); i++ ){
				serializer.startTag(null, "PhotoNode");
				
				serializer.startTag(null, "SerialNO");
				serializer.text(list.get(i).getSerialNOString());
				serializer.endTag(null, "SerialNO");
				
				serializer.startTag(null, "Name");
				serializer.text(list.get(i).getNameString());
				serializer.endTag(null, "Name");
				
				serializer.startTag(null, "Comment");
				// A null comment throws here, and the catch turns it into a false result.
				serializer.text(list.get(i).getCommentString().toString());
				serializer.endTag(null, "Comment");
				
				serializer.startTag(null, "Width");
				// Numbers are written as plain decimal text with String.valueOf, the form
				// Integer.parseInt expects when the file is read back.
				serializer.text(String.valueOf(list.get(i).getWidth()));
				serializer.endTag(null, "Width");
				
				serializer.startTag(null, "Height");
				serializer.text(String.valueOf(list.get(i).getHeight()));
				serializer.endTag(null, "Height");
				
				serializer.startTag(null, "MinSize");
				serializer.text(String.valueOf(list.get(i).getMinSize()));
				serializer.endTag(null, "MinSize");
				
				serializer.startTag(null, "MaxSize");
				serializer.text(String.valueOf(list.get(i).getMaxSize()));
				serializer.endTag(null, "MaxSize");
				
				serializer.startTag(null, "Pri");
				serializer.text(String.valueOf(list.get(i).getPri()));
				serializer.endTag(null, "Pri");
				
				serializer.startTag(null, "Dpi");
				serializer.text(String.valueOf(list.get(i).getDpi()));
				serializer.endTag(null, "Dpi");
				
				
				serializer.endTag(null, "PhotoNode");
			}
			serializer.endTag(null, "RegPhotoList");
			
			serializer.endDocument();
			// Pushes buffered output into fos; closing fos is left to the caller.
			serializer.flush();
			return true;
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		// A failed write returns false; fos may then hold an unfinished document.
		return false;
	}
}
