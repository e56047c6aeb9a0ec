// Stand-in for the Miretra platform class InvalidField: a field that failed validation.
package com.miretra.core.serviceProviders;

public class InvalidField
{
    private String path;
    private String hint;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getHint()
    {
        return hint;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }
}
