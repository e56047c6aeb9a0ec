// Stand-in for the Miretra platform class FileBasedSynonymTable: a UTF-8 text file of
// "target: synonym, synonym" lines.
package com.miretra.core.nlp.text;

import com.miretra.exceptions.DataSourceException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class FileBasedSynonymTable implements SynonymTable
{
    private String source;
    private Map<String, SynonymList> table;

    public void setSource(String path)
    {
        source = path;
    }

    /** Reads the file, one target a line; blank lines are skipped. */
    public void open() throws DataSourceException
    {
        Map<String, SynonymList> entries = new LinkedHashMap<>();
        try
        {
            for (String line : Files.readAllLines(Paths.get(source), StandardCharsets.UTF_8))
            {
                if (line.trim().length() == 0)
                {
                    continue;
                }
                int colon = line.indexOf(':');
                String target = (colon < 0 ? line : line.substring(0, colon)).trim();
                Vector<String> synonyms = new Vector<>();
                if (colon >= 0)
                {
                    for (String synonym : line.substring(colon + 1).split(","))
                    {
                        if (synonym.trim().length() > 0)
                        {
                            synonyms.add(synonym.trim());
                        }
                    }
                }
                entries.put(target, new SynonymList(synonyms));
            }
        }
        catch (IOException e)
        {
            throw new DataSourceException("Cannot read synonym file " + source + ": " + e);
        }
        table = entries;
    }

    public Enumeration getTargets() throws DataSourceException
    {
        Vector<SynonymTarget> targets = new Vector<>();
        for (String target : openTable().keySet())
        {
            targets.add(new SynonymTarget(target));
        }
        return targets.elements();
    }

    public SynonymList getSynonyms(String targetValue) throws DataSourceException
    {
        return openTable().get(targetValue);
    }

    private Map<String, SynonymList> openTable() throws DataSourceException
    {
        if (table == null)
        {
            throw new DataSourceException("Synonym table " + source + " is not open.");
        }
        return table;
    }
}
