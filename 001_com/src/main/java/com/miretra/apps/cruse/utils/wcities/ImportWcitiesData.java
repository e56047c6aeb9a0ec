/*
 * Imports the wcities XML feed by naming the tables for the generic XML importer. prepareAllTables
 * empties every table: for each point-of-interest type, the category list and category tables
 * first, then the main table, with Location, CityInfo and CityGuide last. importServiceDocument
 * reads the top-level tables in a fixed order. main builds the importer, initialises it with a
 * resource bundle, runs the import, closes it and exits the JVM.
 */
package com.miretra.apps.cruse.utils.wcities;

import com.miretra.apps.cruse.utils.importUtils.ImportUtil;
import com.miretra.apps.cruse.utils.importUtils.ImportXMLFeedData;

import org.w3c.dom.Document;

public class ImportWcitiesData extends ImportXMLFeedData {

    @Override
    public void prepareAllTables() {
        importUtil.deleteTableContent("HotelCategoryList");
        importUtil.deleteTableContent("HotelCategory");
        importUtil.deleteTableContent("Hotel");
        importUtil.deleteTableContent("BarCategoryList");
        importUtil.deleteTableContent("BarCategory");
        importUtil.deleteTableContent("Bar");
        importUtil.deleteTableContent("ShoppingCategoryList");
        importUtil.deleteTableContent("ShoppingCategory");
        importUtil.deleteTableContent("Shopping");
        importUtil.deleteTableContent("RestaurantCategoryList");
        importUtil.deleteTableContent("RestaurantCategory");
        importUtil.deleteTableContent("Restaurant");
        importUtil.deleteTableContent("VisitingTheCityCategoryList");
        importUtil.deleteTableContent("VisitingTheCityCategory");
        importUtil.deleteTableContent("VisitingTheCity");
        importUtil.deleteTableContent("PracticalInformation");
        importUtil.deleteTableContent("Location");
        importUtil.deleteTableContent("CityInfo");
        importUtil.deleteTableContent("CityGuide");

    }

    public void importServiceDocument(Document doc) {
        // Each call makes its own insert call for its table. Any related tables it names are
        // inserted during that call, before the top-level table's rows.
        readRecords(doc, "CityInfo");
        readRecords(doc, "Shopping");
        readRecords(doc, "VisitingTheCity");
        readRecords(doc, "Restaurant");
        readRecords(doc, "Hotel");
        readRecords(doc, "Bar");
        readRecords(doc, "PracticalInformation");
    }

    public static void main(String args[]) {
        ImportWcitiesData imp = new ImportWcitiesData();

        // Default bundle, used when no command-line argument is given; args[0] replaces it.
        String bundleName="com.miretra.apps.utils.wcities.wcities";
        if (args.length>0){
            ImportUtil.out("Setting resourcebundle to: "+ args[0]);
            bundleName=args[0];
        }
        imp.init("wcities", bundleName);
        imp.importData();
        imp.close();
        // Exits with status 0 whenever importData and close return normally.
        System.exit(0);
    }
}
