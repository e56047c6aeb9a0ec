// Stand-in for the Miretra platform class ChainID: identifies a user's conversation.
package com.miretra.core.nlp.text;

public class ChainID
{
    private final String username;

    public ChainID(String username)
    {
        this.username = username;
    }

    public String getUsername()
    {
        return username;
    }
}
