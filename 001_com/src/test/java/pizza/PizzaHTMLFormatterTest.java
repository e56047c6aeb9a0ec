/*
 * Tests PizzaHTMLFormatter on results made by PizzaServiceProviderTest's helpers: order runs each
 * pizza through the provider into one Results and returns the interpretation, and format hands
 * both to a new formatter with the shared Context. The Context keeps the narrow-down topic the
 * formatter sets, so a test that formats again clears it first.
 */
package pizza;

import static org.junit.jupiter.api.Assertions.*;
import static pizza.PizzaServiceProviderTest.order;
import static pizza.PizzaServiceProviderTest.pizza;

import com.miretra.core.io.Context;
import com.miretra.core.nlp.text.action.FieldActuation;
import com.miretra.core.nlp.text.action.InterpretationActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.Results;

import org.junit.jupiter.api.Test;

/** Formats what the pizza provider left in the results, as the host does after each turn. */
public class PizzaHTMLFormatterTest
{
	/**
	 * JUnit makes a new test instance per method, so the topic only carries across format calls
	 * inside one test.
	 */
	private final Context context = new Context();

	private String format(ObjectActuation... pizzas)
	{
		Results results = new Results();
		return new PizzaHTMLFormatter().format(order(results, pizzas), results, context);
	}

	@Test
	public void completesTheOrderWhenNothingIsLeftToAsk()
	{
		// With Size, Type and Complete all present nothing is missing, so the completion line ends
		// the text.
		ObjectActuation pizza = pizza("large", "veggie");
		pizza.add(new FieldActuation("Complete", "yes"));
		assertTrue(format(pizza).endsWith("Your order is complete!<br>"));

		// A reset or an input not understood does not finish the order.
		Results results = new Results();
		InterpretationActuation interpretation = order(results, pizza);
		interpretation.setUnableToInterpret(true);
		// Either flag alone makes the formatter return empty text for the same results.
		assertEquals("", new PizzaHTMLFormatter().format(interpretation, results, context));
		interpretation.setUnableToInterpret(false);
		interpretation.setExplicitReset(true);
		assertEquals("", new PizzaHTMLFormatter().format(interpretation, results, context));
	}

	@Test
	public void asksForTheFirstMissingField()
	{
		// Only Complete is missing, and it is asked with the pizza wording instead of the generic
		// "What is the" question; the topic is set to it.
		String text = format(pizza("large", "veggie"));
		assertTrue(text.contains("Is the order complete?... or do you want to add any other toppings?"), text);
		assertNotNull(context.getNarrowDownTopic());
		assertFalse(text.contains("Your order is complete!"), text);

		context.clear();
		// Without a Size, Size is the first missing field and is asked with the generic question.
		text = format(pizza(null, "veggie"));
		assertTrue(text.contains("What is the Size?"), text);
		assertFalse(text.contains("Is the order complete?"), text);
	}

	@Test
	public void explainsTheCommandOfAValidationQuestionWhenThereAreSeveral()
	{
		String hint = "A pizza can only have two halfs! Please refine your request.";
		// Three halves give an invalid field; with one command there is no "This is regarding"
		// line.
		String text = format(pizza(null, null, "ham", "olives", "corn"));
		assertTrue(text.contains(hint), text);
		assertFalse(text.contains("This is regarding"), text);

		// The invalid field is the pending question, so even a complete order is not finished.
		context.clear();
		ObjectActuation pizza = pizza("large", null, "ham", "olives", "corn");
		pizza.add(new FieldActuation("Complete", "yes"));
		// Only the hint is written, without the completion line.
		assertEquals(hint + "<br>", format(pizza));
		assertNotNull(context.getNarrowDownTopic());

		// With two commands the hint is tied to its command through the command's text, here the
		// three toppings.
		text = format(pizza(null, null, "ham", "olives", "corn"), pizza("small", "veggie"));
		assertTrue(text.contains(hint + "<br>This is regarding: \"ham olives corn\"."), text);
		// The validation question stands in for the first pizza's missing-field question.
		assertFalse(text.contains("What is the Size?"), text);
	}
}
