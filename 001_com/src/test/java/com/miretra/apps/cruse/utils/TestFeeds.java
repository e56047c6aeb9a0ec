package com.miretra.apps.cruse.utils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import stubs.FeedServer;

/**
 * The in-memory databases of the test bundles and the feed stand-in on fixed loopback ports.
 */
public class TestFeeds
{
    /** Serves the folder on the ports the test bundles name. */
    public static FeedServer serve(File folder) throws Exception
    {
        return FeedServer.start(folder, 18081, 18021, "feeds", "feeds");
    }

    /** The URL of the named in-memory database, as the test bundles give it. */
    public static String url(String db)
    {
        return "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1;CASE_INSENSITIVE_IDENTIFIERS=TRUE;"
                + "INIT=RUNSCRIPT FROM 'classpath:com/miretra/apps/utils/schema.sql'";
    }

    /** Runs the statements on the named database; the rows of each query, columns joined by |. */
    public static List<String> sql(String db, String... statements) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(url(db), "sa", "");
                Statement s = c.createStatement())
        {
            for (String statement : statements)
            {
                if (s.execute(statement))
                {
                    ResultSet rs = s.getResultSet();
                    while (rs.next())
                    {
                        String row = rs.getString(1);
                        for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                        {
                            row += "|" + rs.getString(i);
                        }
                        rows.add(row);
                    }
                }
            }
        }
        return rows;
    }
}
