// Stand-in for the Miretra platform class ClaimListMerger: joins claims whose focuses overlap.
package com.miretra.core.nlp.text;

import com.miretra.coreBase.nlp.text.FocusBase;

public class ClaimListMerger
{
    /**
     * A new list in which overlapping claims are joined into one claim covering both, carrying
     * the first one's policy, matched and target.
     */
    public ClaimList merge(ClaimList claimList)
    {
        ClaimList merged = new ClaimList();
        for (Claim claim : claimList.claims)
        {
            Claim current = claim;
            int position = -1;
            for (int i = 0; i < merged.claims.size(); )
            {
                Claim earlier = merged.claims.get(i);
                if (overlap(earlier.getFocus(), current.getFocus()))
                {
                    current = join(earlier, current);
                    merged.claims.remove(i);
                    if (position < 0)
                    {
                        position = i;
                    }
                }
                else
                {
                    i++;
                }
            }
            merged.claims.add(position < 0 ? merged.claims.size() : position, current);
        }
        return merged;
    }

    private static boolean overlap(FocusBase a, FocusBase b)
    {
        return a.getStart() <= b.getEnd() && b.getStart() <= a.getEnd();
    }

    private static Claim join(Claim first, Claim second)
    {
        FocusBase focus = new FocusBase(Math.min(first.getFocus().getStart(), second.getFocus().getStart()),
                Math.max(first.getFocus().getEnd(), second.getFocus().getEnd()));
        Claim joined = new Claim(first.getInput(), first.policyID, focus, first.connection);
        joined.setMatched(first.getMatched());
        joined.setTarget(first.getTarget());
        return joined;
    }
}
