/*
 * Tests ImportUtil.importFromCSV against the "feeds" database opened with initDBConnection and the
 * H2 driver. Each test writes a pipe-separated file with a header line into a temporary folder,
 * clears the target rows, imports, closes the connection and compares joined rows.
 */
package com.miretra.apps.cruse.utils.importUtils;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportUtilTest
{
    /** Both rows share one address row, inserted for the first and found for the second. */
    @Test
    void importsCsvWithAddressTable(@TempDir File folder) throws Exception
    {
        File csv = new File(folder, "cinemas.csv");
        Files.writeString(csv.toPath(), "NAME|ADDRESS\nOdeon|9 Elm St\nRex|9 Elm St\n");
        // Only the address row is removed, so the first line must insert it and the second must
        // find it.
        sql("feeds", "DELETE FROM Cinema", "DELETE FROM Location WHERE address = '9 Elm St'");
        ImportUtil util = new ImportUtil();
        util.initDBConnection("feeds", TestFeeds.url("feeds"), "org.h2.Driver", "sa", "");
        // Judging by the expected rows, each array gives one entry per table column in order:
        // <555> writes a constant phone, <c9> a constant cityID, and the last ID of the Cinema
        // list takes the ID of the Location row.
        util.importFromCSV(csv.getPath(), "|", "Cinema", new String[] {"ID", "NAME", "<555>", "ID"},
                "Location", new String[] {"ID", "<c9>", "ADDRESS", "<>"});
        util.closeDBConnection();
        assertEquals(List.of("Odeon|555|9 Elm St|c9", "Rex|555|9 Elm St|c9"), sql("feeds", "SELECT c.name, c.phone, "
                + "l.address, l.cityID FROM Cinema c JOIN Location l ON l.ID = c.locationID ORDER BY 1"));
    }

    /** A short line leaves its missing fields empty, and a column the header lacks reads empty. */
    @Test
    void importsShortLinesAndMissingColumnsAsEmpty(@TempDir File folder) throws Exception
    {
        File csv = new File(folder, "cinemas.csv");
        Files.writeString(csv.toPath(), "NAME|PHONE\nOdeon|555\nRex\n");
        sql("feeds", "DELETE FROM Cinema");
        ImportUtil util = new ImportUtil();
        util.initDBConnection("feeds", TestFeeds.url("feeds"), "org.h2.Driver", "sa", "");
        // With null for the second table and its columns, no address table takes part.
        util.importFromCSV(csv.getPath(), "|", "Cinema", new String[] {"ID", "NAME", "PHONE", "LOCATIONID"}, null, null);
        util.closeDBConnection();
        // Rex has no PHONE field and LOCATIONID is not in the header, so both read as empty
        // strings.
        assertEquals(List.of("Odeon|555|", "Rex||"), sql("feeds", "SELECT name, phone, locationID FROM Cinema ORDER BY 1"));
    }
}
