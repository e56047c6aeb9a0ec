/*
 * Base class for importing data files published by a web service. init must run first: it reads
 * the settings prefixed with the service name, opens the database connection and loads the
 * value-replacement lists. importData runs two phases. fetchServiceFiles downloads each listed
 * file, or each link found on the service's index page, into the destination directory and unpacks
 * .zip and .gz archives. importServiceFiles then calls prepareAllTables, collects matching local
 * files and passes each absolute path to the subclass's importServiceFile. Subclasses clean field
 * values with getNormalizedValue, which applies the regex replacements and then a synonym lookup
 * whose tables are cached in synonymFiles.
 */
package com.miretra.apps.cruse.utils.importUtils;

import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.SynonymList;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.core.nlp.text.SynonymTarget;
import com.miretra.exceptions.DataSourceException;
import com.miretra.utils.DirectoryUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class ImportServiceFeedData
{
	protected final static Object UNIQUE_ID = "<uniqueID>";
	
	protected String resourceBundleName;
	private 	ResourceBundle resourceBundle;

	protected String serviceURL;
	protected String serviceUserName;
	protected String servicePassword;
	
	protected String serviceFilesDestinationPath;
	protected String serviceFileExtension;

	protected List<String> fileList;

	protected String datasource;
	protected String driver;
	protected String url;
	protected String username;
	protected String password;
	
	protected ImportUtil importUtil;

	protected List<String> importList;
	
	protected String serviceName;
	
	/**
	 * Synonym tables keyed by file path, so a file shared by several fields is opened only once.
	 */
	protected Map<String, SynonymTable> synonymFiles;
	
	/**
	 * Filled from replacePattern1, replacePattern2, and so on; the entry at each index is paired
	 * with the replaceToStrings entry at the same index.
	 */
	protected List<String> replacePatterns;
	protected List<String> replaceToStrings;
	
	public void init(String serviceName, String resourceBundleName) 
	{
		this.serviceName = serviceName;

		this.resourceBundleName = resourceBundleName;
		this.resourceBundle = ResourceBundle.getBundle(resourceBundleName);

		// The import list is optional; when it is null, fetchServiceFiles reads file names from
		// the service's index page instead.
		setImportList(getString(serviceName + ".importList", false));

		this.serviceFilesDestinationPath = getString(serviceName + ".filepath");
		this.serviceURL = getString(serviceName + ".url");
		this.serviceUserName = getString(serviceName + ".username");
		this.servicePassword = getString(serviceName + ".password");
		
		this.datasource = getString("datasource");
		this.driver = getString("db.driver");
		this.url = getString("db.url");
		this.username = getString("db.username");
		this.password = getString("db.password");
		
		// Optional; when set, readFileList picks files by this suffix instead of by the import
		// list.
		this.serviceFileExtension = getString(serviceName + ".importFileExtension", false);
		
		this.synonymFiles = new HashMap<String, SynonymTable>(); 
		
		importUtil = new ImportUtil();
		importUtil.initDBConnection(datasource, url, driver, username, password);
		
		this.replacePatterns = getListFromResourceBundle("replacePattern");
		this.replaceToStrings = getListFromResourceBundle("replaceToString");
	}
	
	public abstract void importServiceFile( String key );
	public abstract void prepareAllTables( );
	
	/**
	 * Same splitting as the normalizer: "a.zip, b.gz" gives [a.zip, b.gz], and the field stays
	 * null when no names remain, which switches fetching to the index page.
	 */
	public void setImportList(String importList) 
	{
		this.importList = null;
		
		if (importList != null) {
			String[] fileNames	= importList.split("[ \t]*,[ \t]*");

			if (fileNames.length > 0) {
				for (int i = 0; i < fileNames.length; i++) {
					String fileName = fileNames[i].trim();
					if (fileName.length() > 0) {
						if (this.importList == null) {
							this.importList = new ArrayList<String>();
						}
						this.importList.add(fileName);
					}
				}
			}
		}
	}
	
	public List<String> getImportList() 
	{
		return importList;
	}
	
	public String getServiceFilesDestinationPath() 
	{
		return serviceFilesDestinationPath;
	}

	public void importData()
	{
		fetchServiceFiles();

		importServiceFiles();
	}

	/**
	 * prepareAllTables runs before any file is read, so anything it clears is gone before the new
	 * data is inserted.
	 */
	public void importServiceFiles() 
	{
		long startTime = System.currentTimeMillis();
		ImportUtil.out("Started import...");

		prepareAllTables();

		readFileList();

		for (int ii = 0; ii < fileList.size(); ii++) {
			importServiceFile(fileList.get(ii));
		}

		long endTime = System.currentTimeMillis();
		ImportUtil.out("Import completed in: " + (endTime - startTime) + "ms.");
	}
	
	/**
	 * Returns false only when the index page cannot be downloaded, opened or read; failures on
	 * individual files do not change the result.
	 */
	public boolean fetchServiceFiles() 
	{
		long startTime = System.currentTimeMillis();
		ImportUtil.out("Started fetching " + serviceName + " service files...");
		
		List<String> importList;
		
        // The destination directory must exist before the index page or any file is saved into it.
        DirectoryUtil.makeDirectory(new File(serviceFilesDestinationPath));
		
		importList = this.importList;
	
		if (importList == null) {
		// No file list of files to import is given - fetch index page and read the list automatically
			importList = new ArrayList<String>();

			String indexPagePath = serviceFilesDestinationPath + "/" + "index.html"; 
			if ( !ImportUtil.httpGetPage(serviceURL, serviceUserName, servicePassword, indexPagePath)) {
				return false;
			}

			FileInputStream fis;
			try {
				fis = new FileInputStream(indexPagePath);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return false;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

			try {
				String line = null;
				String startHRefMarker 	= "href=\"";
				String endHRefMarker 	= "\"";
				int startHREFIndex		= 0;
				int endHREFIndex		= 0;
				while ((line = reader.readLine()) != null) {
					// Only the first href on each line is taken; lines without a complete
					// href="..." are skipped.
					if ((startHREFIndex = line.indexOf(startHRefMarker)) == -1) continue;
					if ((endHREFIndex = line.indexOf(endHRefMarker, startHREFIndex + startHRefMarker.length())) == -1) continue;
								
					importList.add(line.substring(startHREFIndex + startHRefMarker.length(), endHREFIndex));  
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				ImportUtil.close(reader);
			}
		}

		for (int ii = 0; ii < importList.size(); ii++) {
			String curServiceFileName = importList.get(ii);
			
			// Names from the import list or the index page are resolved against the destination
			// directory, and any name that lands outside it is not downloaded.
			if (!isInsideDestinationPath(curServiceFileName)) {
				ImportUtil.error("Skipping file outside of destination path: " + curServiceFileName);
				continue;
			}
			
			long startFetchTime = System.currentTimeMillis();
			ImportUtil.out("Started fetching: " + curServiceFileName);

			fetchServiceFile(curServiceFileName);


			// The result of fetchServiceFile is not checked, so unpacking is attempted even when
			// the download failed.
			prepareServiceFile(curServiceFileName);

			long endFetchTime = System.currentTimeMillis();
			
			ImportUtil.out("Fetching " + curServiceFileName + " completed in: " + 
					(endFetchTime - startFetchTime) + "ms.");
		}
		
		long endTime = System.currentTimeMillis();
		ImportUtil.out("Fetching service files completed in " + (endTime - startTime)  + "ms.");

		return true;
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first.
	 * "sub/a.zip" is accepted. "../x" is rejected, and so are "" and ".", which resolve to the
	 * directory itself. An IOException also counts as outside.
	 */
	private boolean isInsideDestinationPath( String serviceFileName )
	{
		try {
			File baseDir = new File(serviceFilesDestinationPath + "/").getCanonicalFile();
			File target = new File(serviceFilesDestinationPath + "/" + serviceFileName).getCanonicalFile();
			return !target.equals(baseDir) && target.toPath().startsWith(baseDir.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Passes the file name along with the service URL and credentials, and saves the result under
	 * the same name in the destination directory.
	 */
	public boolean fetchServiceFile( String serviceFileName )
	{
		return ImportUtil.httpGet(serviceURL, serviceUserName, servicePassword, serviceFileName, 
				serviceFilesDestinationPath + "/" + serviceFileName);		
	}

	/**
	 * A .zip is unpacked into the destination directory. A .gz is decompressed next to itself
	 * without the suffix, so "rates.csv.gz" becomes "rates.csv". Any other file is left as it is.
	 */
	public void prepareServiceFile( String serviceFileName )
	{
		if (serviceFileName.endsWith(".zip")) {
			// Unzip the file
			ImportUtil.unzip(serviceFilesDestinationPath + "/" + serviceFileName, serviceFilesDestinationPath);
		} else if (serviceFileName.endsWith(".gz")) {
			// Uncompress the file
			ImportUtil.ungzip(serviceFilesDestinationPath + "/" + serviceFileName, 
					serviceFilesDestinationPath + "/" + 
					serviceFileName.substring(0, serviceFileName.length() - 3));
		}
	}
	
	/**
	 * The replacements run in index order and stop at the shorter of the two lists. With
	 * replacePattern1 "\s+" and replaceToString1 " ", the value "New   York " becomes "New York "
	 * and then "New York" after trimming. The trimmed value is then looked up as a synonym for the
	 * field key.
	 */
	public String getNormalizedValue(String key, String value) 
	{	
		String normalizedValue = value;

		for (int ii = 0; ii < replacePatterns.size() && ii < replaceToStrings.size(); ii++) {
			normalizedValue = normalizedValue.replaceAll(replacePatterns.get(ii), replaceToStrings.get(ii));
		}

		normalizedValue = getSynonymTarget(key, normalizedValue.trim());

		return normalizedValue;
	}
	
	/**
	 * Returns the first target whose synonym list contains the value; when no table exists for the
	 * property, nothing matches or the table fails, the value is returned unchanged.
	 */
	private String getSynonymTarget( String propertyName, String value ) 
	{
		String 			synonymTarget 	= value;

		SynonymTable 	table 			= getSynonymTable(propertyName);

		if (table != null) {
			try {
				Enumeration targets = table.getTargets();

				while (targets.hasMoreElements()) {
					SynonymTarget target = (SynonymTarget) targets.nextElement();

					SynonymList synonyms = table.getSynonyms(target.getTargetValue());

					if (synonyms != null) {
						if (synonyms.hasSynonym(value)) {
							synonymTarget = target.getTargetValue();
							break;
						}
					}
				}
			} catch (DataSourceException e) {
				ImportUtil.error(e.getMessage());
			}
		}

		return synonymTarget;
	}

	/**
	 * Returns null when the bundle has no key + ".synonympath". Otherwise the table is cached even
	 * if open() failed, so a failed file is not retried.
	 */
	private SynonymTable getSynonymTable(String key) 
	{
		SynonymTable 	synonymTable 		= null;
		FileBasedSynonymTable 	fileBasedSynonymTable 	= null;
		String			synonymFilePath 	= getString(key + ".synonympath", false);

		if (synonymFilePath != null) {
			synonymTable = synonymFiles.get(synonymFilePath);
			
			if (synonymTable == null) {
				fileBasedSynonymTable = new FileBasedSynonymTable();
				fileBasedSynonymTable.setSource(synonymFilePath);

				try {
					fileBasedSynonymTable.open();
				} catch (DataSourceException e) {
					ImportUtil.error("Could not open synonym file in path: " + synonymFilePath +
							". Error message is: " + e.getMessage());
				}
				
				synonymFiles.put(synonymFilePath, fileBasedSynonymTable);
				
				synonymTable = fileBasedSynonymTable;
			}
		} 
		
		return synonymTable;
	}

	/**
	 * The connection is closed only if init opened one.
	 */
	public void close()
	{
		if(importUtil.getDBConnection() != null) {
			importUtil.closeDBConnection();
		}
	}
	
	/**
	 * Reads idPrefix1, idPrefix2, and so on until the first missing number, so with keys 1, 2 and
	 * 4 only the first two are returned; none gives an empty list.
	 */
	protected List<String> getListFromResourceBundle(String idPrefix)
	{
		int indexNumber = 0;
		List<String> curList = new ArrayList<String>();
		String curValue = null;
		do {
			curValue = getString(idPrefix + (indexNumber + 1), false);
			if (curValue != null) {
				curList.add(curValue);
			}
			indexNumber++;
		} while (curValue != null);
		
		return curList;
	}
	
	/**
	 * A missing or unreadable directory yields an empty list. With an extension set, every entry
	 * whose name ends with it is taken. Otherwise only names listed exactly in the import list are
	 * taken, and with neither nothing is imported.
	 */
	public void readFileList()
	{
		fileList = new ArrayList<String>();
		
		File homeDir = new File(serviceFilesDestinationPath);
		File[] files = homeDir.listFiles();
		
		if (files != null) {
			File curFile = null;
			for (int ii = 0; ii < files.length; ii++) {
				curFile = files[ii];
				
				if (serviceFileExtension != null) {
					if (curFile.getName().trim().endsWith(serviceFileExtension)) {
						// Absolute paths are stored, and these are what importServiceFile
						// receives.
						fileList.add(curFile.getAbsolutePath());
					}
				} else {
					if (importList != null && !importList.isEmpty()) {
						if (importList.contains(curFile.getName().trim())) {
							fileList.add(curFile.getAbsolutePath());
						}
					}
				}
			}
		}
		
	}

	public List<String> getFileList() 
	{
		return fileList;
	}
	
	protected String getString( String key ) 
	{
		return getString(key, true);
	}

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
	
}
