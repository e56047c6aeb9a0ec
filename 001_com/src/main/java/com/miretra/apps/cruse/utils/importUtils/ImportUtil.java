package com.miretra.apps.cruse.utils.importUtils;

import com.miretra.dbExtensions.DBConnection;
import com.miretra.utils.log.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.URL;
import java.rmi.server.UID;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Basic importing and extracting utilities.
 */
public class ImportUtil
{
    /** The logger. */
    protected final static LogManager logger = new LogManager(ImportUtil.class);
    
    /** The format used to parse the dates. */
    protected final static String DATE_PATTERN = "MM/dd/yyyy";
    
    /** Column name of the time field. */
    private final static String TIMES_STRING = "TIMES";
    
    /** Column name of the date field. */
    private final static String DATE_STRING = "DATE";
    
    /** connection to database. */
    protected transient DBConnection dbConnection;

    /** BUFFER_SIZE in bytes to use when unzipping. */
    public static int BUFFER_SIZE = 16 * 1024;

    /**
     * Read a CSV file and insert its rows into the database.
     */
    public void importFromCSV(String csvFile, String delim, String tableName, String[] columns,
            String addressTableName, String[] addressColumns)
    {
        FileReader file;
        BufferedReader reader = null;
        String line;
        String[] tokens;
        String token;
        String addressLookupID = null;

        try
        {
            file = new FileReader(csvFile);
            reader = new BufferedReader(file);
            // first line should be column headings
            if ((line = reader.readLine()) != null)
            {
                StringTokenizer st = new StringTokenizer(line, delim, true);
                tokens = new String[new StringTokenizer(line, delim).countTokens()];
                String[] record = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens())
                {
                    token = st.nextToken();
                    if (!token.equals(delim))
                        tokens[i++] = token;
                }

                while ((line = reader.readLine()) != null)
                {
                    st = new StringTokenizer(line, delim, true);
                    Arrays.fill(record, "");
                    i = 0;
                    int pos = 0;
                    boolean skipped = false;
                    token = "";
                    while (st.hasMoreTokens())
                    {
                        token = st.nextToken();
                        if (pos == 0 || pos % 2 == 0 || skipped)
                        {
                            if (!token.equals(delim))
                            {
                                record[i++] = token;
                                if (skipped)
                                {
                                    if (pos % 2 == 1)
                                        pos++;
                                    skipped = false;
                                }
                            }
                            else
                            {
                                record[i++] = "";
                                skipped = true;
                            }
                        }
                        pos++;
                    }

                    if (addressTableName != null)
                    {
                        // Find the address id
                        addressLookupID = existsInDB(getValue(tokens, record, "ADDRESS"), "Address",
                                addressTableName, "ID");
                        if (addressLookupID == null)
                        {
                            // address doesn't exist yet
                            addressLookupID = getUniqueID();
                            insertFieldsIntoDB(tokens, record, addressColumns, addressTableName,
                                    addressLookupID, "ID");
                        }
                        else
                        {
                            addressLookupID = addressLookupID.trim();
                        }
                    }
                    insertFieldsIntoDB(tokens, record, columns, tableName, addressLookupID, "ID");
                }
                reader.close();
            }
            else
            {
                error("Content file " + csvFile + " seems to be empty.");
            }
        }
        catch (Exception e)
        {
            error("Problem reading CSV file. " + e);
        }
        finally
        {
            close(reader);
        }
    }

    /**
     * Get a unique id.
     * 
     * @return String in UID format
     */
    public String getUniqueID()
    {
        return new UID().toString();
    }
    /**
     * Check if a field exists in the db
     * @param lookupValue the value to look for
     * @param lookupField the field to compare with the value
     * @param tableName the table to query
     * @param selectColumn the column to return
     * 
     * @return the String in the field if it exists null otherwise
     */
    public String existsInDB(String lookupValue, String lookupField, String tableName,
            String selectColumn)
    {
        List<String> params = new ArrayList<String>(1);
        params.add(String.valueOf(lookupValue));
        return queryFirst("SELECT " + selectColumn + " FROM " + tableName + " WHERE " + lookupField
                + " = ?", params);
    }

    /**
     * Query with the given parameterized statement.
     * @return the first column of the first row, null if there is none
     */
    private String queryFirst(String sql, List<String> params)
    {
        String result;
        Statement stmt = null;
        ResultSet resultSet;

        try
        {
            stmt = executeParameterized(sql, params, false);
            resultSet = stmt.getResultSet();
            if (resultSet.next() == false)
            {
                resultSet.close();
                stmt.close();
                return null;
            }
            else
            {
                result = resultSet.getString(1);
            }
            resultSet.close();
            stmt.close();
        }
        catch (Exception e)
        {
            error("Problem querying table. " + e);
            close(stmt);
            return null;
        }
        return result;
    }

    /**
     * Prepare and execute the given statement with the given parameter values.
     * @return the statement, null on failure.
     */
    private Statement executeParameterized(String sql, List<String> params, boolean returnUpdateCount)
    {
        if (dbConnection == null)
        {
            error("Please initialize the db connection first");
            return null;
        }
        PreparedStatement pstmt;
        try
        {
            pstmt = getPreparedStatement(sql);
        }
        catch (SQLException e)
        {
            error("Unable to prepare the SQL statement: " + sql + ".\nGot error: " + e.getMessage());
            return null;
        }
        Statement stmt = executePreparedStatement(pstmt, params.toArray(), returnUpdateCount);
        if (stmt == null)
        {
            try
            {
                pstmt.close();
            }
            catch (SQLException e)
            {
                error("Problem closing statement. " + e);
            }
        }
        return stmt;
    }

    /**
     * Query the table with the given where clause.
     * @return the first column of the first row, null if there is none
     */
    public String existsInDB(String where, String table, String selectColumn)
    {
        String sql = "SELECT " + selectColumn + " FROM " + table + " WHERE " + where;
        String result;
        Statement stmt = null;
        ResultSet resultSet;

        try
        {
            stmt = executeStatement(sql);
            resultSet = stmt.getResultSet();
            if (resultSet.next() == false)
            {
                if (resultSet != null)
                    resultSet.close();
                if (stmt != null)
                    stmt.close();
                return null;
            }
            else
            {
                result = resultSet.getString(1);
            }
            resultSet.close();
            stmt.close();
        }
        catch (Exception e)
        {
            error("Problem querying table. " + e);
            close(stmt);
            return null;
        }
        return result;
    }

    /**
     * Build the where clause and Check if a record exists in the db.
     * @param rec   
     * @param table 
     * @param selectColumn
     * 
     * @return the String in the field if it exists null otherwise
     */
    public String existsInDB(Record rec, String table, String selectColumn)
    {
        String fieldName;
        String fieldValue;
        Iterator iterator = rec.iterator();
        StringBuffer whereClause = new StringBuffer();
        List<String> params = new ArrayList<String>();
        while (iterator.hasNext())
        {
            fieldName = (String) iterator.next();
            fieldValue = rec.get(fieldName);
            if (whereClause.length() > 0)
            {
                whereClause.append(" AND ");
            }
            whereClause.append(" " + fieldName + "=?");
            params.add(String.valueOf(fieldValue));
        }
        return queryFirst("SELECT " + selectColumn + " FROM " + table + " WHERE " + whereClause,
                params);
    }

    /**
     * Insert a record into the DB
     * @param tokens
     * @param record
     * @param columns
     * @param tableName
     * @param id the id value; a new unique id is used when null
     * @param primaryKey name of the column that receives the id
     */
    private void insertFieldsIntoDB(String[] tokens, String[] record, String[] columns,
            String tableName, String id, String primaryKey)
    {
        String insertStatement = "INSERT INTO " + tableName + " values(";
        List<String> values = new ArrayList<String>(columns.length);
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].equals(TIMES_STRING))
            {
                // Insert the time field and multiple events
                String timeString = removeParen(record[getFieldIndex(tokens, record, columns[i])]);
                if (timeString.indexOf(",") > -1)
                {
                    int pos = timeString.indexOf(",");
                    do
                    {
                        record[getFieldIndex(tokens, record, columns[i])] = timeString.substring(0,
                                pos).trim();
                        insertFieldsIntoDB(tokens, record, columns, tableName, null, primaryKey);
                        timeString = timeString.substring(pos + 1, timeString.length());
                        pos = timeString.indexOf(",");
                    } while (pos > -1);
                }
                timeString = formatDate(getValue(tokens, record, DATE_STRING)) + " " + timeString;
                insertStatement += "?,";
                values.add(timeString);
            }
            else
            {
                if (columns[i].equals(primaryKey))
                {
                    if (id == null)
                    {
                        id = getUniqueID();
                    }
                    insertStatement += "?,";
                    values.add(id);
                }
                else
                {
                    insertStatement += "?,";
                    values.add(getValue(tokens, record, columns[i]));
                }
            }
        }
        Statement stmt = executeParameterized(insertStatement.substring(0,
                insertStatement.length() - 1) + ")", values, false);
        try
        {
            if (stmt != null)
                stmt.close();
        }
        catch (Exception e)
        {
            error("Problem closing result set. " + e);
        }
    }

    /**
     * parsing method to format the date
     * @param date Date to format
     * @return String formatted Date
     */
    private String formatDate(String date)
    {
        SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);
        String returnDate = date;
        Date d;
        try
        {
            d = df.parse(date);
            GregorianCalendar gCal = new GregorianCalendar();
            gCal.setTime(d);
            returnDate = gCal.get(Calendar.YEAR) + "-" + (gCal.get(Calendar.MONTH) + 1) + "-"
                    + gCal.get(Calendar.DAY_OF_MONTH);
        }
        catch (Exception e)
        {
            error("Problem parsing date. " + e);
        }
        return returnDate;
    }

    /**
     * Remove any enclosing parens from start times
     * @param timeString
     * @return String without enclosing parens
     */
    private String removeParen(String timeString)
    {
        int index;
        while ((index = timeString.indexOf("(")) > -1)
        {
            timeString = timeString.substring(0, index) + timeString.substring(index + 1,
                    timeString.length());
        }
        while ((index = timeString.indexOf(")")) > -1)
        {
            timeString = timeString.substring(0, index) + timeString.substring(index + 1,
                    timeString.length());
        }
        return timeString;
    }

    /**
     * Return the value of the named field in the record.
     *@param tokens the column headings.
     *@param record the field values.
     *@param name the field name, or a literal value enclosed in angle brackets.
     *@return the field value, the literal value, or an empty string.
     */
    private String getValue(String[] tokens, String[] record, String name)
    {
        if (name.charAt(0) == '<')
        {
            return name.substring(1, name.length() - 1);
        }
        else
        {
            for (int i = 0; i < tokens.length; i++)
            {
                if (tokens[i].equals(name))
                    return record[i].replaceAll("'", "`");
            }
        }
        return "";
    }
    private int getFieldIndex(String[] tokens, String[] record, String name)
    {
        for (int i = 0; i < tokens.length; i++)
        {
            if (tokens[i].equals(name))
                return i;
        }
        return -1;
    }

    /**
     * Remove all rows from the given table.
     */
    public void deleteTableContent(String tableName)
    {
        try
        {
            Statement stmt = executeStatement("DELETE FROM " + tableName);
            if (stmt != null)
                stmt.close();
        }
        catch (Exception e)
        {
            error("Problem closing statement. " + e);
        }
    }

    /**
     * Unzip zip file to given directory.
     * 
     * @param zFile full path including file name
     * @param uzDir full path to directory to place contents
     * @return success/failure
     */
    public static boolean unzip(String zFile, String uzDir)
    {
        out("Unzipping " + zFile + " to " + uzDir);

        ZipInputStream zin = null;
        FileInputStream ins = null;
        ZipEntry zip = null;
        FileOutputStream fos = null;

        int count = -1;
        int entry = 0;

        try
        {
            ins = new FileInputStream(zFile);
            zin = new ZipInputStream(ins);
            byte[] buffer = new byte[BUFFER_SIZE];
            File baseDir = new File(uzDir).getCanonicalFile();
            while ((zip = zin.getNextEntry()) != null)
            {
                File entryFile = new File(uzDir, zip.getName());
                // An entry whose name leads outside uzDir, such as ../name, is skipped.
                if (!entryFile.getCanonicalFile().toPath().startsWith(baseDir.toPath()))
                {
                    error("Skipping zip entry outside of " + uzDir + ": " + zip.getName());
                    continue;
                }
                fos = new FileOutputStream(entryFile);
                while ((count = zin.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                zin.closeEntry();
                out("Unzipped " + zFile + ":" + zip.getName() + " to " + uzDir);
                entry++;
            }
            ins.close();
        }
        catch (Exception e)
        {
            error("Problem during unzip. " + e);
            return false;
        }
        finally
        {
            close(fos);
            close(zin);
            close(ins);
        }
        if (entry == 0)
            out("No zip entries found in " + zFile);
        else
            out("Unzipped " + zFile + " to " + uzDir);
        return true;
    }

    /**
     * Unzip gzip file to given file.
     * 
     * @param zFile full path including file name
     * @param unzipFile full path of the file to write
     * @return success/failure
     */
    public static boolean ungzip(String zFile, String unzipFile)
    {
        out("Unzipping " + zFile + " to " + unzipFile);

        GZIPInputStream zin = null;
        FileInputStream ins = null;
        FileOutputStream fos = null;

        int count = -1;

        try
        {
            ins = new FileInputStream(zFile);
            zin = new GZIPInputStream(ins);
            fos = new FileOutputStream(unzipFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((count = zin.read(buffer)) != -1)
            {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            zin.close();
            ins.close();
        }
        catch (Exception e)
        {
            error("Problem during unzip. " + e);
            return false;
        }
        finally
        {
            close(fos);
            close(zin);
            close(ins);
        }
        out("Unzipped " + zFile + " to " + unzipFile);
        return true;
    }

    /**
     * httpGetPage to use to get page from HTTP.
     * This will copy html page, from HTTP to destDir.
     *
     * @param url
     * @param user
     * @param passwd
     * @param destDir holding the page.
     * @return boolean status. True if success, false otherwise.
     */
    public static boolean httpGetPage(String url, String user, String passwd, String destDir)
    {

        out("Reading html page from " + url);

        InputStream webPage = null;
        FileOutputStream fos = null;

        if (user != null && user.length() > 0)
        {
            Authenticator.setDefault(new MyAuthenticator(user, passwd));
        }

        try
        {
            webPage = (new URL(url)).openConnection().getInputStream();

            out("Copying  html page from " + url + " to " + destDir);
            fos = new FileOutputStream(destDir);

            int count = -1;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((count = webPage.read(buffer)) != -1)
            {
                fos.write(buffer, 0, count);
            }
            webPage.close();
            fos.flush();
            fos.close();

            out("Copied  html page from " + url + " to " + destDir);
        }
        catch (Exception e)
        {
            error("Problem during HTTP. " + e);
            return false;
        }
        finally
        {
            close(webPage);
            close(fos);
        }
        return true;
    }

    /**
     * httpGet to use to get contents from HTTP.
     * This will copy a file, from HTTP to destDir.
     * @param baseUrl
     * @param user
     * @param passwd
     * @param fileName the file to copy.
     * @param destDir holding the file.
     * @return boolean status. True if success, false otherwise.
     */
    public static boolean httpGet(String baseUrl, String user, String passwd, String fileName,
            String destDir)
    {

        out("Reading " + fileName + " from " + baseUrl);

        InputStream wis = null;
        FileOutputStream fos = null;

        if (user != null)
            Authenticator.setDefault(new MyAuthenticator(user, passwd));

        try
        {
            wis = (new URL(baseUrl + "/" + fileName)).openConnection().getInputStream();

            out("Copying " + fileName + " from " + baseUrl + " to " + destDir);
            fos = new FileOutputStream(destDir);

            int count = -1;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((count = wis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, count);
            }
            wis.close();
            fos.flush();
            fos.close();

            out("Copied " + fileName + " from " + baseUrl + " to " + destDir);
        }
        catch (Exception e)
        {
            error("Problem during HTTP. " + e);
            return false;
        }
        finally
        {
            close(wis);
            close(fos);
        }
        return true;
    }

    /**
     * ftpGet to use to get contents from FTP.
     * This will copy a file, from ftp to destDir.
     * @param host
     * @param user
     * @param passwd
     * @param ftpFile holding the file.
     * @param destDir holding the file.
     * @param type of transfer.
     * @return boolean status. True if success, false otherwise.
     */
    public static boolean ftpGet(String host, String user, String passwd, String ftpFile,
            String destDir, String type)
    {

        out("Reading " + ftpFile + " from " + host);

        InputStream fis = null;
        FileOutputStream fos = null;

        try
        {
            fis =
                    (new URL("ftp://" + user + ":" + passwd + "@" + host + "/" + ftpFile
                            + ";type=" + type)).openConnection().getInputStream();

            out("Copying " + ftpFile + " from " + host + " to " + destDir);
            fos = new FileOutputStream(destDir);

            int count = -1;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((count = fis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, count);
            }
            fis.close();
            fos.flush();
            fos.close();

            out("Copied " + ftpFile + " from " + host + " to " + destDir);
        }
        catch (Exception e)
        {
            error("Problem during FTP. " + e);
            return false;
        }
        finally
        {
            close(fis);
            close(fos);
        }

        return true;
    }

    /**
     * Utility method to execute the given sql statement. This method is a simple wrapper method for
     * execute SQL insert or update operations.
     * @param sql the SQL statement to be executed.
     * @return the Statement object, null on failure.
     */
    public Statement executeStatement(String sql)
    {
        return executeStatement(sql, false);
    }

    /**
     * Utility method to execute the given sql statement. This method is a simple wrapper method for
     * execute SQL or insert operations.
     * @param sql the SQL statement to be executed.
     * @param returnUpdateCount indicates if the statement is executed as an update.
     * @return the Statement object, null on failure.
     */
    public Statement executeStatement(String sql, boolean returnUpdateCount)
    {
        if (sql == null || sql.length() == 0)
            return null;
        if (dbConnection == null)
        {
            error("Please initialize the db connection first");
            return null;
        }
        Statement stmt = null;
        try
        {
            stmt = dbConnection.getConnection().createStatement();
            if (returnUpdateCount)
                stmt.executeUpdate(sql);
            else
                stmt.execute(sql);
            debug("Successfully executed SQL statement: " + sql);
            return stmt;
        }
        catch (SQLException e)
        {
            error("Unable to execute the SQL statement: " + sql + ".\nGot error: "
                    + e.getMessage());
            close(stmt);
            return null;
        }
    }

    /**
     * This method is used to execute a set of SQL statements in a single-batch.
     * @param sqlStatements array of SQL statements.
     * @return the Statement object, null on failure.
     */
    public Statement executeBatchStatement(String[] sqlStatements)
    {
        if (sqlStatements == null || sqlStatements.length == 0)
            return null;
        if (dbConnection == null)
        {
            error("Please initialize the db connection first");
            return null;
        }
        Statement stmt = null;
        try
        {
            stmt = dbConnection.getConnection().createStatement();
        }
        catch (SQLException e)
        {
            error("Unable to get connection to execute: " + toString(sqlStatements)
                    + "\nGot error: " + e.getMessage());
            return null;
        }
        for (int i = 0; i < sqlStatements.length; i++)
        {
            try
            {
                stmt.addBatch(sqlStatements[i]);
            }
            catch (SQLException e)
            {
                error("Unable to add the SQL statement for batch execution: " + sqlStatements[i]
                        + ".\nGot error: " + e.getMessage());
                close(stmt);
                return null;
            }
        }
        try
        {
            int[] results = stmt.executeBatch();
            debug("Successfully executed SQL statements: " + toString(sqlStatements)
                    + "\nreturn values: " + toString(results));
            return stmt;
        }
        catch (SQLException e)
        {
            error("Unable to execute the SQL statements: " + toString(sqlStatements) + ".\nGot error: "
                    + e.getMessage());
            close(stmt);
            return null;
        }
    }

    /**
     * Close the given stream, reader or statement; null is ignored.
     * @param closeable the resource to close.
     */
    public static void close(AutoCloseable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        }
        catch (Exception e)
        {
            error("Problem closing " + closeable + ". " + e);
        }
    }

    private static String toString(String[] arr)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append("\"" + arr[i] + "\"");
        }
        return sb.toString();
    }

    private static String toString(int[] arr)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append("\"" + arr[i] + "\"");
        }
        return sb.toString();
    }

    /**
     * This method is used initialize the database connection.
     * @param databaseName database name
     * @param connectionUrl Such as "jdbc:oracle:thin:@dbSvr:1521:orcl"
     * @param jdbcDriver jdbc driver class
     * @param userName database user name
     * @param password database password
     * @return the open connection, null if it could not be established.
     */
    public synchronized DBConnection initDBConnection(String databaseName, String connectionUrl,
            String jdbcDriver, String userName, String password)
    {
        // make sure the db connection is ONLY open ONCE
        if (dbConnection == null)
        {
            dbConnection =
                    new DBConnection(databaseName, jdbcDriver, connectionUrl, userName, password);
            if (!dbConnection.open())
                dbConnection = null;
            return dbConnection;
        }
        if (dbConnection.getConnection() == null)
        {
            dbConnection = null;
            return dbConnection;
        }
        return dbConnection;
    }

    /**
     * This method is used close the database connection.
     */
    public void closeDBConnection()
    {
        if (dbConnection != null)
        {
            dbConnection.close();
            dbConnection = null;
        }
    }

    /** @return the dbConnection */
    public DBConnection getDBConnection()
    {
        return dbConnection;
    }

    /**
     * @param msg the message to be logged and out.
     */
    public static void out(String msg)
    {
        logger.info(msg);
        System.out.println(msg);
    }

    /**
     * @param msg the message to be logged and error-ed.
     */
    public static void error(String msg)
    {
        logger.error(msg);
        System.out.println(msg);
    }

    /**
     * @param msg the message to be logged and debug-ed.
     */
    public static void debug(String msg)
    {
        logger.debug(msg);
    }

    public void insertToDB(Record record, String tableName)
    {
        if (record.isInSync())
            return;
        String fieldName;
        String fieldValue;
        Iterator iterator = record.iterator();
        StringBuffer fields = new StringBuffer();
        StringBuffer vals = new StringBuffer();
        List<String> params = new ArrayList<String>();
        while (iterator.hasNext())
        {
            fieldName = (String) iterator.next();
            fieldValue = record.get(fieldName);
            if (fields.length() > 0)
            {
                fields.append(",");
            }
            fields.append("\"" + fieldName + "\"");

            if (vals.length() > 0)
            {
                vals.append(",");
            }
            vals.append("?");
            params.add(String.valueOf(fieldValue));

        }
        String sql = "INSERT INTO " + tableName + " (" + fields + ") VALUES (" + vals + ")";

        try
        {
            Statement stmt = this.executeParameterized(sql, params, true);
            if (stmt != null)
                stmt.close();
        }
        catch (Exception e)
        {
            error("Problem inserting values into table. insert statement:" + sql + " error: " + e);
        }
    }

    public void insertToDB(List<Record> records, String tableName)
    {
        String sql[] = new String[records.size()];
        String fieldName;
        String fieldValue;
        Iterator iterator;
        Record rec;
        for (int i = 0; i < records.size(); i++)
        {
            rec = records.get(i);
            if (rec.isInSync())
                continue;

            iterator = rec.iterator();
            StringBuffer fields = new StringBuffer();
            StringBuffer vals = new StringBuffer();
            List<String> params = new ArrayList<String>();
            while (iterator.hasNext())
            {
                fieldName = (String) iterator.next();
                fieldValue = rec.get(fieldName);
                if (fields.length() > 0)
                {
                    fields.append(",");
                }
                fields.append("\"" + fieldName + "\"");

                if (vals.length() > 0)
                {
                    vals.append(",");
                }
                vals.append("?");
                params.add(String.valueOf(fieldValue));

            }
            sql[i] = "INSERT INTO " + tableName + " (" + fields + ") VALUES (" + vals + ")";

            try
            {
                Statement stmt = this.executeParameterized(sql[i], params, true);
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception e)
            {
                error("Problem inserting values into table. insert statement:" + sql[i]
                        + " error: " + e);
            }
        }

    }
    public void updateDB(Record rec, String tableName, String updateColumn)
    {
        if (rec.isInSync())
            return;
        List<String> updateColumns = new ArrayList<String>(1);
        updateColumns.add(updateColumn);
        updateDB(rec, tableName, updateColumns);
    }
    public void updateDB(Record rec, String tableName, List<String> updateColumns)
    {
        if (rec.isInSync())
            return;
        String fieldValue;
        StringBuffer set = new StringBuffer();
        List<String> params = new ArrayList<String>();
        for (int i = 0; i < updateColumns.size(); i++)
        {
            fieldValue = rec.get(updateColumns.get(i));
            if (set.length() > 0)
                set.append(",");
            set.append(updateColumns.get(i));
            set.append("=? ");
            params.add(String.valueOf(fieldValue));
        }
        if (set.length() == 0)
            return;
        String fieldName;
        Iterator iterator = rec.iterator();
        StringBuffer where = new StringBuffer();
        while (iterator.hasNext())
        {
            fieldName = (String) iterator.next();
            if (updateColumns.contains(fieldName))
                continue;
            fieldValue = rec.get(fieldName);
            if (where.length() > 0)
                where.append(" AND ");
            where.append(fieldName);
            where.append("=");
            where.append("?");
            params.add(String.valueOf(fieldValue));
        }
        String sql = "UPDATE " + tableName + " SET " + set + "WHERE " + where;
        try
        {
            Statement stmt = this.executeParameterized(sql, params, true);
            if (stmt != null)
                stmt.close();
        }
        catch (Exception e)
        {
            error("Problem updating values . update statement:" + sql + " error: " + e);
        }
    }

    /**
     * Utility method to execute the given prepared statement. This method is a simple wrapper
     * method for execute SQL insert or update operations.
     * @param pstmt the prepared SQL statement to be executed.
     * @param params the parameters to be set in the prepared statement.
     * @return the prepared statement, null on failure.
     */
    public Statement executePreparedStatement(PreparedStatement pstmt, Object[] params)
    {
        return executePreparedStatement(pstmt, params, false);
    }

    /**
     * Utility method to execute the given prepared statement. This method is a simple wrapper
     * method for execute SQL insert or update operations.
     * @param pstmt the prepared SQL statement to be executed.
     * @param params the parameters to be set in the prepared statement.
     * @param returnUpdateCount indicates if the statement is executed as an update.
     * @return the prepared statement, null on failure.
     */
    public Statement executePreparedStatement(PreparedStatement pstmt, Object[] params,
            boolean returnUpdateCount)
    {
        if (dbConnection == null)
        {
            error("Please initialize the db connection first");
            return null;
        }
        try
        {
            for (int i = 0; i < params.length; i++)
            {
                pstmt.setObject(i + 1, params[i]);
            }
            if (returnUpdateCount)
                pstmt.executeUpdate();
            else
                pstmt.execute();
            debug("Successfully executed SQL prepared statement.");
            return pstmt;
        }
        catch (SQLException e)
        {
            error("Unable to execute the SQL prepared statement.\nGot error: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Utility method to get a prepared statment with the given SQL
     * @param sql
     * @return the prepared statement
     */
    public PreparedStatement getPreparedStatement(String sql) throws SQLException
    {
        return getDBConnection().getConnection().prepareStatement(sql);
    }
}
