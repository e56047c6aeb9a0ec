package pizza;

import com.miretra.core.io.Context;
import com.miretra.core.io.HTMLPresentationFormatter;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.InterpretationActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.serviceProviders.MissingField;

/** Pizza specific formatter, uses most of default implementation, but changes a few question formats
 */

public class PizzaHTMLFormatter extends HTMLPresentationFormatter
{
	/** Formats the given object actuations results in the given StringBuffer.
	 *    If the order is finished, the context is reset and completion is reported
	 */
	protected void addResults(InterpretationActuation interpretationActuation, Context context, StringBuffer presentation)
	{
		// Default results are written first, so the completion message follows them.
		super.addResults(interpretationActuation, context, presentation);

		// if not explicit reset, not unable to interpret and not narrow down then finished
		if (!interpretationActuation.explicitReset() && !interpretationActuation.unableToInterpret() && (context.getNarrowDownTopic() == null))
		{
			// The order counts as finished only when nothing was reset, everything was interpreted
			// and no narrow-down question is pending; the context is cleared so the next input
			// starts a new order.
			context.clear();
			presentation.append("Your order is complete!<br>" );
		} 
	}
	
	/**  This method formats a field validation question (overflow or ambiguity)
	 * that resulted from the current commands actuation and results and appends it to the given presentation.
	 * @return  true if the method formatted an object results (so that no further computation has to
	 * be done).
	 */
	protected boolean addFieldValidationQuestion(InterpretationActuation iActuation, CommandActuation commands, Context context, ObjectResults object, StringBuffer presentation)
	{
		boolean formatted = super.addFieldValidationQuestion(iActuation, commands, context, object, presentation);
		// With more than one command the question alone is ambiguous, so the command it concerns
		// is appended.
		if(formatted && iActuation.getCommands().size() > 1)//addition to default --> not just interpreted 1 object actuation
		{
			String explanation = explanationFormatterImpl.getExplanation(commands, true);
			presentation.append("This is regarding: \"" + explanation + "\"." );
		}
		return formatted;
	}

	/** Adds one or more questions to presentation output in order to ask for missing information.  */
	protected void addMissingFieldQuestions(InterpretationActuation iActuation, Context context, ObjectResults object, StringBuffer presentation)
	{
		if (object.getMissingFieldsSize() > 0)//order is not complete !!
		{
			// Only the first missing field is asked per turn; the rest come up on later turns.
			MissingField missing = object.getMissingField(0);
			if (missing.getPath().equals("Complete"))
				presentation.append("Is the order complete?... or do you want to add any other toppings?" );
			else
				presentation.append(explanationFormatterImpl.getMissingFieldQuestion(missing, assignNumbersToAmbiguityChoices.booleanValue()));

			// Sets the topic so the next answer is read against this field, numbered choices
			// included.
			context.setMissingFieldTopic(object, missing, getNumberedListSynonymTable()); //set specialized topic for interpreting the user answer
		}
	}
}
