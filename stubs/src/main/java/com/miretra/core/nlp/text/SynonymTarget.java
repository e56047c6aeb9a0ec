// Stand-in for the Miretra platform class SynonymTarget.
package com.miretra.core.nlp.text;

public class SynonymTarget
{
    private final String targetValue;

    SynonymTarget(String targetValue)
    {
        this.targetValue = targetValue;
    }

    public String getTargetValue()
    {
        return targetValue;
    }
}
