/*
 * Tests shared import behaviour through two concrete importers: ImportCityCodes splitting lines
 * into records by field patterns, and ImportCurrencyData normalising values and fetching listed
 * files from a local feed server. Each importer takes init(configuration, database) before any
 * other call and is closed once the test is done with it.
 */
package com.miretra.apps.cruse.utils.importUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.apps.cruse.utils.TestFeeds;
import com.miretra.apps.cruse.utils.accuweather.ImportCityCodes;
import com.miretra.apps.cruse.utils.gocurrency.ImportCurrencyData;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.FeedServer;

class ImportServiceFeedDataTest
{
    /** Heading lines are skipped, text between placeholders separates, a short line keeps what matched. */
    @Test
    void readsFieldPatterns()
    {
        ImportCityCodes importer = new ImportCityCodes();
        importer.init("rules", "feeds");
        // Of the data lines only two come back as records; the second, "4::5", keeps a but reports
        // b as null, as the line ends before the rest of the pattern matches.
        List<Record> records = importer.readRecords("T", new BufferedReader(
                new StringReader("heading\nheading\n1::2;x|3\n4::5\n7\n")));
        importer.close();
        assertEquals(2, records.size());
        // No field is named by the empty key, so it reads null.
        assertEquals("1 2 3 null", records.get(0).get("a") + " " + records.get(0).get("b") + " "
                + records.get(0).get("c") + " " + records.get(0).get(""));
        assertEquals("4 null", records.get(1).get("a") + " " + records.get(1).get("b"));
        // Each record carries an id although the input holds none.
        assertTrue(records.get(0).get("id") != null && records.get(1).get("id") != null);
    }

    /** Replace patterns run first, then trimming, then the field's synonym file (if it opens). */
    @Test
    void normalizesValues()
    {
        ImportCurrencyData importer = new ImportCurrencyData();
        importer.init("gocurrency", "feeds");
        // The thousands comma and the surrounding spaces go, so " 1,320.5 " becomes "1320.5".
        assertEquals("1320.5", importer.getNormalizedValue("rate", " 1,320.5 "));
        // Here the cleaned value is then mapped through the country synonyms, while "France" has
        // no entry and passes unchanged.
        assertEquals("USA", importer.getNormalizedValue("country", "united, states "));
        assertEquals("France", importer.getNormalizedValue("country", "France"));
        // For city the value comes back as given.
        assertEquals("Paris", importer.getNormalizedValue("city", "Paris"));
        importer.close();
    }

    /** A listed name that resolves outside the destination folder is not fetched. */
    @Test
    void skipsFileNamesOutsideFolder() throws Exception
    {
        File inside = new File("target/test-feeds/currency/rates.xml");
        File outside = new File("target/test-feeds/gocurrency/rates.xml");
        // Deleting both files first makes the existence checks reflect only this run.
        inside.delete();
        outside.delete();
        // The outside folder is created so that, were the escaping name fetched, the write could
        // succeed and the assertFalse would catch it.
        outside.getParentFile().mkdirs();
        ImportCurrencyData importer = new ImportCurrencyData();
        importer.init("gocurrency", "feeds");
        // The first name climbs from the destination into the gocurrency folder, and the second
        // stays inside; the expected paths show the destination is target/test-feeds/currency.
        importer.setImportList("../gocurrency/rates.xml, rates.xml");
        // The server serves the test feed folder only while the fetch runs and is closed before
        // the checks.
        try (FeedServer server = TestFeeds.serve(new File("src/test/resources/feeds")))
        {
            importer.fetchServiceFiles();
        }
        importer.close();
        assertTrue(inside.exists());
        assertFalse(outside.exists());
    }
}
