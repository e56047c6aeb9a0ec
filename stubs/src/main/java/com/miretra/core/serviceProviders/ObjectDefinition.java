// Stand-in for the Miretra platform class ObjectDefinition: an object's XML template and fields.
package com.miretra.core.serviceProviders;

import com.miretra.core.nlp.text.action.XmlActuation;

import java.util.Vector;

public class ObjectDefinition
{
    private final XmlActuation xmlTemplate;
    private final Vector fields;

    public ObjectDefinition(XmlActuation xmlTemplate, Vector fields)
    {
        this.xmlTemplate = xmlTemplate;
        this.fields = fields;
    }

    public XmlActuation getXmlTemplate()
    {
        return xmlTemplate;
    }

    /** The FieldDefinitions. */
    public Vector getFields()
    {
        return fields;
    }
}
