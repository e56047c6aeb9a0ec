/*
 * Acts as its own SAX content handler and records each parse in two ways: vector gets one
 * XMLElement per start tag in document order, and ht maps each element name to a Vector of the
 * trimmed text that followed that tag. The callbacks share elementName, elementValue, current and
 * text across calls. parseXML clears ht first, but nothing clears vector, so it keeps the elements
 * from earlier parses on the same instance.
 */
package com.miretra.apps.poc.Sybase365;

import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GenericXMLParser extends DefaultHandler implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String text;
	private Vector vector = new Vector();

	private String elementName = null;
	/**
	 * Text gathered since the last flush, or null when nothing is pending; it is flushed into ht
	 * under elementName at the next start tag or at document end.
	 */
	private StringBuffer elementValue = null;
	private Hashtable ht = new Hashtable();
	
	public boolean xmlOk = false;
	
	/**
	 * Cleared at the first end tag, so only elements with no child elements get setValue.
	 */
	private XMLElement current = null;
	
	/**
	 * Returns ht itself, so the next call clears the map a caller still holds; any error is
	 * printed and the method returns null.
	 */
	public Hashtable parseXML(String xmlString)
	{	
		elementName = null;
		elementValue = null;
		ht.clear();
		
		try
		{
			
			parseString(xmlString);
			xmlOk = true;
			return ht;
		} catch(IOException ex)
		{
			System.out.println("IOException: " + ex);
			return null;
		} catch(SAXException ex)
		{
			System.out.println("SAXException: " + ex);
			return null;
		} catch(Exception ex)
		{
			System.out.println("Exception: " + ex);
			return null;
		}
	}

	public Vector parseFile(String filename) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		spf.setValidating(false);
		// These two features stop the parser from loading external entity content.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spf.newSAXParser();
		
		XMLReader reader = saxParser.getXMLReader();
		
		FileReader file = new FileReader(filename);
		
		reader.setContentHandler(this);
		try
		{
			reader.parse(new InputSource(file));
		} finally
		{
			file.close();
		}
		
		return vector;
	}	

	public Vector parseString(String xml) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();

		spf.setValidating(false);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		SAXParser saxParser = spf.newSAXParser();
		
		XMLReader reader = saxParser.getXMLReader();
	
		StringReader sr = new StringReader(xml);
		
		reader.setContentHandler(this);//贴上Content Hander
		reader.parse(new InputSource(sr));
		
		return vector;
	}	
	
	private void putVector(String name, String value)
	{
		if(ht.containsKey(name))
		{
			Vector v = (Vector)ht.get(name);
			v.addElement(value);
		} else
		{
			Vector v = new Vector();
			v.addElement(value);
			ht.put(name, v);
		}
	}
	
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		current = new XMLElement(uri, name, qName, atts);

		vector.addElement(current);

		text = new String();
		
		// For <MSISDN>+1</MSISDN>\n<ORIGINATING_ADDRESS>, the buffer holds +1 plus the newline,
		// which is trimmed to +1 and stored under MSISDN when the next tag opens; a container such
		// as <PARAMETERS>\n gets an empty entry.
		if(elementValue != null)
		{
			putVector(elementName, elementValue.toString().trim());
			elementValue = null;
		}
		
		elementName = name;
		if("".equals(elementName))
			elementName = qName;
	}

	public void endElement(String uri, String name, String qName)
	{
		if(current != null && text != null)
			current.setValue(text.trim());

		current = null;

		// An empty buffer here makes a text-less element like <A></A> still store an empty string
		// at the next flush.
		if(elementValue == null)
			elementValue = new StringBuffer("");
	}

	public void endDocument()
	{
		if(elementValue != null)
		{
			putVector(elementName, elementValue.toString().trim());
			elementValue = null;
		}
	}

	public void characters(char[] ch, int start, int len)
	{
		if(current != null && this.text != null)
		{
			String value = new String(ch, start, len);
			text = text + value;
		}
		
		String s = new String(ch, start, len);
		if(elementValue == null)
			elementValue = new StringBuffer(s);
		else
			elementValue.append(s);		
	}

	public static void main(String[] args)
	{
	}
}
