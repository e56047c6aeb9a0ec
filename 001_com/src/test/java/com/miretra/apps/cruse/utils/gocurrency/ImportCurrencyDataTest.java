package com.miretra.apps.cruse.utils.gocurrency;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.FeedServer;

class ImportCurrencyDataTest
{
    /** Each run replaces the rates; the bundle's replace pattern drops thousands separators. */
    @Test
    void importsRates() throws Exception
    {
        try (FeedServer server = TestFeeds.serve(new File("src/test/resources/feeds")))
        {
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
}
