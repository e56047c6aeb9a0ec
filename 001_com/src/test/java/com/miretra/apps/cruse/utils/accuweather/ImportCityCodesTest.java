/*
 * Seeds CityInfo in the "feeds" database, then runs ImportCityCodes for the world service and the
 * US service against the served feeds. The world service matches rows by city and country, and the
 * US service reaches its row only through a Location zip.
 */
package com.miretra.apps.cruse.utils.accuweather;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.FeedServer;

class ImportCityCodesTest
{
    /** World codes match city and country; US codes reach their city through Location.zip. */
    @Test
    void setsCityCodesOfKnownCities() throws Exception
    {
        // Paris has only a country; Springfield has only a state and can be reached through the
        // zip 62701 of Location l2.
        sql("feeds", "DELETE FROM CityInfo",
                "INSERT INTO CityInfo (ID, city, country) VALUES ('c1', 'Paris', 'France')",
                "INSERT INTO CityInfo (ID, city, state) VALUES ('c2', 'Springfield', 'IL')",
                "INSERT INTO Location (ID, cityID, zip) VALUES ('l2', 'c2', '62701')");
        try (FeedServer server = TestFeeds.serve(new File("src/test/resources/feeds")))
        {
            ImportCityCodes importer = new ImportCityCodes();
            // The same importer runs both services, with init and close around each one.
            for (String service : new String[] {ImportCityCodes.WORLD_CITY_CODE_SERVICE_NAME,
                    ImportCityCodes.US_CITY_CODE_SERVICE_NAME})
            {
                importer.init(service, "feeds");
                importer.importData();
                importer.close();
            }
        }
        // Both rows get a code, so each service matched its own city.
        assertEquals(List.of("c1|PAR", "c2|SPR"), sql("feeds", "SELECT ID, cityCode FROM CityInfo ORDER BY ID"));
    }
}
