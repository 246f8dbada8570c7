/*
 * Saves one integer id as a small XML document and reads it back. savePersons writes a config
 * element holding a person element with an id attribute, then closes the Writer. getPersons parses
 * such a stream, closes it, and returns the id, or -1 when no person element appears.
 */
package com.weldavel.commons;

import android.util.Xml;

import java.io.InputStream;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SystemXmlTool {
	public static void savePersons(int nid,Writer write) throws Throwable{
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(write);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "config");
		serializer.startTag(null, "person");
		serializer.attribute(null, "id", String.valueOf(nid));
		serializer.endTag(null, "person");
		serializer.endTag(null, "config");
		serializer.endDocument();
		write.flush();
		write.close();
	}
	public static int getPersons(InputStream input)throws Throwable{
		int id=-1;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input,"UTF-8");
		int type = parser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT){
			switch(type){
			case XmlPullParser.START_TAG:
				String nodeName= parser.getName();
				if("person".equals(nodeName)){
					// Reads the first attribute by position, not by name. A later person element
					// overwrites an earlier id, and a non-numeric value throws
					// NumberFormatException.
					id=Integer.parseInt(parser.getAttributeValue(0));
				}
				break;
			}
			type=parser.next();
		}
		input.close();
		return id;
	}
}
