/*
 * A database service provider that can also delegate to a configured LocationBasedServiceProvider.
 * On each request, the delegate, when set, processes it first with the same arguments, and then
 * the database superclass does. synchronize copies this provider's XPath and object definitions
 * onto the delegate, so both work from one configuration. The delegate is exposed as an extra
 * property, taken over by initializeTo and compared in equals.
 */
package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.converter.SynchronizeResult;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.serviceProviders.DatabaseServiceProvider;

import java.util.Vector;

public class LocationBasedDatabaseServiceProvider extends DatabaseServiceProvider {
    /**
     * Appended to the superclass's property names, so the delegate appears as a configurable
     * property.
     */
    private static final Object LOCATION_BASE_SERVICE_PROVIDER = "LocationBasedServiceProvider";
	
	LocationBasedServiceProvider locationBasedServiceProvider;

	public Vector getPropertyNames() {
		Vector propertyNames = super.getPropertyNames();
		propertyNames.add(LOCATION_BASE_SERVICE_PROVIDER);
		return propertyNames;
	}
	/**
	 * @return the location based service provider
	 */
	public LocationBasedServiceProvider getLocationBasedServiceProvider() {
		return locationBasedServiceProvider;
	}

	/**
	 * @param provider the location based service provider to set
	 */
	public void setLocationBasedServiceProvider(
		LocationBasedServiceProvider provider) {
		locationBasedServiceProvider = provider;
	}

	public void initializeTo(Object target){
		super.initializeTo(target);
		// The copy runs from the target into this instance, and only when the target is the same
		// type; the reference is shared, not duplicated.
		if(target instanceof LocationBasedDatabaseServiceProvider){
			LocationBasedDatabaseServiceProvider lbSP = 
				(LocationBasedDatabaseServiceProvider)target;
				locationBasedServiceProvider = lbSP.locationBasedServiceProvider;	
		}
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// The superclass comparison must pass first; after that, the two delegates match when both
		// are null or when this one's equals accepts the other.
		if (!super.equals(obj)
			|| !(obj instanceof LocationBasedDatabaseServiceProvider)) {
			return false;
		}
		LocationBasedDatabaseServiceProvider lbCS = (LocationBasedDatabaseServiceProvider) obj;
		if ((locationBasedServiceProvider == null
			&& lbCS.locationBasedServiceProvider == null)
			|| (locationBasedServiceProvider != null
				&& locationBasedServiceProvider.equals(
					lbCS.locationBasedServiceProvider))) {
			return true;
		}
		return false;
	}
	
	/**
	 * @see com.miretra.serviceProviders.DatabaseServiceProvider#processObjectActuationRequest(com.miretra.core.nlp.text.action.CommandActuation, com.miretra.core.nlp.text.action.ObjectActuation, com.miretra.core.serviceProviders.ObjectDefinition, com.miretra.core.nlp.text.action.Results, com.miretra.core.nlp.text.action.ObjectResults)
	 */
	public boolean processObjectActuationRequest(CommandActuation commandActuation, ObjectActuation requestActuation, ObjectDefinition objectDefinition, Results results, ObjectResults objectResults){
		// The delegate writes into the same results and objectResults before the database step;
		// its return value is discarded, and only the superclass result is returned.
		if(locationBasedServiceProvider != null){
			locationBasedServiceProvider.processObjectActuationRequest(commandActuation,requestActuation,objectDefinition,results,objectResults);
		}
		return super.processObjectActuationRequest(commandActuation, requestActuation,objectDefinition,results,objectResults);
	}

	public SynchronizeResult synchronize(XMLBasedInterpretationAgent agent) {
		SynchronizeResult sr = super.synchronize(agent);
		if(locationBasedServiceProvider !=null){
			// This runs after super.synchronize, so the XPath and definitions handed to the
			// delegate are the freshly synchronized ones.
			locationBasedServiceProvider.setXPath(getXPath());
			locationBasedServiceProvider.setObjectDefinitions(getObjectDefinitions());
		}
		return sr;
	}

}
