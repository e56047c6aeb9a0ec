// Stand-in for the Miretra platform class FieldDefinition: a field path relative to the object.
package com.miretra.core.serviceProviders;

public class FieldDefinition
{
    private final String path;
    private final boolean mandatory;

    public FieldDefinition(String path, boolean mandatory)
    {
        this.path = path;
        this.mandatory = mandatory;
    }

    public String getPath()
    {
        return path;
    }

    public boolean getMandatory()
    {
        return mandatory;
    }
}
