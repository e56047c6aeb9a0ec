// Stand-in for the Miretra platform class FieldInfo: describes one column of object results.
package com.miretra.core.nlp.text.action;

public class FieldInfo
{
    private final String name;
    private final String objectName;
    private final String type;
    private final String path;
    private boolean displayable = true;
    private String displayName;
    private boolean formField;
    private String tag;
    private int order;

    public FieldInfo(String name, String objectName, String type, String path)
    {
        this.name = name;
        this.objectName = objectName;
        this.type = type;
        this.path = path;
        this.displayName = name;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean isDisplayable()
    {
        return displayable;
    }

    public void setDisplayable(boolean displayable)
    {
        this.displayable = displayable;
    }

    public void setFormField(boolean formField)
    {
        this.formField = formField;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }
}
