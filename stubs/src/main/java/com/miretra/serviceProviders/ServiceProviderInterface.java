// Stand-in for the Miretra platform interface ServiceProviderInterface: a plug-in that answers
// the objects of a command.
package com.miretra.serviceProviders;

import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.Results;

import java.util.Vector;

public interface ServiceProviderInterface
{
    void processActuationRequest(CommandActuation commandActuation, ObjectActuation objectActuation, Results results);

    String getName();

    Vector getPropertyNames();

    PropertyEditInfo getPropertyEditInfo(String propertyName);
}
