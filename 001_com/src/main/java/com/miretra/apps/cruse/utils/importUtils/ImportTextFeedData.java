/*
 * Imports line-based text files whose layout comes from a field pattern such as
 * "<code>;<name>;<rate>". Each placeholder names a field, and the literal text between
 * placeholders separates the fields. readRecords skips the configured number of leading lines and
 * cuts every other line at the separators in order. Each value goes through getNormalizedValue and
 * is stored in a Record under its field name. A missing primary key gets a generated ID, and the
 * records are then inserted into the table.
 */
package com.miretra.apps.cruse.utils.importUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ImportTextFeedData extends ImportServiceFeedData
{

	/**
	 * Matches one placeholder such as "<code>", both to extract field names and to split out the
	 * separators.
	 */
	private static final String FIELD_SEPERATOR_REGEXP = "<[^>]*>";

	private String fieldPattern;
	private String primaryKey;
	private int ignoreFirstLines;
	
	@Override
	public void init(String serviceName, String resourceBundleName) {
		super.init(serviceName, resourceBundleName);

		this.fieldPattern = getString(serviceName + ".fieldPattern");
		this.primaryKey = getString(serviceName + ".primaryKey", false);

		String ignoreLinesString = getString(serviceName + ".ignoreFirstLines", false);
		if (ignoreLinesString != null) {
			// A non-numeric ignoreFirstLines value throws NumberFormatException from init.
			this.ignoreFirstLines = new Integer(ignoreLinesString);
		} else {
			this.ignoreFirstLines = 0;
		}
	}
	
	/**
	 * Overload taking the table name and a file path; subclasses still implement the inherited
	 * one-argument importServiceFile and can call this from it.
	 */
	public void importServiceFile( String tableName, String serviceFilePath ) 
	{
		BufferedReader reader = openFile(serviceFilePath);

		List<Record> records = readRecords(tableName, reader);
		ImportUtil.close(reader);

		updateTableWithRecords(tableName, records);
	}

	protected void updateTableWithRecords( String tableName, List<Record> records )
	{
		importUtil.insertToDB(records, tableName);
	}

	protected List<Record> readRecords( String tableName, BufferedReader reader )
	{
		String currentLine = null;
		Record currentRecord = null;
		List<Record> records = new ArrayList<Record>();

		List<String> seperators = getFieldSeperators(fieldPattern);
		List<String> fieldNames = getFieldNames(fieldPattern);

		try {
			int curLinePointer = 0;
			int ignorePointer = ignoreFirstLines;
			while ((currentLine = reader.readLine()) != null) {
				curLinePointer++;
				
				// Lines are counted from 1, so with ignoreFirstLines 1 only the header line is
				// skipped.
				if (curLinePointer <= ignorePointer)
					continue;
				
				int startIndex = 0;
				int seperatorIndex = -1;
				currentRecord = new Record();
				// Separator ii ends field ii. For "USD;US Dollar;1.0" with pattern
				// "<code>;<name>;<rate>", ";" is found at 3 and gives code "USD". Then ";" at 13
				// gives name "US Dollar". rate has no separator and takes "1.0" up to the end of
				// the line.
				for (int ii = 0; ii < fieldNames.size(); ii++) {
					String curFieldName = fieldNames.get(ii);
					String curFieldValue = null;
					if (ii < seperators.size()) {
						seperatorIndex = currentLine.indexOf(seperators.get(ii), startIndex);  
						if (seperatorIndex == -1) {
							ImportUtil.error("Line " + curLinePointer + 
									" didn't match pattern. Line: '" + currentLine + "'. Pattern: " + fieldPattern);
							// Fields already read stay in the record, which is still added below
							// if it is not empty.
							break;
						}
					} else {
						seperatorIndex = currentLine.length();
					}
					
					// An empty placeholder "<>" skips that column.
					if (curFieldName.length() > 0) {
						currentRecord.put(curFieldName, 
								getNormalizedValue(curFieldName, currentLine.substring(startIndex, seperatorIndex)));
					}
					startIndex = seperatorIndex + (ii < seperators.size() ? seperators.get(ii).length() : 0);
				}
				if (!currentRecord.isEmpty()) {
					// Only filled when a primary key is configured and the line did not supply it.
					if (primaryKey != null && primaryKey.length() > 0 && currentRecord.get(primaryKey) == null) {
						currentRecord.put(primaryKey, importUtil.getUniqueID());
					}					
					records.add(currentRecord);
				}
			}
		} catch (IOException e) {
			ImportUtil.error("Error reading world city record. Error: " +
					e.getMessage());
		}
		return records;
	}
	
	protected List<String> getFieldNames(String pattern) 
	{
		List<String> fieldNames = new ArrayList<String>();
		String fieldName = null;
		
		if (pattern != null) {
			Pattern p = Pattern.compile(FIELD_SEPERATOR_REGEXP);
			Matcher m = p.matcher(pattern);
			while (m.find()) {
				// Drops the angle brackets, so "<code>" gives "code".
				fieldName = pattern.substring(m.start() + 1, m.end() - 1);
				fieldNames.add(fieldName);
			}
		}
		
		return fieldNames;
	}

	protected List<String> getFieldSeperators(String pattern) 
	{
		String[] splitedValues = pattern.split(FIELD_SEPERATOR_REGEXP);
		List<String> seperators = new ArrayList<String>();
		
		for (int ii = 0; ii < splitedValues.length; ii++) {
			// Splitting drops the trailing empty string but keeps the leading one when the pattern
			// starts with a placeholder. The empty strings are removed here, so
			// "<code>;<name>;<rate>" gives [";", ";"].
			if (splitedValues[ii].length() > 0) {
				seperators.add(splitedValues[ii]);
			}
		}
	
		return seperators;
	}
	
	protected BufferedReader openFile(String serviceFilePath) 
	{
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(serviceFilePath);
		} catch (FileNotFoundException e) {
			ImportUtil.error("Cannot read file with resource bundle key:" + serviceFilePath +
					". Error: " + e.getMessage());
			// A missing file gives a null reader, which importServiceFile passes on to
			// readRecords.
			return null;
		}
		return new BufferedReader(new InputStreamReader(fis));
	}
	
}
