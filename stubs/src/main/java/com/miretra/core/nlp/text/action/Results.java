// Stand-in for the Miretra platform class Results: the object results of one request.
package com.miretra.core.nlp.text.action;

import java.util.ArrayList;
import java.util.List;

public class Results
{
    private final List<ObjectResults> objectResults = new ArrayList<>();

    public void addObjectResults(ObjectResults results)
    {
        objectResults.add(results);
    }

    public void removeObjectResults(ObjectResults results)
    {
        objectResults.remove(results);
    }

    public ObjectResults getObjectResults(int index)
    {
        return objectResults.get(index);
    }

    public int getObjectResultsSize()
    {
        return objectResults.size();
    }
}
