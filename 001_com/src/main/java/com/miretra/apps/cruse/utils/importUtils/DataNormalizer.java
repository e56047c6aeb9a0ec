/*
 * Rewrites database values in place according to normalizing functions defined in a resource
 * bundle. init must run first: it loads the bundle, reads the connection settings and opens the
 * database connection through ImportUtil. normalize then reads the comma-separated function IDs
 * and hands them to processNormalization. For each ID, that method reads three entries named after
 * it: a query, an update and a pattern. Each row the query returns whose first column fully
 * matches the pattern is rewritten through the update statement.
 */
package com.miretra.apps.cruse.utils.importUtils;

import com.miretra.utils.log.LogManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataNormalizer 
{
	protected static final LogManager logger =
	    new LogManager(DataNormalizer.class );


	protected String resourceBundleName;
	private ResourceBundle resourceBundle;
    
    /**
     * Bundle name used by main when no argument is given.
     */
    private static String PROPERTY_FILE_NAME = "com.miretra.apps.utils.importUtils.normalizer";

	protected String datasource;
	protected String driver;
	protected String url;
	protected String username;
	protected String password;
	
	protected ImportUtil importUtil;

	protected List<String> importFunctionList;

	public void init(String resourceBundleName) 
	{
		this.resourceBundleName = resourceBundleName;
		this.resourceBundle = ResourceBundle.getBundle(resourceBundleName);
    
		this.datasource = getString("datasource");
		this.driver = getString("db.driver");
		this.url = getString("db.url");
		this.username = getString("db.username");
		this.password = getString("db.password");

		importUtil = new ImportUtil();
		importUtil.initDBConnection(datasource, url, driver, username, password);


	}
	
	/**
	 * Splits on commas with any spaces or tabs around them and drops empty entries, so "a , b,,c"
	 * gives [a, b, c]; the list stays null when no IDs remain.
	 */
	public void setNormalizeFunctionList(String normalizeFunctionList) 
	{
		this.importFunctionList = null;
		
		if (normalizeFunctionList != null) {
			String[] functionIDs	= normalizeFunctionList.split("[ \t]*,[ \t]*");

			if (functionIDs.length > 0) {
				for (int i = 0; i < functionIDs.length; i++) {
					String curID = functionIDs[i].trim();
					if (curID.length() > 0) {
						if (importFunctionList == null) {
							importFunctionList = new ArrayList<String>();
						}
						importFunctionList.add(curID);
					}
				}
			}
		}
	}

	protected String getString( String key ) 
	{
		return getString(key, true);
	}

	/**
	 * A missing key makes ResourceBundle.getString throw; that is caught here and null is
	 * returned, and an error is logged only when the key is required.
	 */
	protected String getString( String key, boolean required ) 
	{
		String curString = null;
		try {
			curString = resourceBundle.getString(key).trim();
		} catch (Exception e) {
			if (required) {
				ImportUtil.error("Did not find: " + key + ". in bundle: " + resourceBundleName);
			}
		}

		return curString;
	}
	
	public void normalize()
	{
		// normalizingFunctions is read without the catching getString, so a missing key throws out
		// of normalize.
		setNormalizeFunctionList(resourceBundle.getString("normalizingFunctions"));
		
		processNormalization();
	}

	/**
	 * The try wraps the whole loop, so an exception in one function logs an error and skips every
	 * function after it.
	 */
	private void processNormalization()
	{
		String curQuerySQL 		= "";
		String curFunctionID = "";
		Pattern curNormalizePattern = null;
		String curUpdateSQL			= "";
		Matcher curMatcher			= null;
		String[] values 			= new String[2]; 
		Statement curNormalizeStatement = null;
		PreparedStatement curUpdateStatement = null;
		ResultSet sourceRecords = null;
		try {
			for (int ii = 0; ii < importFunctionList.size(); ii++) {
				curFunctionID = importFunctionList.get(ii);
				
				curQuerySQL = resourceBundle.getString(curFunctionID + ".querysql");
				curUpdateSQL = resourceBundle.getString(curFunctionID + ".updatesql");

				curNormalizePattern = Pattern.compile(resourceBundle.getString(curFunctionID + ".normalizationPattern"));
				
				curNormalizeStatement = importUtil.executeStatement(curQuerySQL);
				if (curNormalizeStatement != null) {
					sourceRecords = curNormalizeStatement.getResultSet();
					curUpdateStatement = importUtil.getPreparedStatement(curUpdateSQL);
					while (sourceRecords != null && sourceRecords.next()) {
						// matches() requires the whole first column to match, not just part of it;
						// a null column value would throw and end processing.
						if ((curMatcher = curNormalizePattern.matcher(sourceRecords.getString(1))).matches()) {
							// The pattern already matched the full value, so replaceAll replaces
							// the whole string and normalizeTo can use group references; with
							// pattern "(\w+) Inc\." and normalizeTo "$1", "Acme Inc." becomes
							// "Acme".
							values[0] = curMatcher.replaceAll(resourceBundle.getString(curFunctionID + ".normalizeTo"));
							// The update statement gets the normalized value as its first
							// parameter and the row's second column as its second, so querysql
							// must select the value first and the row key second.
							values[1] = sourceRecords.getString(2);
							importUtil.executePreparedStatement(curUpdateStatement, values, true);
						}
					}
					ImportUtil.close(curUpdateStatement);
					ImportUtil.close(curNormalizeStatement);
				}
			}
		} catch(SQLException e) {
			logger.error("Unable to execute the SQL statement: " + curQuerySQL + " .\nGot error: " + e.getMessage());
		} catch(Exception e) {
			logger.error("Unable to process: " + curFunctionID + " function.\nGot error: " + e.getMessage());
		} finally {
			ImportUtil.close(curUpdateStatement);
			ImportUtil.close(curNormalizeStatement);
		}
	}
	
	public static void main(String[] args)
	{
		DataNormalizer curDataNormalizer = new DataNormalizer();

		// A first argument replaces PROPERTY_FILE_NAME as the bundle name.
		if (args.length > 0) {
			System.out.println("Setting resourcebundle to: " + args[0]);
			curDataNormalizer.init(args[0]);
		} else {
			curDataNormalizer.init(PROPERTY_FILE_NAME);
		}


		curDataNormalizer.normalize();		
	}


}
