package com.miretra.apps.cruse.utils.cinemaSource;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.apps.cruse.utils.importUtils.Record;

import java.util.List;

/**
 * This class imports the movie listing CinemaSource data into the 
 * MovieListing table in the db.
 * 
 * The resourcebundle file is used as config for the import.
 */
public class ImportShowtimeData extends ImportMoviesAndCinemas {
    
    
    /**
     * Executed when the program is run, imports records.
     * 
     * @param args command line args indicating the resourcebundle to use.
     */
    public static void main(String[] args){
    	
    	String resourcebundle = "com.miretra.apps.utils.cinemaSource.cinemaSource";
    	
        ImportShowtimeData ic = new ImportShowtimeData();

        // Get resource bundle
        if(args.length > 0){
            ImportUtil.out("Setting resourcebundle to: " + args[0]);
            resourcebundle = args[0];
        }

        ic.init("movieListings", resourcebundle);
        ic.importData();
        ic.close();
        System.exit(0);
    }
    
    
    /**
     * Creates a unique ID for each MovieListing record before inserting it.
     * 
     * @param tableName the name of the table to update
     * @param records a list of records to insert/update
     */
    @Override
    protected void updateTableWithRecords(String tableName, List<Record> records){
        for(int i=0; i < records.size(); i++){
            Record record = records.get(i);
            // Each record gets a freshly generated ID. Inserting the same feed again without
            // clearing the table would duplicate the listings.
            record.put("ID", importUtil.getUniqueID());            // Add an ID to the record
            // Records are inserted one at a time, each with its own ID.
            importUtil.insertToDB(record, tableName); 
        }  
    }
    
    
    /**
     * User calls this to import a Service covered by this class.
     * 
     * @param serviceFile the path of the file containing the service data.
     */
    @Override
    public void importServiceFile(String serviceFile){
        this.importServiceFile("MovieListing", serviceFile);
    }
    
    /**
     * Prepares for import by clearing out all records.
     */
    @Override
    public void prepareAllTables(){
        // The whole table is cleared, since the generated IDs give no way to match existing
        // listings.
        importUtil.deleteTableContent("MovieListing");
    }

}
