// Stand-in for the Miretra platform class FocusBase: a span of the input, end inclusive.
package com.miretra.coreBase.nlp.text;

public class FocusBase
{
    private final int start;
    private final int end;

    public FocusBase(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    /** The part of the text this focus covers. */
    public String toString(String text)
    {
        return text.substring(start, end + 1);
    }
}
