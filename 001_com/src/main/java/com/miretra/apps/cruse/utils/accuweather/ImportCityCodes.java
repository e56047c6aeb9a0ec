package com.miretra.apps.cruse.utils.accuweather;

import com.miretra.apps.cruse.utils.importUtils.ImportTextFeedData;
import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.apps.cruse.utils.importUtils.Record;

import java.util.List;

/**
 * This class imports the Accuweather city codes from a flat text file into the 
 * CityInfo table in the database, for both the US and the world feeds.
 * 
 * The resourcebundle file is used as config. 
 * As with most import utils in this package the ImportTextFeedData class is extended to 
 * simplify the job of importing a text feed.
 * 
 * US city codes are matched to existing cities by zip code where possible.
 */
public class ImportCityCodes extends ImportTextFeedData {
    
    /**
     * ImportAccuweatherData also reads this name to keep the city code out of weather updates, so
     * a rename affects both importers.
     */
    public static String CITY_CODE_COLUMN = "cityCode";
    public static String ZIP_CODE_COLUMN = "zip";
    public static String CITY_ID_COLUMN = "cityID";
    public static String CITY_INFO_TABLE = "CityInfo";
    public static String LOCATION_TABLE = "Location";
    
    public static String US_CITY_CODE_SERVICE_NAME = "accu.us.citycode";
    public static String WORLD_CITY_CODE_SERVICE_NAME = "accu.world.citycode";
    
    
    /**
     * Does nothing for CityCodes, existing records are not deleted, the
     * codes are added to them.
     */
    @Override
    public void prepareAllTables(){}
    
    
    /**
     * Adds records associated with the City code data from the given src file. 
     * 
     * @param serviceFile the file containg data to import.
     */
    @Override
    public void importServiceFile(String serviceFile){
        this.importServiceFile(CITY_INFO_TABLE, serviceFile);
    }
    
    
    /**
     * Updates the table (calls <code>importUtil.updateDB(Record, String, String)</code>)
     * for each record, keyed on the city code.
     * 
     * @param tableName the table to add them to.
     * @param records the records to add.
     */
    @Override
    protected void updateTableWithRecords(String tableName, List<Record> records){
        for(int i=0; i < records.size(); i++){
            Record record = records.get(i);
            // Records are written only for these two service names. Any other serviceName skips
            // every record without notice.
            if(serviceName.equals(WORLD_CITY_CODE_SERVICE_NAME)){
                // World records are written whole, keyed on the city code.
                importUtil.updateDB(record, tableName, CITY_CODE_COLUMN);
            } else if(serviceName.equals(US_CITY_CODE_SERVICE_NAME)){
                String zip = record.get(ZIP_CODE_COLUMN);
                String cityID = null;
                if(zip != null){
                    // A zip code is used to find the existing city in Location. Records with no
                    // zip or an unmatched zip fall through to the full-record update below.
                    cityID = importUtil.existsInDB(zip, ZIP_CODE_COLUMN, LOCATION_TABLE, CITY_ID_COLUMN);
                }
                if(cityID != null){
                    // On a match, only the city code is written, to the CityInfo row whose ID is
                    // the found cityID. The feed's other fields are dropped.
                    Record inRecord = new Record();
                    inRecord.put(CITY_CODE_COLUMN, record.get(CITY_CODE_COLUMN));
                    inRecord.put("ID", cityID);
                    importUtil.updateDB(inRecord, tableName, CITY_CODE_COLUMN);
                    
                } else {                
                    importUtil.updateDB(record, tableName, CITY_CODE_COLUMN);
                }
            }
        }
    }
    
    
    /**
     * Executed when the program is run. Imports the world and then the US
     * city codes. The system exits at the end.
     * 
     * @param args command line args indicating the resourcebundle to use.
     */
    public static void main(String[] args){
    	
    	String resourcebundle = "com.miretra.apps.utils.accuweather.weather";
    	
        ImportCityCodes ic = new ImportCityCodes();

        // Get resource bundle
        if(args.length > 0){
        	ImportUtil.out("Setting resourcebundle to: " + args[0]);
        	resourcebundle = args[0];
        }

        // The world codes run first. The same instance is re-initialised for the US service after
        // close.
        ic.init(WORLD_CITY_CODE_SERVICE_NAME, resourcebundle);
        ic.importData();
        ic.close();
        
        ic.init(US_CITY_CODE_SERVICE_NAME, resourcebundle);
        ic.importData();
        ic.close();
        System.exit(0);
    }

}
