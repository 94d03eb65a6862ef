/*
 * SAX handler base that exposes its collected result through getInfo.
 */
package com.cyvolio.neo.xml;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLLoaderHandler extends DefaultHandler {
	public abstract Object getInfo(); 
}
