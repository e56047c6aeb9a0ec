// Stand-in for the Miretra platform class ObjectResults: the results for one object.
package com.miretra.core.nlp.text.action;

import com.miretra.core.serviceProviders.InvalidField;
import com.miretra.core.serviceProviders.MissingField;

import java.util.ArrayList;
import java.util.List;

public class ObjectResults
{
    private final ObjectActuation objectActuation;
    private FieldInfo[] fieldInfos;
    private final List<List> records = new ArrayList<>();
    private String message;
    private final List<InvalidField> invalidFields = new ArrayList<>();
    private final List<MissingField> missingFields = new ArrayList<>();

    public ObjectResults(ObjectActuation objectActuation)
    {
        this.objectActuation = objectActuation;
    }

    public ObjectActuation getObjectActuation()
    {
        return objectActuation;
    }

    public FieldInfo[] getFieldInfos()
    {
        return fieldInfos;
    }

    public void setFieldInfo(FieldInfo[] fieldInfos)
    {
        this.fieldInfos = fieldInfos;
    }

    public void addRecord(List record)
    {
        records.add(record);
    }

    public List getRecords()
    {
        return records;
    }

    public List getRecord(int index)
    {
        return records.get(index);
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void addInvalidField(InvalidField field)
    {
        invalidFields.add(field);
    }

    public List getInvalidFields()
    {
        return invalidFields;
    }

    public void addMissingField(MissingField field)
    {
        missingFields.add(field);
    }

    public int getMissingFieldsSize()
    {
        return missingFields.size();
    }

    public MissingField getMissingField(int index)
    {
        return missingFields.get(index);
    }
}
