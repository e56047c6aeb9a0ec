// Stand-in for the Miretra platform class FieldActuation: a field element holding a value.
package com.miretra.core.nlp.text.action;

public class FieldActuation extends XmlActuation
{
    public FieldActuation(String tag, String text)
    {
        super(tag);
        add(text);
    }
}
