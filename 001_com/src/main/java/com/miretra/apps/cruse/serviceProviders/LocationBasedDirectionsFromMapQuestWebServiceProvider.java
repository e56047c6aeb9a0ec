/*
 * Adds the same optional location-based delegate to the MapQuest directions provider. The
 * delegate, when set, processes each request first, and then the directions logic runs on the same
 * objectResults. synchronize pushes this provider's XPath and object definitions to the delegate.
 * initializeTo can take the delegate from an instance of this class or from a location-based web
 * XML or database provider, and equals compares delegates.
 */
package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.converter.SynchronizeResult;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.serviceProviders.ObjectDefinition;

import java.util.Vector;

public class LocationBasedDirectionsFromMapQuestWebServiceProvider extends
	DirectionsFromMapQuestWebServiceProvider {
	/**
	 * Appended to the directions provider's property names, so the delegate can be configured like
	 * any other property.
	 */
	private static final Object LOCATION_BASE_SERVICE_PROVIDER = "LocationBasedServiceProvider";
	
	LocationBasedServiceProvider locationBasedServiceProvider;

	public Vector getPropertyNames() {
		Vector propertyNames = super.getPropertyNames();
		propertyNames.add(LOCATION_BASE_SERVICE_PROVIDER);
		return propertyNames;
	}
	/**
	 * @return Returns the locationBasedServiceProvider.
	 */
	public LocationBasedServiceProvider getLocationBasedServiceProvider() {
		return locationBasedServiceProvider;
	}
	/**
	 * @param locationBasedServiceProvider The locationBasedServiceProvider to set.
	 */
	public void setLocationBasedServiceProvider(
		LocationBasedServiceProvider locationBasedServiceProvider) {
		this.locationBasedServiceProvider = locationBasedServiceProvider;
	}
	
	public void initializeTo(Object target){
		super.initializeTo(target);
		// Values flow from the target into this instance; the delegate reference is shared, not
		// copied.
		if(target instanceof LocationBasedDirectionsFromMapQuestWebServiceProvider){
			LocationBasedDirectionsFromMapQuestWebServiceProvider lbSP = 
				(LocationBasedDirectionsFromMapQuestWebServiceProvider)target;
				locationBasedServiceProvider = lbSP.locationBasedServiceProvider;	
		}
	// Targets of the location-based web XML or database provider kinds also supply their delegate,
	// so the setting carries across provider kinds; when a target matches both, the web XML check
	// wins because of the else-if.
	if(target instanceof LocationBasedWebXMLServiceProvider){
		LocationBasedWebXMLServiceProvider lbXML = 
		(LocationBasedWebXMLServiceProvider)target;
		locationBasedServiceProvider = lbXML.locationBasedServiceProvider;
	}
	else if (target instanceof LocationBasedDatabaseServiceProvider){
		LocationBasedDatabaseServiceProvider lbDS = 
		(LocationBasedDatabaseServiceProvider)target;
		locationBasedServiceProvider = lbDS.locationBasedServiceProvider;
	}
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// The superclass comparison must pass first; after that, the delegates match when both are
		// null or when this one's equals accepts the other.
		if (!super.equals(obj)
			|| !(obj instanceof LocationBasedDirectionsFromMapQuestWebServiceProvider)) {
			return false;
		}
		LocationBasedDirectionsFromMapQuestWebServiceProvider lbCS = (LocationBasedDirectionsFromMapQuestWebServiceProvider) obj;
		if ((locationBasedServiceProvider == null
			&& lbCS.locationBasedServiceProvider == null)
			|| (locationBasedServiceProvider != null
				&& locationBasedServiceProvider.equals(
					lbCS.locationBasedServiceProvider))) {
			return true;
		}
		return false;
	}
	
	public boolean processObjectActuationRequest(CommandActuation commandActuation, ObjectActuation requestActuation, ObjectDefinition objectDefinition, Results results, ObjectResults objectResults){
		if(locationBasedServiceProvider != null){
			// Any field info the delegate sets on objectResults is later replaced by the
			// directions step's setFieldInfo call, and the delegate's return value is discarded.
			locationBasedServiceProvider.processObjectActuationRequest(commandActuation,requestActuation,objectDefinition,results,objectResults);
		}
		return super.processObjectActuationRequest(commandActuation, requestActuation,objectDefinition,results,objectResults);
	}

	public SynchronizeResult synchronize(XMLBasedInterpretationAgent agent) {
		SynchronizeResult sr = super.synchronize(agent);
		if(locationBasedServiceProvider !=null){
			// This runs after super.synchronize, so the delegate receives the freshly synchronized
			// XPath and object definitions.
			locationBasedServiceProvider.setXPath(getXPath());
			locationBasedServiceProvider.setObjectDefinitions(getObjectDefinitions());
		}
		return sr;
	}
}
