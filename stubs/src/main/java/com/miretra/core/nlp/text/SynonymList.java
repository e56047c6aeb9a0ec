// Stand-in for the Miretra platform class SynonymList.
package com.miretra.core.nlp.text;

import java.util.List;

public class SynonymList
{
    private final List<String> synonyms;

    SynonymList(List<String> synonyms)
    {
        this.synonyms = synonyms;
    }

    /** Whether the value is one of the synonyms, ignoring case. */
    public boolean hasSynonym(String value)
    {
        for (String synonym : synonyms)
        {
            if (synonym.equalsIgnoreCase(value))
            {
                return true;
            }
        }
        return false;
    }
}
