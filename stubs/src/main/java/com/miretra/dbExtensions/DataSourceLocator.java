// Stand-in for the Miretra platform class DataSourceLocator: data sources named by JDBC URL.
package com.miretra.dbExtensions;

import com.miretra.utils.log.LogManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DataSourceLocator
{
    private static final LogManager log = new LogManager(DataSourceLocator.class);
    private static final DataSourceLocator instance = new DataSourceLocator();

    private DataSourceLocator()
    {
    }

    public static DataSourceLocator getInstance()
    {
        return instance;
    }

    /** A connection when the name is a JDBC URL, else null (the caller then uses its own connection). */
    public Connection openConnection(String datasource)
    {
        if (datasource == null || !datasource.startsWith("jdbc:"))
        {
            return null;
        }
        try
        {
            return DriverManager.getConnection(datasource);
        }
        catch (SQLException e)
        {
            log.error("Unable to open datasource " + datasource + ": " + e.getMessage());
            return null;
        }
    }

    public void closeConnection(Connection connection)
    {
        try
        {
            connection.close();
        }
        catch (SQLException e)
        {
            log.error("Unable to close connection: " + e.getMessage());
        }
    }
}
