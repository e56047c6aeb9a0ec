package com.miretra.apps.cruse.serviceProviders;

import com.miretra.dbExtensions.DataSourceLocator;
import com.miretra.library.location.Address;
import com.miretra.utils.log.LogManager;

import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * This concrete implementation of an Address service provider provides the
 * current user's location address information. In addition, it maintains a history
 * of previously saved locations for each user.
 */
public class LocationBasedServiceProvider extends AddressServiceProvider {
    
    /**
     * The constructor replaces this literal with the fully qualified class name.
     */
    protected String name = "LocationBasedServiceProvider";
    
    // Property name for whether or not a user's location history is to be saved.
    private static final String SAVE_LOCATION_HISTORY_PROPERTY = "SaveLocationHistory";
    
    // Default flag whether or not to save location history for each user.
    private Boolean saveLocationHistory = Boolean.TRUE;
    
    /**
     * saveUserLocation appends eleven placeholders to this. The column order is id, userName,
     * dateTime, displayName, streetAddress, city, state, postcode, country, longitude, latitude.
     * The readers below depend on that order through columns 4 to 11.
     */
    private static final String INSERT_STMT = "INSERT INTO LocationHistory values(";

    // Sql statement to retrieve the user's recent location history.
    private static final String SELECT_LATEST_USER_LOCATION_HISTORY = "select * from LocationHistory where userName=? Order by dateTime DESC;";

    // Sql statement to retrieve the user's recent city history.
    private static final String SELECT_LATEST_USER_CITY_HISTORY = "select * from LocationHistory where userName=? and displayName != null Order by dateTime DESC;";

    // Log object for this class.
    private static final LogManager log = new LogManager(LocationBasedServiceProvider.class);
    
    /**
     * Default constructor.
     */
    public LocationBasedServiceProvider() {
        super();
        setName(LocationBasedServiceProvider.class.getName());
    }   
         
    /**
     * Get the name of this service provider.
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this service provider.
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns a vector of supported property names, made of the parent's
     * property names plus the ones specific to this class.
     *
     * @return
	 * 
	 */
	public Vector getPropertyNames() {
	    Vector propNames = super.getPropertyNames();
	    propNames.add(SAVE_LOCATION_HISTORY_PROPERTY);
	    return propNames;
	}
	
    /**
     * Update the passed in SQL query in the database.
     * 
     * @param conn
     * @param query
     */
    private Statement updateQuery(Connection conn, String query) {
        Statement stmt;
        if (query == null || query.length() == 0) {
            return null;
        }
        try {
            stmt = conn.createStatement();
            stmt.executeUpdate(query);
            log.info("Successfully executed SQL statement: " + query);
        } catch (SQLException e) {
            handleError("Unable to execute the SQL statement: " +
                        query + ".\nGot error: " + e.getMessage());
            return null;
        }
        return stmt;
    }
    
    /**
     * Get the current date and time.
     *
     * @return current date and time formated in
     * yyyy-MM-dd HH:mm:ss.SSS.
	 */
    public String getCurrentDateTime() {
         // The fields run from the largest unit to the smallest and are zero-padded. String order
         // therefore matches time order, so the stored text can be sorted by "Order by dateTime
         // DESC". Calendar.getInstance uses the JVM's default time zone.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
         Date date = Calendar.getInstance().getTime();
         return formatter.format(date);
    }
    
    /**
     * Get location history of previoulsy used addresses by the given 
     * user. Up to the maximum number of addresses are retrieved.
     *
     * @param userName
     * @param maxNumberOfAddresses
     * @return location history of previously used addresses of this user.
     */
    public List getUserLocationHistory(String userName, int maxNumberOfAddresses) {
        // Returns null only when no connection can be opened. Any other exception is logged, and
        // the addresses gathered so far are returned, possibly none. A limit of zero or less
        // yields an empty list. Rows arrive newest first, and that order is kept.
        Address address;
        Connection conn = null;
        List locationHistory = new ArrayList();

        try { 
            // Get the reference to the database data source.
            DataSourceLocator dl = DataSourceLocator.getInstance();
            
            // Open a connection to the database.
            Connection dataSourceConn = dl.openConnection(datasource);
            conn = dataSourceConn;
            
            if(null == conn) {
                
                // No connection came from the locator, so the provider's own DBConnect connection
                // is used instead.
                log.info("LocationBasedServiceProvider falls back to use DBConnect.");
                
                if(!createDatabaseConnection()) {
                    
                    handleError("Unable to open connection to datasource " + this.datasource +
                                " using URL " + this.url + " and driver " + this.driver);
                    return null;
                }
                
                conn = dbConnection.getConnection();
            }
        
            PreparedStatement stmt = conn.prepareStatement(SELECT_LATEST_USER_LOCATION_HISTORY);
            stmt.setString(1, userName);
            stmt.execute();

            // Get the results of the query.
            ResultSet rs = stmt.getResultSet();
            
            // Create an address entry for each row in the result set.
            if (rs != null) {
                // The limit counts only added addresses. Empty and duplicate rows are skipped
                // without counting, so more rows than the limit may be read.
                while (rs.next() && locationHistory.size() < maxNumberOfAddresses) {
                    // The first three columns are the id, userName and dateTime, we don't use them.
                // Create a new Address, put in the appropriate fields, and add it to the result.
                address = new Address();
                
                // Columns 4 to 11 follow the order written by saveUserLocation.
                address.displayName = rs.getString(4);
                address.streetAddress = rs.getString(5);
                address.city = rs.getString(6);
                address.state = rs.getString(7);
                address.postcode = rs.getString(8);
                address.country = rs.getString(9);
                
                address.setLongitude(rs.getString(10));
                address.setLatitude(rs.getString(11));
                
                // Retain only information which will be evaluated during a
                // search. This happens by blanking out the other information.
                filterSlots(address);
                
                // Only add to the history if the the results are not empty
                // and if it is unique.
                if(!address.equals(new Address())) {
                    // Equality is checked after filterSlots has blanked fields. Rows that differ
                    // only in blanked fields therefore count as duplicates.
                    if(!locationHistory.contains(address)){
                        locationHistory.add(address);
                    }
                }
                }
                rs.close();
            }
            stmt.close();  
            
            // Only a connection obtained from the data source locator is handed back to it.
            if (null != dataSourceConn) {
                dl.closeConnection(dataSourceConn);
            }
            
        } catch (Exception e) {
            // The partial list is still returned after this.
            logger.error("Could not retrieve user location history from the database. " + e);
        }
        return locationHistory;
    }
    
    /**
     * Get city history of previoulsy used addresses by the given 
     * user. Up to the maximum number of addresses are retrieved.
     *
     * @param userName
     * @param maxNumberOfAddresses
     * @return user city history list.
     */ 
    public List getUserCityHistory(String userName, int maxNumberOfAddresses) {
        // Keeps only the newest address per city, comparing cities without regard to case. No
        // filterSlots is applied, so every field read is kept. Null and exception handling match
        // getUserLocationHistory.
        Address address;
        Connection conn = null;
        List cityHistory = new ArrayList();

        try { 
            // Get the reference to the database data source.
            DataSourceLocator dl = DataSourceLocator.getInstance();
            
            // Open a connection to the database.
            Connection dataSourceConn = dl.openConnection(datasource);
            conn = dataSourceConn;
            
            if(null == conn) {
                
                log.info("LocationBasedServiceProvider falls back to use DBConnect.");
                
                if(!createDatabaseConnection()) {
                    
                    handleError("Unable to open connection to datasource " + this.datasource +
                                " using URL " + this.url + " and driver " + this.driver);
                    return null;
                }
                
                conn = dbConnection.getConnection();
            }
        
            PreparedStatement stmt = conn.prepareStatement(SELECT_LATEST_USER_LOCATION_HISTORY);
            stmt.setString(1, userName);
            stmt.execute();

            // Get the results of the query.
            ResultSet rs = stmt.getResultSet();
            
            // Create an address entry for each row in the result set.
            if (rs != null) {
                // The limit counts distinct cities, not rows read.
                while (rs.next() && cityHistory.size() < maxNumberOfAddresses) {
                    // The first three columns are the id, userName and dateTime, we don't use them.
                    // Create a new Address, put in the appropriate fields, and add it to the result.
                    address = new Address();
                    
                    address.displayName = rs.getString(4);
                    address.streetAddress = rs.getString(5);
                    address.city = rs.getString(6);
                    address.state = rs.getString(7);
                    address.postcode = rs.getString(8);
                    address.country = rs.getString(9);
                
                    address.setLongitude(rs.getString(10));
                    address.setLatitude(rs.getString(11));
                
                    // Only add to the history if its city is not already in it.
                    if(!containsCityAddress(cityHistory, address)) {
                        cityHistory.add(address);
                    }
                    
                }
                rs.close();
            }
            stmt.close();  
            
            // Only a connection obtained from the data source locator is handed back to it.
            if (null != dataSourceConn) {
                dl.closeConnection(dataSourceConn);
            }
            
        } catch (Exception e) {
            logger.error("Could not retrieve user location history from the database. " + e);
        }
        return cityHistory;
    }

    /**
     * A helper to determine if the passed-in Location History already
     * has this city entered.
     *
     * @param list
     * @param addr
     *
     * @return true if the city already exists in the Location History.
     */
    protected boolean containsCityAddress(List list, Address addr) {
        
        for(int i = 0; i < list.size(); i++) {
            Address address = (Address)list.get(i);
            // "Paris" and "PARIS" count as the same city.
            if(address.cityToString().equalsIgnoreCase(addr.cityToString())) {
               return true;
            }
        }
        return false;
    }
    
    /**
     * Return the user's current location. This requires looking at the user's
     * location history and retrieving the most recently entered address.
     *
     * @param username
     * @return address
     */
    public Address getCurrentUserLocation(String username) {
        
        // A limit of 1 gives the newest non-empty address after filtering. The default address is
        // used when no connection could be opened or the user has no usable history.
        List locationHistory = getUserLocationHistory(username, 1);
        
        if(locationHistory == null || locationHistory.size() == 0) {
            return defaultAddress;
        }
        
        return (Address)locationHistory.get(0);
    }
    
    /**
    * Save the current user location to the database if saving the
    * location history is enabled.
    *
    */
    public void saveCurrentUserLocation(String username, Address address) {
        
        // The flag is unboxed here, so it must not be set to null.
        if (saveLocationHistory) {
            saveUserLocation(username, address);
        }
    }
    
    /**
    * Save the current address in the user's location history.
    * This is written to the location history table of the configured datasource.
    *
    */
    public void saveUserLocation(String username, Address address){
        
        StringBuffer query = new StringBuffer();
        
        query.append(INSERT_STMT);
        
        // Create a UID string to use as a unique ID for the LocationHistory table.
        String uidString = new UID().toString();
        
        try{
            // Eleven placeholders, one for each setString call below.
            query.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                 
            Connection conn = null;
            
            // Get the reference to the database data source.
            DataSourceLocator dl = DataSourceLocator.getInstance();
            
            // Open a connection to the database.
            Connection dataSourceConn = dl.openConnection(datasource);
            conn = dataSourceConn;
            
            if (null == conn) {
                
                log.info("LocationBasedServiceProvider falls back to use DBConnect.");
                
                if (!createDatabaseConnection()) {
                    
                    handleError("Unable to open connection to datasource " + this.datasource +
                                " using URL " + this.url + " and driver " + this.driver);
                    return;
                }
            
                conn = dbConnection.getConnection();
            }
            
            PreparedStatement stmt = null;
            try {
                // Values are bound as parameters, not concatenated into the SQL text.
                stmt = conn.prepareStatement(query.toString());
                stmt.setString(1, uidString);
                stmt.setString(2, username);
                stmt.setString(3, getCurrentDateTime());
                stmt.setString(4, address.displayName);
                stmt.setString(5, address.streetAddress);
                stmt.setString(6, address.city);
                stmt.setString(7, address.state);
                stmt.setString(8, address.postcode);
                stmt.setString(9, address.country);
                stmt.setString(10, address.getLongitudeString());
                stmt.setString(11, address.getLatitudeString());
                stmt.executeUpdate();
                log.info("Successfully executed SQL statement: " + query);
            } catch (SQLException e) {
                // After a failed insert the statement is still closed below. The logged query
                // shows placeholders only, not the bound values.
                handleError("Unable to execute the SQL statement: " +
                            query + ".\nGot error: " + e.getMessage());
            }
            
            if (null != stmt) {
                stmt.close();  
            }
            
            // Only a connection obtained from the data source locator is handed back to it.
            if (null != dataSourceConn) {
                dl.closeConnection(dataSourceConn);
            }
            
        }
        catch (Exception e) {
            // Covers failures while opening or closing as well. The message shows only the SQL
            // text.
            handleError("Exception in saving the user Location History: " + query.toString());
        }
    }
    
    /**
    * Return true if we are to save the location history.
    *
    * @return saveHistoryFlag
    */
    public Boolean getSaveLocationHistory(){
        return saveLocationHistory;
    }
    
    /**
     * Set flag whether or not to save the location history.
     * @param saveHistoryFlag
     */
    public void setSaveLocationHistory(Boolean saveHistoryFlag){
        saveLocationHistory = saveHistoryFlag;
    }
}
