// Stand-in for the Miretra platform class InterpretationActuation: the interpretation of one
// input, holding its commands.
package com.miretra.core.nlp.text.action;

import java.util.Vector;

public class InterpretationActuation extends XmlActuation
{
    private boolean explicitReset;
    private boolean unableToInterpret;

    /** Its command children. */
    public Vector getCommands()
    {
        Vector commands = new Vector();
        for (Object child : this)
        {
            if (child instanceof CommandActuation)
            {
                commands.add(child);
            }
        }
        return commands;
    }

    public boolean explicitReset()
    {
        return explicitReset;
    }

    public void setExplicitReset(boolean explicitReset)
    {
        this.explicitReset = explicitReset;
    }

    public boolean unableToInterpret()
    {
        return unableToInterpret;
    }

    public void setUnableToInterpret(boolean unableToInterpret)
    {
        this.unableToInterpret = unableToInterpret;
    }
}
