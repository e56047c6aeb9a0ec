/*
 * Checks that LocationBasedServiceProvider saves each user's locations to a database and reads
 * them back, and that a LocationBasedDatabaseServiceProvider runs its SQL only after its location
 * provider has filled the Location. Both tests use Host to seed H2 and to send GetWeather
 * requests, and they rely on synchronize to pass the XPath and object definitions to the location
 * provider.
 */
package com.miretra.apps.cruse.serviceProviders;

import static com.miretra.apps.cruse.serviceProviders.AddressServiceProviderTest.location;
import static com.miretra.apps.cruse.serviceProviders.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.library.location.Address;

import java.util.List;

import org.junit.jupiter.api.Test;

class LocationBasedServiceProviderTest
{
    @Test
    void historyIsSavedAndReadBackNewestFirstWithoutDuplicates() throws Exception
    {
        LocationBasedServiceProvider provider = database(new LocationBasedServiceProvider(), "history");
        provider.setObjectDefinitions(definitions(WEATHER));
        // Four asks by fay: two Paris rows with different street addresses, an uppercase PARIS
        // with no street, then Lyon.
        for (String[] place : new String[][] {{"2 Rue X", "Paris"}, {"", "PARIS"}, {"1 Rue Y", "Paris"}, {"", "Lyon"}})
        {
            ask(provider, "GetWeather", "fay", object("Weather", element("Location", field("Address", place[0]),
                field("City", place[1]), field("Country", "France"))));
            // Spaces the asks apart in time so that the newest-first order asserted below is
            // definite.
            Thread.sleep(5);
        }
        // The history keeps the looked-up slots only, so both Paris rows are one place; the city
        // history keeps every slot and one address a city, ignoring case.
        assertEquals("[Lyon, France, Paris, France, PARIS, France]", provider.getUserLocationHistory("fay", 9).toString());
        assertEquals("[Lyon, France, 1 Rue Y, Paris, France]", provider.getUserCityHistory("fay", 9).toString());

        // Write-back is only turned on now, after the history exists, so the empty Weather below
        // can be filled from it.
        provider.setUpdateInterpretation(Boolean.TRUE);
        ObjectActuation weather = object("Weather");
        ask(provider, "GetWeather", "fay", weather);
        // The empty Location is filled with the newest history entry, Lyon.
        assertEquals("Lyon, France", location(weather).getAddress().toString());
    }

    @Test
    void databaseLookupRunsAfterTheLocationProviderItSynchronizes() throws Exception
    {
        // Two rows with only a city and a code, which the lookup's SQL reads back.
        insert("located", "INSERT INTO CityInfo (city, cityCode) VALUES (?, ?)", "Paris", "FRXX0076", "Lyon", "FRXX0055");
        LocationBasedServiceProvider locator = database(new LocationBasedServiceProvider(), "located");
        locator.setUpdateInterpretation(Boolean.TRUE);
        Address lyon = new Address();
        lyon.city = "Lyon";
        // Lyon is what an empty Location is filled with.
        locator.setDefaultAddress(lyon);
        LocationBasedDatabaseServiceProvider provider = database(new LocationBasedDatabaseServiceProvider(), "located");
        provider.setLocationBasedServiceProvider(locator);
        provider.setXPath("/Weather");
        provider.setObjectDefinitions(definitions(WEATHER));
        provider.setSqlConfiguration("SELECT city AS \"City\", cityCode AS \"CityCode\" FROM CityInfo");
        // synchronize gives the locator the provider's XPath and the same definitions list, as
        // checked next.
        provider.synchronize(agent());
        assertEquals("/Weather", locator.getXPath());
        assertSame(provider.getObjectDefinitions(), locator.getObjectDefinitions());

        // Both rows are in the table, but the record holds only Lyon, so the locator had already
        // filled the empty Location before the SQL ran.
        assertEquals(List.of(List.of("Lyon", "FRXX0055")),
            ask(provider, "GetWeather", "hal", object("Weather")).getObjectResults(0).getRecords());
    }
}
