// Stand-in for the Miretra platform class ClaimManager: collects an agent's outgoing claims.
package com.miretra.core.nlp.text;

public class ClaimManager
{
    private final ClaimList outgoingClaims = new ClaimList();

    public void addOutgoingClaims(ClaimList claimList)
    {
        outgoingClaims.claims.addAll(claimList.claims);
    }

    public ClaimList getOutgoingClaims()
    {
        return outgoingClaims;
    }
}
