// Stand-in for the Miretra platform class HTMLPresentationFormatter: writes an interpretation's
// questions and results as HTML.
package com.miretra.core.io;

import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.InterpretationActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.InvalidField;
import com.miretra.core.serviceProviders.MissingField;

import java.util.List;

public class HTMLPresentationFormatter
{
    protected ExplanationFormatter explanationFormatterImpl = new ExplanationFormatter();
    protected Boolean assignNumbersToAmbiguityChoices = Boolean.FALSE;
    private Results results;

    /** No numbered choices here. */
    protected SynonymTable getNumberedListSynonymTable()
    {
        return null;
    }

    /** For each object results, its validation or missing-field question; then the results. */
    public String format(InterpretationActuation iActuation, Results results, Context context)
    {
        this.results = results;
        StringBuffer presentation = new StringBuffer();
        for (int i = 0; i < results.getObjectResultsSize(); i++)
        {
            ObjectResults objectResults = results.getObjectResults(i);
            CommandActuation command = commandOf(iActuation, objectResults);
            if (!addFieldValidationQuestion(iActuation, command, context, objectResults, presentation))
            {
                addMissingFieldQuestions(iActuation, context, objectResults, presentation);
            }
        }
        addResults(iActuation, context, presentation);
        return presentation.toString();
    }

    /** Each results' message, then its displayable fields and records as a table. */
    protected void addResults(InterpretationActuation interpretationActuation, Context context, StringBuffer presentation)
    {
        for (int i = 0; i < results.getObjectResultsSize(); i++)
        {
            ObjectResults objectResults = results.getObjectResults(i);
            if (objectResults.getMessage() != null)
            {
                presentation.append(objectResults.getMessage()).append("<br>");
            }
            FieldInfo[] fields = objectResults.getFieldInfos();
            List records = objectResults.getRecords();
            if (fields == null || records.isEmpty() || !hasDisplayable(fields))
            {
                continue;
            }
            presentation.append("<table><tr>");
            for (FieldInfo field : fields)
            {
                if (field.isDisplayable())
                {
                    presentation.append("<th>").append(field.getDisplayName()).append("</th>");
                }
            }
            presentation.append("</tr>");
            for (Object record : records)
            {
                List values = (List) record;
                presentation.append("<tr>");
                for (int f = 0; f < fields.length; f++)
                {
                    if (fields[f].isDisplayable())
                    {
                        presentation.append("<td>").append(f < values.size() ? values.get(f) : "").append("</td>");
                    }
                }
                presentation.append("</tr>");
            }
            presentation.append("</table>");
        }
    }

    /** The first invalid field's hint, which becomes the context's topic; false when there is none. */
    protected boolean addFieldValidationQuestion(InterpretationActuation iActuation, CommandActuation commands, Context context, ObjectResults object, StringBuffer presentation)
    {
        List invalidFields = object.getInvalidFields();
        if (invalidFields.isEmpty())
        {
            return false;
        }
        presentation.append(((InvalidField) invalidFields.get(0)).getHint()).append("<br>");
        context.narrowDownTopic = invalidFields.get(0);
        return true;
    }

    /** The question for the first missing field, which becomes the context's topic. */
    protected void addMissingFieldQuestions(InterpretationActuation iActuation, Context context, ObjectResults object, StringBuffer presentation)
    {
        if (object.getMissingFieldsSize() > 0)
        {
            MissingField missing = object.getMissingField(0);
            presentation.append(explanationFormatterImpl.getMissingFieldQuestion(missing, assignNumbersToAmbiguityChoices.booleanValue())).append("<br>");
            context.setMissingFieldTopic(object, missing, getNumberedListSynonymTable());
        }
    }

    private static boolean hasDisplayable(FieldInfo[] fields)
    {
        for (FieldInfo field : fields)
        {
            if (field.isDisplayable())
            {
                return true;
            }
        }
        return false;
    }

    /** The command whose subtree holds the results' object, or null. */
    private static CommandActuation commandOf(InterpretationActuation iActuation, ObjectResults objectResults)
    {
        for (Object command : iActuation.getCommands())
        {
            if (((XmlActuation) command).getXPathTo(objectResults.getObjectActuation()).size() > 0)
            {
                return (CommandActuation) command;
            }
        }
        return null;
    }
}
