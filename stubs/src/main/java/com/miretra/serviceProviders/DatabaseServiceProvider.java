// Stand-in for the Miretra platform class DatabaseServiceProvider: answers objects from a
// database query.
package com.miretra.serviceProviders;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.dbExtensions.DBConnection;
import com.miretra.dbExtensions.DataSourceLocator;
import com.miretra.utils.log.LogManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class DatabaseServiceProvider extends AbstractServiceProvider
{
    protected LogManager log = new LogManager(getClass());
    protected String datasource;
    protected String driver;
    protected String url;
    protected String username;
    protected String password;
    private String sqlConfiguration;
    protected transient DBConnection dbConnection;

    /**
     * Runs the SqlConfiguration SELECT, when set: one field per column, and each row whose columns
     * agree (ignoring case) with the object's filled fields of the same name.
     */
    public boolean processObjectActuationRequest(CommandActuation commandActuation, ObjectActuation objectActuation,
            ObjectDefinition objectDefinition, Results results, ObjectResults objectResults)
    {
        if (sqlConfiguration == null || sqlConfiguration.trim().length() == 0)
        {
            return true;
        }
        Statement statement = performQuery(sqlConfiguration);
        if (statement == null)
        {
            return true;
        }
        try
        {
            ResultSet rs = statement.getResultSet();
            ResultSetMetaData meta = rs.getMetaData();
            int columns = meta.getColumnCount();
            FieldInfo[] fields = new FieldInfo[columns];
            String[] wanted = new String[columns];
            for (int c = 0; c < columns; c++)
            {
                String label = meta.getColumnLabel(c + 1);
                fields[c] = new FieldInfo(label, objectActuation.getTag(), meta.getColumnTypeName(c + 1),
                        objectActuation.getTag() + "/" + label);
                wanted[c] = filledValue(objectActuation, label);
            }
            objectResults.setFieldInfo(fields);
            while (rs.next())
            {
                List<String> row = new ArrayList<>();
                boolean agrees = true;
                for (int c = 0; c < columns; c++)
                {
                    String value = rs.getString(c + 1);
                    row.add(value == null ? "" : value);
                    agrees = agrees && (wanted[c] == null || wanted[c].equalsIgnoreCase(row.get(c)));
                }
                if (agrees)
                {
                    objectResults.addRecord(row);
                }
            }
            rs.close();
            Connection connection = statement.getConnection();
            statement.close();
            if (dbConnection == null || connection != dbConnection.getConnection())
            {
                DataSourceLocator.getInstance().closeConnection(connection);
            }
        }
        catch (SQLException e)
        {
            handleError("Unable to read the results of " + sqlConfiguration + ": " + e.getMessage());
        }
        return true;
    }

    /** Runs the query on the data source (the locator's, else the own connection); null on failure. */
    protected Statement performQuery(String query)
    {
        Connection connection = DataSourceLocator.getInstance().openConnection(datasource);
        boolean located = connection != null;
        if (!located)
        {
            if (!createDatabaseConnection())
            {
                handleError("Unable to open connection to datasource " + datasource + " using URL " + url
                        + " and driver " + driver);
                return null;
            }
            connection = dbConnection.getConnection();
        }
        try
        {
            Statement statement = connection.createStatement();
            statement.execute(query);
            return statement;
        }
        catch (SQLException e)
        {
            handleError("Unable to execute the SQL statement: " + query + ": " + e.getMessage());
            if (located)
            {
                DataSourceLocator.getInstance().closeConnection(connection);
            }
            return null;
        }
    }

    /** Opens the own connection once and keeps it; false when it cannot be opened. */
    protected synchronized boolean createDatabaseConnection()
    {
        if (dbConnection == null)
        {
            dbConnection = new DBConnection(datasource, driver, url, username, password);
            if (!dbConnection.open())
            {
                dbConnection = null;
                return false;
            }
            return true;
        }
        else if (dbConnection.getConnection() == null)
        {
            dbConnection = null;
            return false;
        }
        return true;
    }

    protected void handleError(String message)
    {
        log.error(message);
    }

    public Vector getPropertyNames()
    {
        Vector names = super.getPropertyNames();
        names.add("Datasource");
        names.add("Driver");
        names.add("Url");
        names.add("Username");
        names.add("Password");
        names.add("SqlConfiguration");
        return names;
    }

    public void initializeTo(Object source)
    {
        if (source instanceof DatabaseServiceProvider)
        {
            DatabaseServiceProvider other = (DatabaseServiceProvider) source;
            copySettings(other);
            datasource = other.datasource;
            driver = other.driver;
            url = other.url;
            username = other.username;
            password = other.password;
            sqlConfiguration = other.sqlConfiguration;
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof DatabaseServiceProvider))
        {
            return false;
        }
        DatabaseServiceProvider other = (DatabaseServiceProvider) obj;
        return sameSettings(other) && Objects.equals(datasource, other.datasource) && Objects.equals(driver, other.driver)
                && Objects.equals(url, other.url) && Objects.equals(username, other.username)
                && Objects.equals(password, other.password) && Objects.equals(sqlConfiguration, other.sqlConfiguration);
    }

    public String getDatasource()
    {
        return datasource;
    }

    public void setDatasource(String datasource)
    {
        this.datasource = datasource;
    }

    public String getDriver()
    {
        return driver;
    }

    public void setDriver(String driver)
    {
        this.driver = driver;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getSqlConfiguration()
    {
        return sqlConfiguration;
    }

    public void setSqlConfiguration(String sqlConfiguration)
    {
        this.sqlConfiguration = sqlConfiguration;
    }

    /** The text of the first filled element below the object whose tag is the label, ignoring case. */
    private static String filledValue(XmlActuation element, String label)
    {
        for (Object child : element)
        {
            if (child instanceof XmlActuation)
            {
                XmlActuation field = (XmlActuation) child;
                String value = field.getText().getValue().trim();
                if (label.equalsIgnoreCase(field.getTag()) && value.length() > 0)
                {
                    return value;
                }
                String below = filledValue(field, label);
                if (below != null)
                {
                    return below;
                }
            }
        }
        return null;
    }
}
