// Part of the Miretra platform stand-in, not a platform class itself: what the stand-ins for the
// platform's service-provider bases (database, XML web, field validator) share.
package com.miretra.serviceProviders;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.converter.SynchronizeResult;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.serviceProviders.ObjectDefinition;

import java.util.Objects;
import java.util.Vector;

abstract class AbstractServiceProvider implements ServiceProviderInterface
{
    private String name = getClass().getName();
    private String xPath;
    private Vector objectDefinitions = new Vector();

    public abstract boolean processObjectActuationRequest(CommandActuation commandActuation, ObjectActuation objectActuation,
            ObjectDefinition objectDefinition, Results results, ObjectResults objectResults);

    /**
     * Adds new results for the object and processes it with the definition whose template has the
     * object's tag (null when none has).
     */
    public void processActuationRequest(CommandActuation commandActuation, ObjectActuation objectActuation, Results results)
    {
        ObjectDefinition definition = null;
        for (Object candidate : objectDefinitions)
        {
            ObjectDefinition objectDefinition = (ObjectDefinition) candidate;
            if (definition == null && Objects.equals(objectDefinition.getXmlTemplate().getTag(), objectActuation.getTag()))
            {
                definition = objectDefinition;
            }
        }
        ObjectResults objectResults = new ObjectResults(objectActuation);
        results.addObjectResults(objectResults);
        processObjectActuationRequest(commandActuation, objectActuation, definition, results, objectResults);
    }

    /** Nothing to synchronize against here. */
    public SynchronizeResult synchronize(XMLBasedInterpretationAgent agent)
    {
        return new SynchronizeResult();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getXPath()
    {
        return xPath;
    }

    public void setXPath(String xPath)
    {
        this.xPath = xPath;
    }

    public Vector getObjectDefinitions()
    {
        return objectDefinitions;
    }

    public void setObjectDefinitions(Vector objectDefinitions)
    {
        this.objectDefinitions = objectDefinitions;
    }

    public Vector getPropertyNames()
    {
        Vector names = new Vector();
        names.add("XPath");
        names.add("ObjectDefinitions");
        return names;
    }

    public PropertyEditInfo getPropertyEditInfo(String propertyName)
    {
        return PropertyEditInfo.generateDefaultEditInfo(this, propertyName);
    }

    void copySettings(AbstractServiceProvider source)
    {
        setName(source.getName());
        xPath = source.xPath;
        objectDefinitions = source.objectDefinitions;
    }

    boolean sameSettings(AbstractServiceProvider other)
    {
        return Objects.equals(getName(), other.getName()) && Objects.equals(xPath, other.xPath)
                && Objects.equals(objectDefinitions, other.objectDefinitions);
    }
}
