// Stand-in for the Miretra platform class FieldValidatorServiceProvider: checks an object's
// fields against its definition.
package com.miretra.serviceProviders;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.serviceProviders.FieldDefinition;
import com.miretra.core.serviceProviders.MissingField;
import com.miretra.core.serviceProviders.ObjectDefinition;

public class FieldValidatorServiceProvider extends AbstractServiceProvider
{
    public boolean processObjectActuationRequest(CommandActuation commandActuation, ObjectActuation objectActuation,
            ObjectDefinition objectDefinition, Results results, ObjectResults objectResults)
    {
        handleInvalidFields(commandActuation, objectActuation, objectDefinition, objectResults);
        handleMissingFields(commandActuation, objectActuation, objectDefinition, objectResults);
        return true;
    }

    /** Checks nothing here. */
    public boolean handleInvalidFields(CommandActuation commandActuation, ObjectActuation objectActuation,
            ObjectDefinition objectDefinition, ObjectResults objectResults)
    {
        return true;
    }

    /** Adds a missing field for each mandatory field the object lacks; true when it added one. */
    public boolean handleMissingFields(CommandActuation commandActuation, ObjectActuation objectActuation,
            ObjectDefinition objectDefinition, ObjectResults objectResults)
    {
        boolean added = false;
        if (objectDefinition != null)
        {
            for (Object field : objectDefinition.getFields())
            {
                FieldDefinition definition = (FieldDefinition) field;
                if (definition.getMandatory() && objectActuation.findXPath(definition.getPath()).size() == 0)
                {
                    objectResults.addMissingField(MissingField.createMissingField(definition));
                    added = true;
                }
            }
        }
        return added;
    }

    public void initializeTo(Object source)
    {
        if (source instanceof FieldValidatorServiceProvider)
        {
            copySettings((FieldValidatorServiceProvider) source);
        }
    }

    public boolean equals(Object obj)
    {
        return obj instanceof FieldValidatorServiceProvider && sameSettings((FieldValidatorServiceProvider) obj);
    }
}
