/*
 * Runs a full ImportWcitiesData import from the feed server over src/test/resources/feeds into the
 * wcities database, then checks the stored rows through joins. The importer is created, used and
 * closed while the server is open, with init before importData and close after it.
 */
package com.miretra.apps.cruse.utils.wcities;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.apps.cruse.utils.TestFeeds;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.FeedServer;

class ImportWcitiesDataTest
{
    /**
     * The relation keys link guide, locations and categories; the duplicate check reuses the shared
     * location, the city and the repeated category.
     */
    @Test
    void importsCityGuideThroughRelations() throws Exception
    {
        try (FeedServer server = TestFeeds.serve(new File("src/test/resources/feeds")))
        {
            ImportWcitiesData importer = new ImportWcitiesData();
            importer.init("wcities", "wcitiesFeed");
            importer.importData();
            importer.close();
        }
        assertEquals(List.of("Boston|Harbour city"),
                sql("wcities", "SELECT c.city, g.description FROM CityInfo c JOIN CityGuide g ON g.cityID = c.ID"));
        // Two restaurants and three restaurant-category pairs, all at the one Boston address.
        assertEquals(List.of("Grill|Fish|1 Wharf|Boston", "Grill|Seafood|1 Wharf|Boston", "Pier|Seafood|1 Wharf|Boston"),
                sql("wcities", "SELECT r.name, k.category, l.address, c.city FROM Restaurant r "
                        + "JOIN RestaurantCategoryList rk ON rk.poiID = r.ID JOIN RestaurantCategory k ON k.ID = rk.categoryID "
                        + "JOIN Location l ON l.ID = r.locationID JOIN CityInfo c ON c.ID = l.cityID ORDER BY 1, 2"));
        // Whole-table counts show the reuse: one Location for both restaurants, and only Fish and
        // Seafood as categories although Seafood is listed for both.
        assertEquals(List.of("1|2"), sql("wcities", "SELECT (SELECT COUNT(*) FROM Location), (SELECT COUNT(*) FROM RestaurantCategory)"));
    }
}
