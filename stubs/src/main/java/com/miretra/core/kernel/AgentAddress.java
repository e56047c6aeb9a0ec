// Stand-in for the Miretra platform class AgentAddress.
package com.miretra.core.kernel;

public class AgentAddress
{
    private final String name;

    public AgentAddress(String name)
    {
        this.name = name;
    }
}
