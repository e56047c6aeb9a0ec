package com.miretra.apps.cruse.utils.cinemaSource;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;

/**
 * This class imports the CinemaSource movies data into the Movie table in the database.
 * The files are fetched as YYYYMMDD.zip.
 * 
 * Note that all records are wiped at the beginning of import.
 * 
 * The resourcebundle file is used as config for the import.
 */
public class ImportMoviesData extends ImportMoviesAndCinemas {
    
    
    /**
     * Executed when the program is run. Imports the "movies" service.
     * 
     * @param args command line args indicating the resourcebundle to use.
     */
    public static void main(String[] args){
    	
    	String resourcebundle = "com.miretra.apps.utils.cinemaSource.cinemaSource";
    	
        ImportMoviesData ic = new ImportMoviesData();

        // Get resource bundle
        if(args.length > 0){
        	ImportUtil.out("Setting resourcebundle to: " + args[0]);
        	resourcebundle = args[0];
        }

        ic.init("movies", resourcebundle);
        ic.importData();
        ic.close();
    }
    
    
    /**
     * User calls this to import a Service covered by this class.
     * 
     * @param serviceFile the path of the file containing the service data.
     */
    @Override
    public void importServiceFile(String serviceFile){
        // Records from this service go into the Movie table.
        this.importServiceFile("Movie", serviceFile);
    }
    
    /**
     * Deletes all records in the Movie table.
     */
    @Override
    public void prepareAllTables(){
        // Every row is deleted, so a run replaces all movies rather than merging with them.
        importUtil.deleteTableContent("Movie");
    }

}
