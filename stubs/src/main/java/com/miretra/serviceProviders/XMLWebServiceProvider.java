// Stand-in for the Miretra platform class XMLWebServiceProvider: answers objects from an XML
// document fetched from a URL.
package com.miretra.serviceProviders;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.utils.log.LogManager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XMLWebServiceProvider extends AbstractServiceProvider
{
    private static final LogManager log = new LogManager(XMLWebServiceProvider.class);

    private String baseURL;
    private Integer maximumResultsReturned = Integer.valueOf(1);
    /** The XMLWebReturnFieldInfos. */
    protected Vector returnValues = new Vector();

    /** Reads the return values from getURL's document into the object results; false on failure. */
    public boolean processObjectActuationRequest(CommandActuation commandActuation, ObjectActuation objectActuation,
            ObjectDefinition objectDefinition, Results results, ObjectResults objectResults)
    {
        try
        {
            parseDocument(new URL(getURL(objectActuation, objectDefinition)), objectResults, returnValues);
            FieldInfo[] fields = new FieldInfo[returnValues.size()];
            for (int i = 0; i < fields.length; i++)
            {
                fields[i] = ((XMLWebReturnFieldInfo) returnValues.get(i)).getFieldInfo();
            }
            objectResults.setFieldInfo(fields);
            return true;
        }
        catch (Exception e)
        {
            log.error("Unable to read the XML web service for " + objectActuation.getTag() + ": " + e);
            return false;
        }
    }

    /** The base URL plus &path=value for each filled field, the path being the tags below the object joined by dots. */
    public String getURL(ObjectActuation objectActuation, ObjectDefinition objectDefinition)
    {
        StringBuilder url = new StringBuilder(baseURL);
        appendFields(objectActuation, "", url);
        return url.toString();
    }

    /**
     * Reads the XML document (external entities off) and adds rows, row i holding each field's
     * i-th XPath value, up to MaximumResultsReturned rows.
     */
    public void parseDocument(URL url, ObjectResults objectResults, List returnFields) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        Document document;
        try (InputStream in = url.openStream())
        {
            document = factory.newDocumentBuilder().parse(in);
        }
        XPath xpath = XPathFactory.newDefaultInstance().newXPath();
        List<NodeList> columns = new ArrayList<>();
        int rows = 0;
        for (Object field : returnFields)
        {
            NodeList nodes = (NodeList) xpath.evaluate(((XMLWebReturnFieldInfo) field).getFieldXPath(), document,
                    XPathConstants.NODESET);
            columns.add(nodes);
            rows = Math.max(rows, nodes.getLength());
        }
        rows = Math.min(rows, maximumResultsReturned.intValue());
        for (int i = 0; i < rows; i++)
        {
            List<String> record = new ArrayList<>();
            for (NodeList nodes : columns)
            {
                record.add(i < nodes.getLength() ? nodes.item(i).getTextContent().trim() : "");
            }
            objectResults.addRecord(record);
        }
    }

    public Vector getPropertyNames()
    {
        Vector names = super.getPropertyNames();
        names.add("BaseURL");
        names.add("MaximumResultsReturned");
        names.add("ReturnValues");
        return names;
    }

    public void initializeTo(Object source)
    {
        if (source instanceof XMLWebServiceProvider)
        {
            XMLWebServiceProvider other = (XMLWebServiceProvider) source;
            copySettings(other);
            baseURL = other.baseURL;
            maximumResultsReturned = other.maximumResultsReturned;
            returnValues = other.returnValues;
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof XMLWebServiceProvider))
        {
            return false;
        }
        XMLWebServiceProvider other = (XMLWebServiceProvider) obj;
        return sameSettings(other) && Objects.equals(baseURL, other.baseURL)
                && Objects.equals(maximumResultsReturned, other.maximumResultsReturned)
                && Objects.equals(returnValues, other.returnValues);
    }

    public String getBaseURL()
    {
        return baseURL;
    }

    public void setBaseURL(String baseURL)
    {
        this.baseURL = baseURL;
    }

    public Integer getMaximumResultsReturned()
    {
        return maximumResultsReturned;
    }

    public void setMaximumResultsReturned(Integer maximumResultsReturned)
    {
        this.maximumResultsReturned = maximumResultsReturned;
    }

    public Vector getReturnValues()
    {
        return returnValues;
    }

    public void setReturnValues(Vector returnValues)
    {
        this.returnValues = returnValues;
    }

    private static void appendFields(XmlActuation element, String path, StringBuilder url)
    {
        for (Object child : element)
        {
            if (child instanceof XmlActuation)
            {
                XmlActuation field = (XmlActuation) child;
                String fieldPath = path.length() == 0 ? field.getTag() : path + "." + field.getTag();
                String value = field.getText().getValue().trim();
                if (value.length() > 0)
                {
                    url.append('&').append(fieldPath).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                }
                appendFields(field, fieldPath, url);
            }
        }
    }
}
