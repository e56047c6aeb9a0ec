package com.miretra.apps.cruse.utils.accuweather;

import com.miretra.apps.cruse.utils.importUtils.ImportTextFeedData;
import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.apps.cruse.utils.importUtils.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * This class imports the Accuweather data from a flat text file into the 
 * Weather table in the database.
 * 
 * Note. prior to the import of data, the table is cleared unless the
 * service is configured to update the existing records.
 * 
 * The resourcebundle file is used as config  for the import. This holds details of the
 * feed, such as what pattern of fields appear in the feed for each line.
 * As with most import utils in this package the <code>ImportTextFeedData</code> class is 
 * extended to simplify the job of importing a text feed.
 * 
 * This class can either update records already held in the database or clear and replace all 
 * the records.
 */
public class ImportAccuweatherData extends ImportTextFeedData {
    
    /** 
     * Temperature units. When the configured unit is Celsius, the temperature
     * fields are converted from Farenheit to Celsius on import.
     */
    public static final String CELSIUS_UNIT = "c";
    public static final String FARENHEIT_UNIT = "f";
    
    /** Indicates whether records in the db are updated or a new table inserted */
    protected boolean updateTable = false;
    
    /** The units set. This is normally c or f */
    protected String temperatureUnit;
    
    /** The fields that contain temperatures */
    protected List<String> temperatureFields; 
    
    /**
     * Initializes the field pattern of the file being imported and its field names 
     * from the resource bundle.
     *
     * @param serviceName the name of the service whose config will be read in from
     * the resource bundle.
     * @param bundleName the name of the resource bundle
     */
    @Override
    public void init(String serviceName, String bundleName){
        // First call default initialization.
        super.init(serviceName, bundleName);
        
        // Whether existing records are updated instead of replaced.
        String value = getString(serviceName+".update", false);
        // Update mode is on only when the value is exactly "true". A missing key or any other
        // value means the Weather table is cleared and refilled.
        updateTable = value != null && value.equals("true");
 
        // If temperatures need to be converted
        temperatureUnit = getString("Weather.temperature.unit", false);
        // The list is rebuilt on every init, so when main re-initialises for the second service,
        // no fields are kept from the first. The unit and field keys are not prefixed by the
        // service name, so both services share them.
        temperatureFields = new ArrayList<String>();
        
        // Add the temperature fields to a list.
        String fieldList = getString("Weather.temperature.fields", false);
        if(fieldList != null) {
            // Names are split on bare commas with no trimming, so the configured list must not
            // contain spaces around the names.
            String[] fieldNames = fieldList.split(",");
            for(int i=0; i < fieldNames.length; i++){
                temperatureFields.add(fieldNames[i]);
            }
        }
    }
    
    
    /** 
     * Returns a normalized version of the raw fieldValue. Temperatures are  
     * converted from Farenheit to Celsius where the configured temperature unit 
     * is "c".
     * 
     * @param fieldName the name of the field we are getting the data for
     * @param fieldValue the raw value of the field we are getting the data for
     * @return the normalized value of the field value
     */
    @Override
    public String getNormalizedValue(String fieldName, String fieldValue){
        String value = super.getNormalizedValue(fieldName, fieldValue);
        // The comparison is case-sensitive. Only a lowercase "c" converts; "f", "C" or a missing
        // unit leaves the value as it is.
        if(temperatureUnit != null && temperatureUnit.equals(CELSIUS_UNIT) && temperatureFields.contains(fieldName)) { // Conversion
            Integer fieldValueInt = null;
            try {
                // Values that are not plain integers, such as "72.5" or an empty string, are
                // logged and returned unconverted.
                fieldValueInt = new Integer(value);
            } catch(NumberFormatException nfe){
                ImportUtil.error("Cannot convert " + value + " to CELSIUS");
            }
            if(fieldValueInt != null){
            	// This is (F-32)*5/9 in integer arithmetic, truncated toward zero rather than
            	// rounded. 72 gives 4000/180 = 22, and 20 gives -1200/180 = -6.
            	int celciusVal =  ((fieldValueInt.intValue() - 32) * 100) / 180;
                value = Integer.toString(celciusVal);
            }
        }
        return value;
    }

    
    /**
     * Update the Weather table with all the records. If updateTable is set
     * to true, try to update the table rather than replace all records.
     * 
     * @param tableName the name of the table to update
     * @param records a list of records to insert/update
     */
    @Override
    protected void updateTableWithRecords(String tableName, List<Record> records){
        // The field list is built once per batch. The city code is removed from this same list on
        // the first record, so the check is false for the later records.
        List<String> fieldNames = getFieldNames(getString(this.serviceName+".fieldPattern"));
        for(int i=0; i < records.size(); i++){
            Record record = records.get(i);
            if(updateTable){
            	// The city code column is not among the updated fields
            	if ( fieldNames.contains(ImportCityCodes.CITY_CODE_COLUMN)){
            		fieldNames.remove(ImportCityCodes.CITY_CODE_COLUMN);
            	}
                importUtil.updateDB(record, tableName, fieldNames);
            } else { // Insert new data, the table was cleared first
                importUtil.insertToDB(record, tableName);
            }
        }
    }
    
    
    /**
     * Prepares for import by clearing out all records. This only happens if we
     * are not doing a partial update as well.
     */
    @Override
    public void prepareAllTables(){
        if(!updateTable) {
            // In update mode, existing Weather rows are kept and only overwritten by matching
            // records.
            importUtil.deleteTableContent("Weather");
        }
    }
    
    
    /**
     * User calls this to import Service file of a particular kind.
     * 
     * @param serviceFile the path of the file containing the service (as opposed to codes) data.
     */
    @Override
    public void importServiceFile(String serviceFile){
        importServiceFile("Weather", serviceFile);
    }
    
    
    /**
     * Executed when the program is run, imports the World current and
     * 5 day forecast records.
     * 
     * @param args command line args indicating the resourcebundle to use.
     */
    public static void main(String[] args){
    	
    	// This is the default bundle. A first command-line argument replaces it.
    	String resourcebundle = "com.miretra.apps.utils.accuweather.weather";
    	
        ImportAccuweatherData ic = new ImportAccuweatherData();

        // Get resource bundle
        if(args.length > 0){
        	System.out.println("Setting resourcebundle to: " + args[0]);
        	resourcebundle = args[0];
        }

        ic.init("accuweather.world.current", resourcebundle);
        ic.importData();
        ic.close();
        
        // The same instance is reused after close. init re-reads the update flag and the
        // temperature settings for this service.
        ic.init("accuweather.world.5day", resourcebundle);
        ic.importData();
        ic.close();
        // This ends the JVM even if non-daemon threads are still running.
        System.exit(0);
    }


}
