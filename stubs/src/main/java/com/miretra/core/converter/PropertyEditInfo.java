// Stand-in for the Miretra platform class PropertyEditInfo: how a property is edited.
package com.miretra.core.converter;

public class PropertyEditInfo
{
    private final Object owner;
    private final String propertyName;

    private PropertyEditInfo(Object owner, String propertyName)
    {
        this.owner = owner;
        this.propertyName = propertyName;
    }

    public static PropertyEditInfo generateDefaultEditInfo(Object owner, String propertyName)
    {
        return new PropertyEditInfo(owner, propertyName);
    }
}
