/*
 * Runs a namespace-aware SAX parse of a byte stream with a supplied XMLLoaderHandler, and returns
 * whatever that handler collected, or null if setup or parsing throws.
 */
package com.cyvolio.neo.xml;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class XMLParser {
	private static final String TAG = "XMLLoader";
	
 
	/**
	 * The caller keeps ownership of is; it is not closed here.
	 */
	public static Object parser(InputStream is, XMLLoaderHandler xmlHandler){
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// The handlers match on localName, which a parser fills only when namespace-aware.
		saxFactory.setNamespaceAware(true);
		SAXParser saxParser = null;
		Object object = null;
		try{
			saxParser = saxFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// keep external entities out; ignored where the parser lacks these features
			try{
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception e){
			}
			xmlReader.setContentHandler(xmlHandler);
			InputSource source = new InputSource();
			// The stream is read as UTF-8, the same encoding XmlSaver declares when writing.
			source.setEncoding("utf-8");
			source.setByteStream(is);
			xmlReader.parse(source); //解析输入源
			// getInfo is read only after parse returns, so the handler's state is complete.
			object = xmlHandler.getInfo();
		}catch(Exception e){
			e.printStackTrace();
		} 
		// Stays null when parse throws, even if the handler had already collected some items.
		return object;
	}
	
	 public static boolean XmlSaveToFile(){
		 XmlSerializer serializer = Xml.newSerializer();
		 StringWriter writer = new StringWriter();
		 try{
			 serializer.setOutput(writer);
			 serializer.startDocument("UTF-8", true);
			 
		 }
		 catch(Exception e){}
		 return true;
	 }
}
