package com.miretra.apps.cruse.utils.cinemaSource;

import com.miretra.apps.cruse.utils.importUtils.ImportTextFeedData;
import com.miretra.apps.cruse.utils.importUtils.ImportUtil;

import java.util.Calendar;

/**
 * An abstract class that's part of the importer for Cinema Source, see ImportCinemaSource.
 * Provides convenience methods for getting files. 
 */
public abstract class ImportMoviesAndCinemas extends ImportTextFeedData {
    
    
    /** 
     * Fetches the service file from the ftp site.
     * Overriding the superclass method to go back a day if the day's file is not found.
     * 
     * @param serviceFile Is the name of the file to store the fetched file as.
     * @return true if the file was fetched ok, false otherwise.
     */
    @Override
    public boolean fetchServiceFile(String serviceFile){
        
        // Try today's first then go back a day until a file is found, at most 8 tries.
        Calendar cal = Calendar.getInstance();
        // Day and month are zero-padded to build YYYYMMDD.zip. Calendar months start at 0, so
        // March (index 2) becomes "03" and day 5 becomes "05".
        String date = ""+cal.get(Calendar.DATE);
        if(date.length() < 2) date = "0"+date;
        String month = ""+(cal.get(Calendar.MONTH)+1);
        if(month.length() < 2) month = "0"+month;
        String source_filename  = ""+cal.get(Calendar.YEAR)+month+date+".zip";
        boolean found = false;
        // At most 8 attempts are made: today plus the 7 days before it. Every attempt saves to the
        // same destination name.
        for(int i=0; i < 8 && !found; i++){
        	if(ImportUtil.ftpGet(serviceURL, serviceUserName, servicePassword, source_filename, serviceFilesDestinationPath+"/"+serviceFile, "i")){
            	found = true;
        	} else {
        		// Calendar is lenient by default, so day 0 rolls back to the last day of the
        		// previous month, and of the previous year in January.
        		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);               // Goes back a day.
               	date = ""+cal.get(Calendar.DATE);
               	if(date.length() < 2) date = "0"+date;
               	month = ""+(cal.get(Calendar.MONTH)+1);
               	if(month.length() < 2) month = "0"+month;
               	source_filename  = ""+cal.get(Calendar.YEAR)+month+date+".zip";
        	}
        }
        // This is true only if one of the 8 attempts succeeded.
        if(found){
        	return true;
        } else {
        	return false;
        }
    }

}
