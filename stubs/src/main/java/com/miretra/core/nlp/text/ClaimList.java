// Stand-in for the Miretra platform class ClaimList.
package com.miretra.core.nlp.text;

import java.util.ArrayList;
import java.util.List;

public class ClaimList
{
    final List<Claim> claims = new ArrayList<>();

    public void addClaim(Claim claim)
    {
        claims.add(claim);
    }

    public int size()
    {
        return claims.size();
    }

    public Claim getClaim(int index)
    {
        return claims.get(index);
    }
}
