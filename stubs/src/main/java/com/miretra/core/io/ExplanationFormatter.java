// Stand-in for the Miretra platform class ExplanationFormatter: explanations and questions.
package com.miretra.core.io;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.MissingField;

public class ExplanationFormatter
{
    /** The command's text content, words joined by spaces. */
    public String getExplanation(CommandActuation command, boolean numbered)
    {
        StringBuilder text = new StringBuilder();
        appendText(command, text);
        return String.join(" ", text.toString().trim().split("\\s+"));
    }

    /** What is the last step of the field's path? */
    public String getMissingFieldQuestion(MissingField missingField, boolean numbered)
    {
        String path = missingField.getPath();
        return "What is the " + path.substring(path.lastIndexOf('/') + 1) + "?";
    }

    private static void appendText(XmlActuation element, StringBuilder text)
    {
        for (Object child : element)
        {
            if (child instanceof XmlActuation)
            {
                appendText((XmlActuation) child, text);
            }
            else
            {
                text.append(' ').append(child);
            }
        }
    }
}
