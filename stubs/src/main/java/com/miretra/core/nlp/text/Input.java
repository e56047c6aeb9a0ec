// Stand-in for the Miretra platform class Input: the user's text.
package com.miretra.core.nlp.text;

import com.miretra.coreBase.nlp.text.FocusBase;

public class Input
{
    private final String text;
    private final ChainID chainID;

    public Input(String text, ChainID chainID)
    {
        this.text = text;
        this.chainID = chainID;
    }

    public ChainID getChainID()
    {
        return chainID;
    }

    public String getData()
    {
        return text;
    }

    /** The focus on the characters start to end, end inclusive. */
    public FocusBase getFocus(int start, int end)
    {
        return new FocusBase(start, end);
    }

    public String toString()
    {
        return text;
    }
}
