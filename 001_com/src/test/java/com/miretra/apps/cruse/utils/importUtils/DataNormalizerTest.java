/*
 * Seeds three Location rows in the "feeds" database, runs DataNormalizer once after init names
 * that database, and reads the rows back joined by "|".
 */
package com.miretra.apps.cruse.utils.importUtils;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DataNormalizerTest
{
    /** Values matching the whole pattern are rewritten with its groups; the others stay. */
    @Test
    void rewritesMatchingValues() throws Exception
    {
        // Clearing the n-prefixed rows first keeps rows left by an earlier run out of the compared
        // result.
        sql("feeds", "DELETE FROM Location WHERE ID LIKE 'n%'",
                "INSERT INTO Location (ID, zip) VALUES ('n1', '02110-1234'), ('n2', '90210'), ('n3', 'x02110-1234')");
        DataNormalizer normalizer = new DataNormalizer();
        normalizer.init("feeds");
        normalizer.normalize();
        // Going by the expected rows, n1 loses its "-1234" suffix and n2 is unchanged, while the
        // leading x keeps n3 from matching as a whole, so its value stays as stored.
        assertEquals(List.of("n1|02110", "n2|90210", "n3|x02110-1234"),
                sql("feeds", "SELECT ID, zip FROM Location WHERE ID LIKE 'n%' ORDER BY ID"));
    }
}
