// Stand-in for the Miretra platform class DBConnection: one JDBC connection.
package com.miretra.dbExtensions;

import com.miretra.utils.log.LogManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnection
{
    private static final LogManager log = new LogManager(DBConnection.class);

    private final String datasource;
    private final String driver;
    private final String url;
    private final String username;
    private final String password;
    private Connection connection;

    public DBConnection(String datasource, String driver, String url, String username, String password)
    {
        this.datasource = datasource;
        this.driver = driver;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    /** Loads the driver class (when given) and opens the connection at the url; false on failure. */
    public boolean open()
    {
        try
        {
            if (driver != null && driver.length() > 0)
            {
                Class.forName(driver);
            }
            connection = DriverManager.getConnection(url, username, password);
            return true;
        }
        catch (ClassNotFoundException | SQLException e)
        {
            log.error("Unable to open datasource " + datasource + " at " + url + ": " + e.getMessage());
            connection = null;
            return false;
        }
    }

    public Connection getConnection()
    {
        return connection;
    }

    public void close()
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (SQLException e)
            {
                log.error("Unable to close datasource " + datasource + ": " + e.getMessage());
            }
            connection = null;
        }
    }
}
