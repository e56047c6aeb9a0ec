// Stand-in for the Miretra platform class XMLWebReturnFieldInfo: one value an XML web service
// returns, found by an XPath.
package com.miretra.serviceProviders;

import com.miretra.core.nlp.text.action.FieldInfo;

public class XMLWebReturnFieldInfo
{
    private String elementName;
    private String fieldName;
    private String fieldXPath;
    private String objectName;
    private String fieldType;
    private String path;

    public void setElementName(String elementName)
    {
        this.elementName = elementName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getFieldXPath()
    {
        return fieldXPath;
    }

    public void setFieldXPath(String fieldXPath)
    {
        this.fieldXPath = fieldXPath;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public FieldInfo getFieldInfo()
    {
        return new FieldInfo(fieldName, objectName, fieldType, path);
    }
}
