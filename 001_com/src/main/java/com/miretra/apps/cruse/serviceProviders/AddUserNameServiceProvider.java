/*
 * Answers an actuation request by adding one result set tagged "AA_UserName" that holds a single
 * record: the username from the command's chain ID. processActuationRequest builds the result set,
 * lets addFieldInfo describe its one hidden column, then appends the record and hands the set to
 * the shared Results. The request actuation argument is not read.
 */
package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.serviceProviders.ServiceProviderInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AddUserNameServiceProvider
	implements ServiceProviderInterface {
	/**
	 * Defaults to the runtime class name, so a subclass reports its own name until setName
	 * replaces it.
	 */
	private String name = this.getClass().getName();
	
	public void processActuationRequest(
		CommandActuation commandActuation,
		ObjectActuation requestActuation,
		Results results){
			ObjectActuation oa = new ObjectActuation();
			oa.setTag("AA_UserName");
			ObjectResults objectResults = 
				new ObjectResults(oa);
			// Field info is set first and declares exactly one column, matching the one-value
			// record added below.
			this.addFieldInfo(objectResults);	
			List<String> record = new ArrayList<String>();
			record.add(commandActuation.getChainID().getUsername());
			objectResults.addRecord(record);
			results.addObjectResults(objectResults);
	}
	
		protected void addFieldInfo(
		ObjectResults objectResults){
			FieldInfo fieldInfo[] = new FieldInfo[1];		
			fieldInfo[0] = new FieldInfo("AA_UserName",
										 "UserName",
										 "String",
										 "UserName");
			// The username travels with the results but is marked as not for display.
			fieldInfo[0].setDisplayable(false);
			objectResults.setFieldInfo(fieldInfo);
	}
	
	/**
		* @see com.miretra.serviceProviders.ServiceProviderInterface#getName()
		*/
	public String getName() {
			return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
			this.name = name;
	}
	
	public Vector getPropertyNames() {
			// No editable properties; each call returns a new empty Vector.
			return new Vector();
	}
	
	public PropertyEditInfo getPropertyEditInfo(String propertyName) {
			return PropertyEditInfo.generateDefaultEditInfo(this, propertyName);
	}
	
}
