// Stand-in for the Miretra platform class CommandActuation: a command element holding objects.
package com.miretra.core.nlp.text.action;

public class CommandActuation extends XmlActuation
{
    /** Its index-th object child, or null. */
    public ObjectActuation getObject(int index)
    {
        int count = 0;
        for (Object child : this)
        {
            if (child instanceof ObjectActuation && count++ == index)
            {
                return (ObjectActuation) child;
            }
        }
        return null;
    }
}
