// Stand-in for the Miretra platform class TokenizedText.
package com.miretra.core.nlp.text;

public class TokenizedText
{
    private final String value;

    public TokenizedText(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
