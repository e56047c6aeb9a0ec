/*
 * Imports the AccuWeather feeds served by FeedServer from src/test/resources/feeds into the
 * "feeds" database and checks how a current-conditions run and a forecast run combine.
 */
package com.miretra.apps.cruse.utils.accuweather;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.FeedServer;

class ImportAccuweatherDataTest
{
    /**
     * Each run needs init, importData and close in that order; one importer is reused for each
     * service.
     */
    private static void run(ImportAccuweatherData importer, String service)
    {
        importer.init(service, "feeds");
        importer.importData();
        importer.close();
    }

    /** Current conditions replace the table, the 5-day feed updates the rows, both in Celsius. */
    @Test
    void importsCurrentThenUpdatesWithForecastInCelsius() throws Exception
    {
        try (FeedServer server = TestFeeds.serve(new File("src/test/resources/feeds")))
        {
            ImportAccuweatherData importer = new ImportAccuweatherData();
            run(importer, "accuweather.world.current");
            run(importer, "accuweather.world.5day");
            // After both runs, the one BOS row holds the current conditions and the forecast
            // values together.
            assertEquals(List.of("BOS|Sunny|22|23|15"),
                    sql("feeds", "SELECT cityCode, conditions, temperature, day1High, day1Low FROM Weather"));

            // Running the current feed again replaces the table, so the forecast column is back to
            // null.
            run(importer, "accuweather.world.current");
            assertEquals(List.of("BOS|22|null"), sql("feeds", "SELECT cityCode, temperature, day1High FROM Weather"));
        }
    }
}
