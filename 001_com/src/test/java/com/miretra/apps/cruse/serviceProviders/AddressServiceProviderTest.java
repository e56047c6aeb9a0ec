/*
 * Drives AddressServiceProvider the way the platform would, through Host, which wraps each object
 * in a command for a named user and gathers the Results. A @BeforeAll seeds the shared in-memory
 * "address" database with four CityInfo rows, two of them for Springfield in different states, and
 * the lookup tests read these rows through lookup(). The tests cover the hidden user-name result,
 * equality of providers built from one DatabaseServiceProvider, filling empty locations from a
 * stored current location, and the messages for unknown and ambiguous cities.
 */
package com.miretra.apps.cruse.serviceProviders;

import static com.miretra.apps.cruse.serviceProviders.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.library.location.LocationActuation;
import com.miretra.serviceProviders.DatabaseServiceProvider;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AddressServiceProviderTest
{
    @BeforeAll
    static void cities() throws Exception
    {
        // Host.insert runs the statement once for each group of four values, so this adds four
        // rows.
        insert("address", "INSERT INTO CityInfo (city, state, country, cityCode) VALUES (?, ?, ?, ?)",
            "Paris", "IDF", "France", "FRXX0076", "Lyon", "ARA", "France", "FRXX0055",
            "Springfield", "MA", "USA", "USMA0399", "Springfield", "IL", "USA", "USIL1117");
    }

    @Test
    void userNameIsOneHiddenResult()
    {
        // The provider reports the asking user's name as object result 0.
        ObjectResults userName = ask(new AddUserNameServiceProvider(), "Greet", "ann", object("Greeting"))
            .getObjectResults(0);
        assertEquals("AA_UserName", userName.getObjectActuation().getTag());
        assertEquals(List.of("ann"), userName.getRecord(0));
        // The name is carried in the result but its field is marked not displayable.
        assertFalse(userName.getFieldInfos()[0].isDisplayable());
    }

    @Test
    void providersCopiedFromOneDatabaseProviderAreEqual()
    {
        DatabaseServiceProvider database = new DatabaseServiceProvider();
        // Two providers copied from the same database provider compare equal, and one made with
        // the no-argument constructor does not equal them.
        assertEquals(new AddressServiceProvider(database), new AddressServiceProvider(database));
        assertNotEquals(new AddressServiceProvider(), new AddressServiceProvider(database));
    }

    @Test
    void setCurrentLocationFillsLaterEmptyLocationsWithItsLookedUpSlots()
    {
        AddressServiceProvider provider = new AddressServiceProvider();
        provider.setObjectDefinitions(definitions(WEATHER));
        // Lets the provider write values back into the object it was asked about; the later
        // GetWeather asks depend on this to fill their empty Location.
        provider.setUpdateInterpretation(Boolean.TRUE);
        ObjectActuation location = object("Location", field("Address", "1 Rue Royale"), field("City", "Paris"),
            field("PostCode", "75008"), field("Country", "France"));
        // Result 0 holds the given slots joined with ", ".
        Results results = ask(provider, "SetCurrentLocation", "bob", location);
        assertEquals(List.of("1 Rue Royale, Paris, 75008, France"), results.getObjectResults(0).getRecord(0));

        // Street address and post code are not looked up, so they are not filled in.
        ObjectActuation weather = object("Weather");
        ask(provider, "GetWeather", "bob", weather);
        // The stored location comes back for bob with only its city and country.
        assertEquals("Paris, France", location(weather).getAddress().toString());
        assertEquals("", text(weather, "Address"));
        weather = object("Weather");
        // carol never set a location, and ask gives each user a ChainID built from the name, so
        // carol does not get bob's Paris.
        ask(provider, "GetWeather", "carol", weather);
        assertEquals("1 Example Drive, Springfield, CA, USA", location(weather).getAddress().toString());
    }

    @Test
    void cityIsCompletedFromTheCityInfoRowsOfThatCityOnly()
    {
        // The lowercase "paris" still matches the Paris row; the user's spelling is kept, and the
        // state, country and city code are added.
        ObjectActuation weather = object("Weather", element("Location", field("City", "paris")));
        Results results = ask(lookup(), "GetWeather", "dan", weather);
        assertEquals("paris, IDF, France", location(weather).getAddress().toString());
        assertEquals("FRXX0076", text(weather, "CityCode"));
        // Result 1 holds the CityInfo rows for this city: one of the four rows, and no message.
        assertEquals(1, results.getObjectResults(1).getRecords().size());
        assertNull(results.getObjectResults(1).getMessage());
    }

    @Test
    void unknownAndAmbiguousCitiesAreReported()
    {
        // For an unknown city the message quotes the whole given address and falls back to the
        // city alone.
        assertEquals("1 Main St, Atlantis, 99999 is not a known location. Showing Atlantis instead.",
            message(field("Address", "1 Main St"), field("City", "Atlantis"), field("PostCode", "99999")));
        // Both Springfield rows match; IL comes before MA because the configured SQL orders the
        // rows by state.
        assertEquals("Springfield matches more than one place: Springfield, IL, USA or Springfield, MA, USA.",
            message(field("City", "Springfield")));
    }

    /**
     * Asks about a Weather whose Location holds only these slots and returns the message of result
     * 1.
     */
    private static String message(XmlActuation... slots)
    {
        return ask(lookup(), "GetWeather", "eve", object("Weather", element("Location", slots)))
            .getObjectResults(1).getMessage();
    }

    /**
     * The SQL aliases its columns to the template's slot names (City, State, Country, CityCode) so
     * each row lines up with the Location slots; the three flags turn on completing the address,
     * writing back, and producing results.
     */
    private static AddressServiceProvider lookup()
    {
        AddressServiceProvider provider = database(new AddressServiceProvider(), "address");
        provider.setObjectDefinitions(definitions(WEATHER));
        provider.setSqlConfiguration("SELECT city AS \"City\", state AS \"State\", country AS \"Country\","
            + " cityCode AS \"CityCode\" FROM CityInfo ORDER BY state");
        provider.setCompleteAddressInformation(Boolean.TRUE);
        provider.setUpdateInterpretation(Boolean.TRUE);
        provider.setGenerateResults(Boolean.TRUE);
        return provider;
    }

    /**
     * LocationBasedServiceProviderTest uses this too; the cast needs the first Location in the
     * tree to be a LocationActuation once the ask has run.
     */
    static LocationActuation location(XmlActuation tree)
    {
        return (LocationActuation)tree.findXmlElement("Location").get(0);
    }
}
