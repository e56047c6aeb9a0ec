/*
 * Checks GoCurrencyServiceProvider against the Currency rows of an in-memory H2 database, once
 * with a driver and URL and once with a data source URL, and also checks the printed output of
 * CurrencyConverter.main. convert builds a CurrencyConversion holding From and To currency ISO
 * codes and an optional Amount, then returns the first record of result 0.
 */
package com.miretra.apps.cruse.serviceProviders;

import static com.miretra.apps.cruse.serviceProviders.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.miretra.core.nlp.text.action.ObjectActuation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class GoCurrencyServiceProviderTest
{
    @Test
    void convertsWithTheRatesInCurrencyAndGivesZeroForAnUnknownOne() throws Exception
    {
        insert("currency", "INSERT INTO Currency (ISO, rate) VALUES (?, ?)", "USD", 1.25, "EUR", 1.0);
        GoCurrencyServiceProvider provider = database(new GoCurrencyServiceProvider(), "currency");
        // The record is amount, from, to and converted value: 100 USD at rate 1.25 gives 100 /
        // 1.25 * 1.0 = 80.0 EUR.
        assertEquals(List.of(100.0, "USD", "EUR", 80.0), convert(provider, "USD", "EUR", "100"));
        // Without an amount one unit is converted.
        assertEquals(List.of(1.0, "XXX", "EUR", 0.0), convert(provider, "XXX", "EUR", null));
    }

    /** Each rate read hands its data source connection back. */
    @Test
    void closesTheDataSourceConnectionOfEachRate() throws Exception
    {
        insert("rates", "INSERT INTO Currency (ISO, rate) VALUES (?, ?)", "USD", 1.25, "EUR", 1.0);
        GoCurrencyServiceProvider provider = new GoCurrencyServiceProvider();
        // Connects through setDatasource rather than through the driver and URL setters.
        provider.setDatasource(url("rates"));
        assertEquals(List.of(100.0, "USD", "EUR", 80.0), convert(provider, "USD", "EUR", "100"));
        try (Connection connection = DriverManager.getConnection(url("rates"));
             ResultSet sessions = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"))
        {
            sessions.next();
            // Only the session of this query is still open, so the provider closed the connection
            // it opened for each of the two rates.
            assertEquals(1, sessions.getInt(1));
        }
    }

    private static List convert(GoCurrencyServiceProvider provider, String from, String to, String amount)
    {
        ObjectActuation conversion = object("CurrencyConversion", element("From", element("Currency", field("ISO", from))),
            element("To", element("Currency", field("ISO", to))));
        if (amount != null)
        {
            conversion.add(field("Amount", amount));
        }
        return ask(provider, "Convert", "ivy", conversion).getObjectResults(0).getRecord(0);
    }

    @Test
    void converterMainPrintsBothConversions()
    {
        // The real System.out is kept so that the finally block restores it even when main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before the output is compared.
        System.setOut(new PrintStream(printed, true));
        try
        {
            CurrencyConverter.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        // The final empty string adds the line separator that follows the last printed line.
        assertEquals(String.join(System.lineSeparator(), "1 EUR = 3.9410838139274915 ARS",
            "10.0EUR = 39.410838139274915 ARS", "39.410838139274915", "1 FJD = 0.7723137390902259 AUS",
            "47.8FJD = 36.9165967285128 AUS", "36.9165967285128", ""), printed.toString());
    }
}
