package pizza;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.FieldDefinition;
import com.miretra.core.serviceProviders.InvalidField;
import com.miretra.core.serviceProviders.MissingField;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.serviceProviders.FieldValidatorServiceProvider;

import java.util.Vector;

/**
 * This is tailored to deal with the flow of conversation that appears in the pizza application.
 * Halves of a pizza are retagged as Half1 and Half2.
 **/

public class PizzaServiceProvider extends FieldValidatorServiceProvider
{

	public boolean handleInvalidFields(CommandActuation respondActuation, ObjectActuation objectActuation,
			ObjectDefinition objDef, ObjectResults objResults)
	{
		//call parent so we get its checks
		boolean addField = super.handleInvalidFields(respondActuation, objectActuation, objDef, objResults);

		//get the number of halves
		Vector halves = objectActuation.findXmlElement("Half");
		
		// More than two halves is reported as invalid and always returns false.
		if(halves.size() > 2)
		{
			//if more than 2 then, say it is a problem and reset
			InvalidField invalid = new InvalidField();
			invalid.setPath("Pizza/Half");
			invalid.setHint("A pizza can only have two halfs! Please refine your request.");
			//add this to the object results
			objResults.addInvalidField(invalid);
					
			//remove all of the halfs and re-add them
			XmlActuation actuationHalves = objectActuation.findAndRemoveXml("Half");
			// Halves are taken out before clearing, so the actuation ends up holding only the
			// halves.
			objectActuation.clear();
			objectActuation.addAll(actuationHalves);
			
			addField = false;
		}
		else{
		
			if(halves.size() > 0)
			{
				//if 0 then there were no halves so we do not have to do anything
				
				//if more than 0 then retag the first as Half1 and if second retag as Half2
				
				((XmlActuation)halves.get(0)).setTag("Half1");
				
				if(halves.size() > 1)
					((XmlActuation)halves.get(1)).setTag("Half2");
			}
		}
			
		return addField;
	}

	/**
	 * @see FieldValidatorServiceProvider#handleMissingFields(CommandActuation, ObjectActuation, ObjectDefinition, ObjectResults)
	 */
	public boolean handleMissingFields(CommandActuation respondActuation, ObjectActuation objectActuation,
			ObjectDefinition objDef, ObjectResults results)
	{
		boolean problem = false;

		// With no definition nothing is reported missing.
		if (objDef != null)
		{
			for (int i = 0; i < objDef.getFields().size(); i++)
			{
				FieldDefinition fieldDef = (FieldDefinition) objDef.getFields().get(i);
				Vector element = objectActuation.findXPath(fieldDef.getPath());

				// see if field missing
				if (fieldDef.getMandatory() && element.size() == 0)
					if (!(fieldDef.getPath().equals("Type") && objectActuation.findXmlElement("Topping").size() > 0))
         			{
	         			results.addMissingField(MissingField.createMissingField(fieldDef));
						problem = true;
	
					}
			}
		}
		// True when at least one missing field was added.
		return problem;
	}
}
