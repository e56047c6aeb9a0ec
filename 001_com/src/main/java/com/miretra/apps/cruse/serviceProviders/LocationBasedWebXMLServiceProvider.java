package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.converter.SynchronizeResult;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.serviceProviders.XMLWebServiceProvider;

import java.util.Vector;

/**
 * An XMLWebServiceProvider paired with a LocationBasedServiceProvider, which
 * provides the current user's location address information. Object actuation
 * requests are forwarded to the location based service provider, and it is kept
 * in sync with this provider's XPath and object definitions.
 */

public class LocationBasedWebXMLServiceProvider extends XMLWebServiceProvider {
	
	/**
	 * Property name for the paired provider, appended after the parent's names.
	 */
	private static final Object LOCATION_BASE_SERVICE_PROVIDER = "LocationBasedServiceProvider";
	
	LocationBasedServiceProvider locationBasedServiceProvider;
	
	
	/**
	 * Returns a vector of supported property names.
	 * 
	 * 
	 */
	
	public Vector getPropertyNames() {
		Vector propNames = super.getPropertyNames();

		propNames.add(LOCATION_BASE_SERVICE_PROVIDER);

		return propNames;
	}


	public LocationBasedServiceProvider getLocationBasedServiceProvider() {
		return locationBasedServiceProvider;
	}


	public void setLocationBasedServiceProvider(LocationBasedServiceProvider locationBasedServiceProvider) {
		this.locationBasedServiceProvider = locationBasedServiceProvider;
	}

	/**
	 * The paired provider is shared by reference, not copied, so both instances then drive the
	 * same object. The source can also be a LocationBasedDatabaseServiceProvider. For any other
	 * type the current field is kept.
	 */
	public void initializeTo(Object object) {
		super.initializeTo(object);
		
		// initialise the child service provider classes
		if (object instanceof LocationBasedWebXMLServiceProvider) {
			LocationBasedWebXMLServiceProvider obj = 
				(LocationBasedWebXMLServiceProvider)object;
			
				locationBasedServiceProvider = obj.locationBasedServiceProvider;
		} else if (object instanceof LocationBasedDatabaseServiceProvider) {
			LocationBasedDatabaseServiceProvider obj = 
				(LocationBasedDatabaseServiceProvider)object;
			
				locationBasedServiceProvider = obj.locationBasedServiceProvider;
		}
	
		return;
	}
	
	public boolean equals(Object object) {
		
		if (!(super.equals(object))) {
			return false;
		}
		
		if (!(object instanceof LocationBasedWebXMLServiceProvider)) {
			return false;
		}
		
		LocationBasedWebXMLServiceProvider locBasedWebXML = (LocationBasedWebXMLServiceProvider)object;
		
		// Two null providers are equal. If only this side is null, the result is unequal.
		// Otherwise equality is delegated to the paired provider.
		if ((locationBasedServiceProvider == null) && 
			(locBasedWebXML.locationBasedServiceProvider == null)) {
			return true;
		}
		
		if (locationBasedServiceProvider == null) {
			return false;
		}
		
		return (locationBasedServiceProvider.equals(locBasedWebXML.locationBasedServiceProvider));
	}
	
	/**
	 * Called in response to an ObjectActuation Request. The request is first
	 * forwarded to the location based service provider, if any, and then
	 * handled by the parent provider.
	 *
	 * @param actuation
	 * @param objectActuation
	 * @param objectDefinition
	 * @param results
	 * @param objectResults
	 * @return the result of the parent provider's handling of the request
	 */
	public boolean processObjectActuationRequest(CommandActuation actuation,
												 ObjectActuation objectActuation,
	                                             ObjectDefinition objectDefinition,
	                                             Results results,
	                                             ObjectResults objectResults) {
	
		// The paired provider runs first, and its return value is ignored. Only the parent's
		// result decides the outcome.
		if (locationBasedServiceProvider != null) {		
			locationBasedServiceProvider.processObjectActuationRequest(actuation, objectActuation, 
															 objectDefinition, results, 
															 objectResults);
		}
		
		return super.processObjectActuationRequest(actuation, objectActuation, 
			objectDefinition, results, 
			objectResults);
	}
	
	
	
	/**
	 * Synchronizes with the backend through the parent provider, then passes
	 * the resulting XPath and object definitions on to the location based
	 * service provider, if any.
	 *
	 * @param agent Interpretation agent host
	 * @return the parent provider's synchronization result
	 */
	public SynchronizeResult synchronize(XMLBasedInterpretationAgent agent) {
		SynchronizeResult res = null;
		
		res = super.synchronize(agent);		
		
		// This runs after the parent's synchronize, so the paired provider receives the refreshed
		// XPath and object definitions.
		if (locationBasedServiceProvider != null) {
			locationBasedServiceProvider.setXPath(this.getXPath());
			locationBasedServiceProvider.setObjectDefinitions(this.getObjectDefinitions());
		}
		
		return res;
	}
	
}
