package com.miretra.apps.cruse.utils.cinemaSource;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.apps.cruse.utils.importUtils.Record;

import java.util.Iterator;
import java.util.List;

/**
 * This class imports the theater data into the Cinema table in the db.
 * 
 * The resourcebundle file is used as config for the import.
 */
public class ImportTheaterData extends ImportMoviesAndCinemas {
    
    
    /**
     * Executed when the program is run, imports records.
     * 
     * @param args command line args indicating the resourcebundle to use.
     */
    public static void main(String[] args){
    	
    	String resourcebundle = "com.miretra.apps.utils.cinemaSource.cinemaSource";
    	
    	
        ImportTheaterData ic = new ImportTheaterData();

        // Get resource bundle
        if(args.length > 0){
            ImportUtil.out("Setting resourcebundle to: " + args[0]);
            resourcebundle = args[0];
        }

        ic.init("cinemas", resourcebundle);
        ic.importData();
        ic.close();
        System.exit(0);
    }
    
    
    /**
     * This service adds records to three different tables. The Location and CityInfo
     * fields of each record are moved to records of their own, which are inserted
     * into those tables before the remaining records are inserted.
     * 
     * @param tableName the name of the table to update
     * @param records a list of records to insert/update
     */
    @Override
    protected void updateTableWithRecords(String tableName, List<Record> records){
        // Both field lists are read once per batch and decide which fields move out of the cinema
        // record.
        List<String> locationFieldnames = getListFromResourceBundle("Location.fieldName");
        List<String> cityFieldnames = getListFromResourceBundle("CityInfo.fieldName");
        for(int i=0; i < records.size(); i++){
            Record record = records.get(i);
            Record locationRecord = new Record();
            Record cityInfoRecord = new Record();
            for (Iterator<String> fn_it = record.iterator(); fn_it.hasNext(); ) { 
                String fieldname = fn_it.next();
                // The ID stays on the cinema record and never goes to the Location or CityInfo
                // record.
                if(!fieldname.equals("ID")){  // Don't want to touch the ID
                     // A field listed in both lists is copied into both records.
                     if(locationFieldnames.contains(fieldname)) locationRecord.put(fieldname, record.get(fieldname));
                     if(cityFieldnames.contains(fieldname)) cityInfoRecord.put(fieldname, record.get(fieldname));
                }
            }   
            
            // Remove the moved fields from the record
            for (Iterator<String> fn_it = locationRecord.iterator(); fn_it.hasNext(); ) { 
                // Fields are removed in a separate pass, so record is not changed while the loop
                // above iterates it.
                String fieldname = fn_it.next();
                record.remove(fieldname);
            }
            for (Iterator<String> fn_it = cityInfoRecord.iterator(); fn_it.hasNext(); ) { 
                String fieldname = fn_it.next();
                record.remove(fieldname);
            }
    
            // Try to find the city already in the db
            String cityID = importUtil.existsInDB(cityInfoRecord, "CityInfo", "ID");
            // A city is reused only when all of its moved fields match an existing row. Otherwise
            // a new CityInfo row with a new ID is inserted.
            if(cityID == null){
                cityID = importUtil.getUniqueID();
                cityInfoRecord.put("ID", cityID);
                importUtil.insertToDB(cityInfoRecord, "CityInfo");
            }
            
            // Add the location
            String locationID = importUtil.getUniqueID();
            // Every cinema gets a new Location row, even when the address repeats. The new row is
            // linked to the city found or created above.
            locationRecord.put("ID", locationID);
            locationRecord.put("cityID", cityID);
            importUtil.insertToDB(locationRecord, "Location");
            
            // Add locationID to the record that's going to cinema table insert
            record.put("locationID", locationID);
            
                        
        }  
        // The cinema rows are inserted together after all Location and CityInfo rows. If this
        // insert fails, those rows are already stored.
        importUtil.insertToDB(records, tableName);
    }
    
    
    /**
     * User calls this to import a Service covered by this class.
     * 
     * @param serviceFile the path of the file containing the service data.
     */
    @Override
    public void importServiceFile(String serviceFile){
        this.importServiceFile("Cinema", serviceFile);
    }
    
    /**
     * Prepares for import by clearing out all records of the Cinema table.
     */
    @Override
    public void prepareAllTables(){
        // Only Cinema is cleared. Location and CityInfo rows are kept, so every run adds new
        // Location rows.
        importUtil.deleteTableContent("Cinema");
    }
}
