// Stand-in for the Miretra platform class AgentPolicyID.
package com.miretra.core.nlp.text;

import com.miretra.core.kernel.AgentAddress;

public class AgentPolicyID
{
    private final String name;
    private final AgentAddress address;

    public AgentPolicyID(String name, AgentAddress address)
    {
        this.name = name;
        this.address = address;
    }
}
