/*
 * Reads category names for a point-of-interest type from the table "<type>Category" over JDBC.
 * Connection settings come from the "import" resource bundle. A missing bundle fails class
 * initialisation, and a missing key throws MissingResourceException when an instance is created.
 * One connection is opened lazily by createDatabaseConnection and reused by every getStatement
 * call until closeDatabaseConnection drops it.
 */
package com.miretra.apps.cruse.utils.wcities;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.dbExtensions.DBConnection;
import com.miretra.utils.log.LogManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class ReadFromDatabase {
    /**
     * Logger
     */
    protected static LogManager log = new LogManager(ReadFromDatabase.class.getName());
    /**
     * Loaded once when the class initialises and shared by all instances.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("import");


    protected String datasource = resourceBundle.getString("datasource");
    protected String driver = resourceBundle.getString("db.driver");
    protected String url = resourceBundle.getString("db.url");
    protected String username = resourceBundle.getString("db.username");
    protected String password = resourceBundle.getString("db.password");



    /**
     * Null until the first successful open, and set back to null whenever the connection is found
     * unusable or closed.
     */
    protected transient DBConnection dbConnection;

    /**
     * For poiType "Hotel" it queries HotelCategory and returns the category column ordered by ID.
     * It returns an empty list if no statement is available, and whatever was read so far if an
     * SQLException occurs.
     */
    public List readPOICategoryData(String poiType) {
        List categories = new ArrayList();
        Statement stmt = getStatement();
        if (stmt == null) {
            return categories;
        }

        String sql = "Select ID, category from " + poiType + "Category order by ID";
        try {
            stmt.execute(sql);
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                // Column 2 is the category column of the select.
                categories.add(rs.getObject(2));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex) {
            log.error("unable to execute SQL: " + sql + ": " + ex.getMessage());
        }
        finally {
            // Runs on every path, so the statement is also closed when the query fails.
            ImportUtil.close(stmt);
        }
        return categories;
    }

    /**
     * Returns a new statement on the shared connection, which the caller must close, or null after
     * logging if no connection or statement can be made.
     */
    public Statement getStatement() {
        if (!createDatabaseConnection()) {
            log.error("Unable to create DB connection with parameters: datasource: " + datasource + ", driver:" + driver + ", url:" + url + ", username:" + username);
            return null;
        }
        try {
            return dbConnection.getConnection().createStatement();
        } catch (SQLException sqle) {
            log.error("unable to create statement: " + sqle.getMessage());
            return null;
        }
    }

    /**
     * Synchronized so that concurrent callers cannot both create a connection. The result is true
     * if a connection is open.
     */
    protected synchronized boolean createDatabaseConnection() {
        if (dbConnection == null) {
            dbConnection = new DBConnection(datasource, driver, url, username, password);

            if (!dbConnection.open()) {
                dbConnection = null;
                return false;
            }
            return true;
        } else if (dbConnection.getConnection() == null) {
            dbConnection = null;
            return false;
        }

        return true;
    }

    /**
     * After this, the next getStatement call opens a new connection.
     */
    protected void closeDatabaseConnection() {
        if (dbConnection != null) {
            dbConnection.close();
            dbConnection = null;
        }
    }
}
