package com.miretra.apps.cruse.utils.cinemaSource;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;

/**
 * Imports Cinema Source data for cinemas, movies and movie listings into the database.
 *
 * Uses the resourcebundle file as config for the import.
 */
public class ImportCinemaSource {
	
	
	/** Calls import for cinemas, movies and movie listings from the respective services. **/
	public void importData(String bundleName){
		// Cinemas, movies and listings run in this order. Each uses its own instance and is closed
		// before the next starts.
		ImportTheaterData it = new ImportTheaterData();
		it.init("cinemas", bundleName);
		it.importData();
		it.close();
		
		ImportMoviesData im = new ImportMoviesData();
		im.init("movies", bundleName);
		// Movies and listings go through importServiceFiles, while cinemas go through importData.
		im.importServiceFiles();
		im.close();
		
		ImportShowtimeData is = new ImportShowtimeData();
		is.init("movieListings", bundleName);
		is.importServiceFiles();
		is.close();
	}
	
    
	 // Executed when the program is run, imports cinemas, movies and movie listings.
    public static void main(String[] args){

    	String resourcebundle = "com.miretra.apps.utils.cinemaSource.cinemaSource";
    	
        // Get resource bundle
        if(args.length > 0){
        	ImportUtil.out("Setting resourcebundle to: " + args[0]);
        	resourcebundle = args[0];
        }

        ImportCinemaSource ims = new ImportCinemaSource();
        ims.importData(resourcebundle);
        
        System.exit(0);
    }


}
