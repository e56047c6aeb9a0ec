/*
 * Command-line driver that converts one amount between two currencies through
 * GoCurrencyServiceProvider. main reads database settings from the currency resource bundle, gives
 * the provider a CurrencyConversion definition, builds that object from the arguments, wraps it in
 * a Convert command and passes both to processActuationRequest. The answer is read from the first
 * record of the first ObjectResults, so the provider must have filled one for the print to
 * succeed.
 */
package example;

import com.miretra.apps.cruse.serviceProviders.GoCurrencyServiceProvider;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Does the host's part for one currency conversion: configures GoCurrencyServiceProvider with the
 * database of the currency bundle, hands it a CurrencyConversion command built from the command
 * line and prints the converted value.
 * Usage: ConvertCurrency FROM_ISO TO_ISO AMOUNT
 */
public class ConvertCurrency
{
    public static void main(String[] args)
    {
        // getBundle throws MissingResourceException when the bundle is absent, as getString does
        // for a missing key, so every setting read here must be present.
        ResourceBundle bundle = ResourceBundle.getBundle("com.miretra.apps.utils.gocurrency.currency");
        GoCurrencyServiceProvider provider = new GoCurrencyServiceProvider();
        provider.setDatasource(bundle.getString("datasource"));
        provider.setDriver(bundle.getString("db.driver"));
        provider.setUrl(bundle.getString("db.url"));
        provider.setUsername(bundle.getString("db.username"));
        provider.setPassword(bundle.getString("db.password"));
        Vector definitions = new Vector();
        // The definition's element uses the same tag as the conversion object built below, and
        // lists no fields.
        definitions.add(new ObjectDefinition(new XmlActuation(GoCurrencyServiceProvider.CURRENCY_CONVERSION_OBJECT), new Vector()));
        provider.setObjectDefinitions(definitions);

        ObjectActuation conversion = new ObjectActuation();
        conversion.setTag(GoCurrencyServiceProvider.CURRENCY_CONVERSION_OBJECT);
        // args must hold three values; with fewer, an ArrayIndexOutOfBoundsException is thrown
        // before the provider runs.
        conversion.add(currency("From", args[0]));
        conversion.add(currency("To", args[1]));
        conversion.add(new FieldActuation("Amount", args[2]));
        CommandActuation command = new CommandActuation();
        command.setTag("Convert");
        command.add(conversion);

        Results results = new Results();
        provider.processActuationRequest(command, conversion, results);
        // Value 3 of the first record is printed as the converted amount, so that record must hold
        // at least four values.
        System.out.println(results.getObjectResults(0).getRecord(0).get(3));
    }

    /** A From or To element holding Currency/ISO. */
    private static XmlActuation currency(String tag, String iso)
    {
        // For example currency("From", "USD") nests an ISO field holding USD under Currency under
        // From.
        XmlActuation currency = new XmlActuation("Currency");
        currency.add(new FieldActuation("ISO", iso));
        XmlActuation fromOrTo = new XmlActuation(tag);
        fromOrTo.add(currency);
        return fromOrTo;
    }
}
