/*
 * Reads Currency records from service XML documents, with prepareAllTables emptying the Currency
 * table, and runs as a command-line program that sets up the gocurrency service, imports, closes
 * the database connection and exits.
 */
package com.miretra.apps.cruse.utils.gocurrency;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.apps.cruse.utils.importUtils.ImportXMLFeedData;

import org.w3c.dom.Document;

public class ImportCurrencyData extends ImportXMLFeedData
{
	public void importServiceDocument( Document serviceDocument )
	{
		readRecords(serviceDocument, "Currency");
	}

	public void prepareAllTables( )
	{
		importUtil.deleteTableContent("Currency");
	}
	
	public static void main(String[] args)
	{
		ImportCurrencyData curCurrencyData = new ImportCurrencyData();

		String resourceBundleName = "com.miretra.apps.utils.gocurrency.currency";
		// An optional first argument replaces the default resource bundle name.
		if (args.length > 0) {
			ImportUtil.out("Setting resourcebundle to: " + args[0]);
			resourceBundleName = args[0];
		} 

		curCurrencyData.init("gocurrency", resourceBundleName);
		
		curCurrencyData.importData();
		
		curCurrencyData.close();
		
		System.exit(0);
	}

}
