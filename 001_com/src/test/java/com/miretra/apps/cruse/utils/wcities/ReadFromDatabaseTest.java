/*
 * Checks readPOICategoryData against the wcities database after seeding category rows.
 */
package com.miretra.apps.cruse.utils.wcities;

import static com.miretra.apps.cruse.utils.TestFeeds.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReadFromDatabaseTest
{
    /** The categories of one kind of point of interest, in ID order. */
    @Test
    void readsCategoriesOfOnePoiType() throws Exception
    {
        // Rows inserted out of order and a HotelCategory row show the result is sorted by ID and
        // limited to the asked type.
        sql("wcities", "DELETE FROM BarCategory", "INSERT INTO BarCategory VALUES ('2', 'Wine'), ('1', 'Pub')",
                "INSERT INTO HotelCategory VALUES ('3', 'Budget')");
        assertEquals(List.of("Pub", "Wine"), new ReadFromDatabase().readPOICategoryData("Bar"));
    }
}
