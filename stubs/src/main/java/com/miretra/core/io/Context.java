// Stand-in for the Miretra platform class Context: what the next input is read against.
package com.miretra.core.io;

import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.serviceProviders.MissingField;

public class Context
{
    /** The formatter also sets an invalid field here. */
    Object narrowDownTopic;

    /** Makes the missing field the narrow-down topic. */
    public void setMissingFieldTopic(ObjectResults objectResults, MissingField missingField, SynonymTable numberedChoices)
    {
        narrowDownTopic = missingField;
    }

    public Object getNarrowDownTopic()
    {
        return narrowDownTopic;
    }

    public void clear()
    {
        narrowDownTopic = null;
    }
}
