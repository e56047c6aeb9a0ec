// Stand-in for the Miretra platform class MissingField: a mandatory field the object lacks.
package com.miretra.core.serviceProviders;

public class MissingField
{
    private final String path;

    private MissingField(String path)
    {
        this.path = path;
    }

    public static MissingField createMissingField(FieldDefinition definition)
    {
        return new MissingField(definition.getPath());
    }

    public String getPath()
    {
        return path;
    }
}
