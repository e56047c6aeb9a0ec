// Stand-in for the Miretra platform class Claim: an agent's claim on part of the input.
package com.miretra.core.nlp.text;

import com.miretra.coreBase.nlp.text.FocusBase;
import com.miretra.coreBase.nlp.text.claim.ConnectionBase;

public class Claim
{
    private final Input input;
    final AgentPolicyID policyID;
    private final FocusBase focus;
    final ConnectionBase connection;
    private TokenizedText matched;
    private TokenizedText target;

    public Claim(Input input, AgentPolicyID policyID, FocusBase focus, ConnectionBase connection)
    {
        this.input = input;
        this.policyID = policyID;
        this.focus = focus;
        this.connection = connection;
    }

    public Input getInput()
    {
        return input;
    }

    public FocusBase getFocus()
    {
        return focus;
    }

    public TokenizedText getMatched()
    {
        return matched;
    }

    public void setMatched(TokenizedText matched)
    {
        this.matched = matched;
    }

    public TokenizedText getTarget()
    {
        return target;
    }

    public void setTarget(TokenizedText target)
    {
        this.target = target;
    }
}
