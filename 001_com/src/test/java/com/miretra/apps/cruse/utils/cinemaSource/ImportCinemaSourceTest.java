/*
 * Builds a zip named for yesterday in a temporary FTP folder and serves it through FeedServer,
 * then runs ImportCinemaSource twice on the "cinemaFeed" service. It checks the theater, movie and
 * showtime rows in the "cinema" database, joined through Location and CityInfo.
 */
package com.miretra.apps.cruse.utils.cinemaSource;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.FeedServer;

class ImportCinemaSourceTest
{
    /**
     * Only yesterday's zip is on the FTP site; its theaters, movies and showtimes are imported, and
     * a second run replaces them.
     */
    @Test
    void importsYesterdaysZipOverFtp(@TempDir File site) throws Exception
    {
        File folder = new File(site, "cinemaSource");
        folder.mkdir();
        // 86,400,000 ms is one day, so this is yesterday's date by the local clock, in the
        // yyyyMMdd form of the file name.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, yesterday + ".zip"))))
        {
            // Each file holds one pipe-separated line.
            String[][] files = {{"theaters.txt", "T1|Rex|1 Main St|Cambridge"}, {"movies.txt", "M1|Big Fish"},
                    {"showtimes.txt", "T1|M1|12:00,15:00"}};
            for (String[] file : files)
            {
                zip.putNextEntry(new ZipEntry(file[0]));
                // Each putNextEntry closes the previous entry, so no closeEntry call is needed.
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // Serves the temporary site, so the cinemaSource folder can be reached at the fixed ports.
        try (FeedServer server = TestFeeds.serve(site))
        {
            new ImportCinemaSource().importData("cinemaFeed");
            // A second import replaces the first one's rows, so each query below finds a single
            // row.
            new ImportCinemaSource().importData("cinemaFeed");
        }
        // The theater's address and city are found through its Location and CityInfo rows.
        assertEquals(List.of("T1|Rex|1 Main St|Cambridge"), sql("cinema", "SELECT c.ID, c.name, l.address, ci.city "
                + "FROM Cinema c JOIN Location l ON l.ID = c.locationID JOIN CityInfo ci ON ci.ID = l.cityID"));
        assertEquals(List.of("M1|Big Fish|T1|12:00,15:00"), sql("cinema", "SELECT m.ID, m.title, s.cinemaID, s.showTimes "
                + "FROM Movie m JOIN MovieListing s ON s.movieID = m.ID"));
    }
}
