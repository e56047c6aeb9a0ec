/*
 * Imports the gocurrency feed into the Currency table of the "feeds" database. The first test runs
 * the import twice from the served feeds; the second gives importServiceFile a truncated local
 * file directly.
 */
package com.miretra.apps.cruse.utils.gocurrency;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.FeedServer;

class ImportCurrencyDataTest
{
    /** Each run replaces the rates; the bundle's replace pattern drops thousands separators. */
    @Test
    void importsRates() throws Exception
    {
        try (FeedServer server = TestFeeds.serve(new File("src/test/resources/feeds")))
        {
            // The import runs twice, and a single row per currency shows that the second run
            // replaced the first.
            for (int run = 0; run < 2; run++)
            {
                ImportCurrencyData importer = new ImportCurrencyData();
                importer.init("gocurrency", "feeds");
                importer.importData();
                importer.close();
            }
        }
        assertEquals(List.of("EUR|0.9", "KRW|1320.5"), sql("feeds", "SELECT ISO, rate FROM Currency ORDER BY ISO"));
    }

    /** A feed that does not parse imports nothing, not the rows read before the error. */
    @Test
    void importsNothingFromAFeedThatDoesNotParse(@TempDir File folder) throws Exception
    {
        File feed = new File(folder, "rates.xml");
        // The second currency element is never closed, so parsing fails after EUR has been read.
        Files.writeString(feed.toPath(), "<rates><currency><iso>EUR</iso><rate>0.9</rate></currency><currency>");
        // The table is emptied first, so any row found later could only come from this import.
        sql("feeds", "DELETE FROM Currency");
        ImportCurrencyData importer = new ImportCurrencyData();
        importer.init("gocurrency", "feeds");
        // Imports the local file directly, without the feed server.
        importer.importServiceFile(feed.getPath());
        importer.close();
        // EUR was read before the parse error, but the table stays empty.
        assertEquals(List.of(), sql("feeds", "SELECT ISO FROM Currency"));
    }
}
