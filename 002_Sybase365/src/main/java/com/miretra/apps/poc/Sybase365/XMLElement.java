package com.miretra.apps.poc.Sybase365;

import java.io.Serializable;
import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * One element as GenericXMLParser met it: its names, a copy of its attributes (SAX reuses the
 * original) by qualified name, and the text it held.
 */
public class XMLElement implements Serializable
{
	private static final long serialVersionUID = 1L;
	String uri, name, qName, value;
	Hashtable attributes = new Hashtable();

	public XMLElement(String uri, String name, String qName, Attributes atts)
	{
		this.uri = uri;
		this.name = name;
		this.qName = qName;
		for(int i = 0; i < atts.getLength(); i++)
			attributes.put(atts.getQName(i), atts.getValue(i));
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
