// Stand-in for the Miretra platform class XMLBasedInterpretationAgent: an agent that claims parts
// of the input and actuates them as XML.
package com.miretra.core.agents;

import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.Actuation;
import com.miretra.core.nlp.text.Claim;
import com.miretra.core.nlp.text.ClaimManager;
import com.miretra.core.nlp.text.Input;
import com.miretra.core.nlp.text.action.XmlActuation;

import java.util.Vector;

public abstract class XMLBasedInterpretationAgent
{
    private AgentAddress address;
    private String xmlTag;

    public abstract void generateClaims(Input input, ClaimManager claimManager);

    public abstract Actuation startActuation(Claim claim);

    public void setAddress(AgentAddress address)
    {
        this.address = address;
    }

    public AgentAddress getAddress()
    {
        return address;
    }

    public String getXmlTag()
    {
        return xmlTag;
    }

    public void setXmlTag(String xmlTag)
    {
        this.xmlTag = xmlTag;
    }

    public Vector getPropertyNames()
    {
        Vector names = new Vector();
        names.add("XmlTag");
        return names;
    }

    /** Gives the actuation the XmlTag when one is set. */
    public Actuation applyXMLTags(XmlActuation actuation)
    {
        if (xmlTag != null)
        {
            actuation.setTag(xmlTag);
        }
        return actuation;
    }
}
