// Stand-in for the Miretra platform interface SynonymTable.
package com.miretra.core.nlp.text;

import com.miretra.exceptions.DataSourceException;

import java.util.Enumeration;

public interface SynonymTable
{
    /** The SynonymTarget of each entry. */
    Enumeration getTargets() throws DataSourceException;

    /** The synonyms of the target with that value, or null when there is none. */
    SynonymList getSynonyms(String targetValue) throws DataSourceException;
}
