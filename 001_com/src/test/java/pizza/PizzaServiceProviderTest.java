/*
 * Tests PizzaServiceProvider.processActuationRequest and supplies the pizza and order builders
 * that PizzaHTMLFormatterTest also uses. order gives a fresh provider a Pizza definition with
 * required Size, Type and Complete and optional Crust, wraps each pizza in its own Order command
 * inside one interpretation, and processes each into the caller's Results. The tests read the
 * first ObjectResults for missing and invalid fields and inspect how the provider retagged or
 * removed the pizza's children.
 */
package pizza;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldActuation;
import com.miretra.core.nlp.text.action.InterpretationActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.FieldDefinition;
import com.miretra.core.serviceProviders.InvalidField;
import com.miretra.core.serviceProviders.ObjectDefinition;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Runs the pizza provider through processActuationRequest, as the host does for each object. */
public class PizzaServiceProviderTest
{
	/** A Pizza object holding a Size and a Type (when given) and one Half per topping. */
	static ObjectActuation pizza(String size, String type, String... halfToppings)
	{
		// Size and Type are added only when given, so a null leaves the field to be reported
		// missing; each topping gets its own Half.
		ObjectActuation pizza = new ObjectActuation();
		pizza.setTag("Pizza");
		if (size != null)
			pizza.add(new FieldActuation("Size", size));
		if (type != null)
			pizza.add(new FieldActuation("Type", type));
		for (String topping : halfToppings)
		{
			XmlActuation half = new XmlActuation("Half");
			half.add(new FieldActuation("Topping", topping));
			pizza.add(half);
		}
		return pizza;
	}

	/** One Order command per pizza, each run through the provider into the given results. */
	static InterpretationActuation order(Results results, ObjectActuation... pizzas)
	{
		Vector fields = new Vector();
		for (String path : new String[] { "Size", "Type", "Complete" })
			fields.add(new FieldDefinition(path, true));
		fields.add(new FieldDefinition("Crust", false));
		// A new provider per call, so definitions never carry over between orders.
		PizzaServiceProvider provider = new PizzaServiceProvider();
		Vector definitions = new Vector();
		definitions.add(new ObjectDefinition(new XmlActuation("Pizza"), fields));
		provider.setObjectDefinitions(definitions);
		InterpretationActuation interpretation = new InterpretationActuation();
		for (ObjectActuation pizza : pizzas)
		{
			CommandActuation command = new CommandActuation();
			command.setTag("Order");
			command.add(pizza);
			interpretation.add(command);
			// The provider gets the command and the pizza it holds, and writes into the shared
			// results.
			provider.processActuationRequest(command, pizza, results);
		}
		return interpretation;
	}

	private static ObjectResults run(ObjectActuation pizza)
	{
		Results results = new Results();
		order(results, pizza);
		return results.getObjectResults(0);
	}

	private static String missing(ObjectResults results)
	{
		StringBuilder paths = new StringBuilder();
		for (int i = 0; i < results.getMissingFieldsSize(); i++)
			paths.append(results.getMissingField(i).getPath()).append(' ');
		return paths.toString().trim();
	}

	@Test
	public void retagsUpToTwoHalvesAndReportsMissingFields()
	{
		ObjectActuation pizza = pizza("large", null, "ham");
		ObjectResults results = run(pizza);
		// Size sits at index 0, so the single Half at index 1 is renamed Half1.
		assertEquals("Half1", ((XmlActuation) pizza.get(1)).getTag());
		assertTrue(results.getInvalidFields().isEmpty());
		// Toppings stand in for the Type; optional Crust is never asked for.
		assertEquals("Complete", missing(results));

		pizza = pizza(null, null, "ham", "olives");
		results = run(pizza);
		assertEquals("Half1", ((XmlActuation) pizza.get(0)).getTag());
		assertEquals("Half2", ((XmlActuation) pizza.get(1)).getTag());
		// Both halves are numbered in order, and toppings again count for the Type.
		assertEquals("Size Complete", missing(results));

		// With nothing given, the required fields come in definition order.
		assertEquals("Size Type Complete", missing(run(pizza(null, null))));
	}

	@Test
	public void threeHalvesAreInvalidAndOnlyTheHalvesRemain()
	{
		ObjectActuation pizza = pizza("large", "veggie", "ham", "olives", "corn");
		ObjectResults results = run(pizza);
		assertEquals(1, results.getInvalidFields().size());
		InvalidField invalid = (InvalidField) results.getInvalidFields().get(0);
		// The invalid field is reported on the plain Pizza/Half path.
		assertEquals("Pizza/Half", invalid.getPath());
		assertEquals("A pizza can only have two halfs! Please refine your request.", invalid.getHint());
		// Size, Type and three halves went in; only the halves remain, still tagged Half rather
		// than numbered.
		assertEquals(3, pizza.size());
		for (Object half : pizza)
			assertEquals("Half", ((XmlActuation) half).getTag());
	}
}
