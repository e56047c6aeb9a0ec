// Stand-in for the Miretra platform class ConnectionBase.
package com.miretra.coreBase.nlp.text.claim;

public class ConnectionBase
{
    private final int value;

    public ConnectionBase(int value)
    {
        this.value = value;
    }
}
