/*
 * Reads an XML feed file into a DOM and imports it into database tables, driven by per-table keys
 * in a resource bundle. importServiceFile parses the file and hands the document to the subclass's
 * importServiceDocument, which calls readRecords once per top-level table. Each element matched by
 * "<table>.elementXPath" becomes a Record built from the parallel fieldName and fieldXPath lists,
 * is checked against the database for duplicates and given generated unique IDs. Relations recurse
 * into other tables, and their rows are inserted before the parent table's rows, because each
 * table's insert runs only after all of its elements are read.
 */
package com.miretra.apps.cruse.utils.importUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This file is the template for the XML Parser
 */

public abstract class ImportXMLFeedData extends ImportServiceFeedData {

    /**
     * Called with the whole parsed document, and only when parsing succeeded; the subclass chooses
     * which tables to read and in what order.
     */
    public abstract void importServiceDocument(Document doc);

    /**
     * Parses the feed file and hands the document to the subclass, then logs the elapsed time in
     * milliseconds. A parse error is only logged, not thrown, and nothing of that file is imported.
     */
    public void importServiceFile(String feedFile) {
        // Taken before parsing, so the logged time covers both the parse and the import.
        long start = System.currentTimeMillis();
        ImportUtil.out("Started importing " + feedFile);

        DOMParser parser = new DOMParser();
        try {
            // These three features stop the parser from resolving external entities or loading an
            // external DTD named in the feed's DOCTYPE.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse("file:///" + feedFile);
        }
        catch (Exception ex) {
            ImportUtil.error("Error parsing: " + feedFile + ". " + ex.getMessage());
            // Returning here also skips the completion log, so a failed file logs only the error
            // line.
            return;
        }
        Document doc = parser.getDocument();

        importServiceDocument(doc);

        long stop = System.currentTimeMillis();
        ImportUtil.out("Importing " + feedFile + " completed in: " + (stop - start) + "ms.");
    }

    public void init(String name, String bundleName) {
        super.init(name, bundleName);
    }

    public void readRecords(Document doc, String tableName) {
        // An empty parent record means no field values are preset for the top-level table.
        readRecords(doc, tableName, new Record());
    }

    protected void readRecords(Document doc, String tableName, Record parentRecord) {
        // Looks up a key such as "Hotel.elementXPath"; the path is evaluated from the document
        // root.
        String elementXPath = getString(tableName + ".elementXPath");

        NodeList elementNodes = null;
        try {
            elementNodes = XPathAPI.selectNodeList(doc, elementXPath);
        } catch (TransformerException ex) {
            // On an XPath error the node list stays null, so this table is skipped and nothing is
            // inserted for it.
            ImportUtil.error("Error finding parentNode: " + elementXPath + ". Error msg: " + ex.getMessage());
        }
        if (elementNodes != null) {
            readRecords(elementNodes, tableName, parentRecord);
        }
    }


    /**
     * Gathers the rows for every matched element and then makes one insert call for the whole
     * table. It returns the rows so that a parent can read their generated keys.
     */
    protected List<Record> readRecords(NodeList elementNodes, String tableName, Record parentRecord) {

        List<Record> recordsToUpdate = new ArrayList<Record>();
        for (int ii = 0; ii < elementNodes.getLength(); ii++){
            recordsToUpdate.addAll(readRecords(elementNodes.item(ii), tableName, parentRecord));
        }
        updateTableWithRecords(tableName, recordsToUpdate);
        return recordsToUpdate;
    }

    protected void updateTableWithRecords(String tableName, List<Record> records) {
        importUtil.insertToDB(records, tableName);
    }

    /**
     * Builds the rows for one element. Its relations are read and inserted first, so their keys
     * can be linked into this row.
     */
    protected List<Record> readRecords(Node parentNode, String tableName, Record parentRecord) {

        Record localRecord = new Record();
        List<Record> recordsToUpdate = new ArrayList<Record>();

        // Duplicate checking stays on unless "<table>.checkDuplicates" is exactly "false".
        boolean checkDuplicates = true;
        String value = getString(tableName + ".checkDuplicates", false);
        if (value != null && value.equals("false")) {
            checkDuplicates = false;
        }

        // The lists are parallel by index: fieldNames[i] is filled from fieldXPaths[i]. The
        // relation loop reads all four relation lists at the same index, so none of them may be
        // shorter than relationXPaths.
        List<String> fieldNames = getListFromResourceBundle(tableName + ".fieldName");
        List<String> fieldXPaths = getListFromResourceBundle(tableName + ".fieldXPath");
        List<String> relationXPaths = getListFromResourceBundle(tableName + ".relationXPath");
        List<String> relationTargets = getListFromResourceBundle(tableName + ".relationTarget");
        List<String> relationForeignKeys = getListFromResourceBundle(tableName + ".relationForeignKey");
        List<String> relationJoinColumns = getListFromResourceBundle(tableName + ".relationJoinColumn");

        for (int ii = 0; ii < fieldNames.size(); ii++) {
            // values handed down from the parent record take precedence over the XML
            String fieldName = fieldNames.get(ii);
            String fieldValue = "";
            if (parentRecord.get(fieldName) != null) {
                fieldValue = parentRecord.get(fieldName);
            }
            else if (ii < fieldXPaths.size()) {
                String fieldXPath = fieldXPaths.get(ii);
                // Fields marked UNIQUE_ID are not read from the XML; generateUniqueID fills them
                // later.
                if (!fieldXPath.equals(ImportServiceFeedData.UNIQUE_ID)) {
                    fieldValue = getFieldValue(parentNode, fieldName, fieldXPath);
                }
            }
            // Empty values are not stored, so a field without text is absent (get returns null)
            // rather than "".
            if (fieldValue.length() > 0) {
                localRecord.put(fieldName, fieldValue);
            }
        }

        //if the record isnt empty, then see if the record already exists in the database
        if (!localRecord.isEmpty() && checkDuplicates) {
            // The first field name is treated as the key column. A non-null result is written back
            // into that field.
            String existingUniqueID = importUtil.existsInDB(localRecord, tableName, fieldNames.get(0));

            if (existingUniqueID != null) {
                localRecord.put(fieldNames.get(0), existingUniqueID);
                recordsToUpdate.add(localRecord);
                // The early return leaves this element's relations unread, so nothing below an
                // existing record is imported.
                localRecord.inSync(true);
                //the record already exists in the DB, so no need to re-insert it.
                return recordsToUpdate;
            }
        }

        // if it is a new record, then generate a new UniqueID
        localRecord = generateUniqueID(localRecord, fieldNames, fieldXPaths, false);

        // The index ii is used in all four relation lists.
        for (int ii = 0; ii < relationXPaths.size(); ii++) {
            String relationXPath = relationXPaths.get(ii);
            String foreignKey = relationForeignKeys.get(ii);
            String joinColumn = relationJoinColumns.get(ii);
            String relationTableName = relationTargets.get(ii);

            // Relative paths are evaluated from this element; a path starting with "/" is
            // evaluated from the whole document.
            NodeList relationNodes = getFieldNodes(parentNode, relationXPath);
            // Null only on an XPath error. An empty match still recurses and makes an insert call
            // with no rows.
            if (relationNodes == null) continue;

            //send the subrecord the jointColumn, foreignKeyValue: the insert into will then know what to retrieve
            Record subRecord = new Record();
            // If this row already has a value in the foreignKey column, such as a generated ID,
            // the child gets it in its joinColumn (parent to child link).
            String foreignKeyValue = localRecord.get(foreignKey);
            //a parent join column exists, use it
            if (foreignKeyValue != null) {
                subRecord.put(joinColumn, foreignKeyValue);
            }

            //if there was multiple responses to this relationships node, then multiple records will return
            List<Record> relationsToUpdate = readRecords(relationNodes, relationTableName, subRecord);

            // Otherwise the link runs child to parent: the child's joinColumn value is copied into
            // this row's foreignKey. With two children whose joinColumn values are 7 and 9, two
            // copies of this row are produced, with foreignKey 7 and 9.
            if (foreignKeyValue == null) {
                if (relationsToUpdate.size() > 1) {
                    for (int jj = 0; jj < relationsToUpdate.size(); jj++) {
                        Record subRec = relationsToUpdate.get(jj);
                        String uniqueID = subRec.get(joinColumn);
                        if (uniqueID != null) {
                            //generate a new UniqueID
                            Record newRow = generateUniqueID(new Record(localRecord), fieldNames, fieldXPaths, true);
                            newRow.put(foreignKey, uniqueID);
                            recordsToUpdate.add(newRow);
                        }
                    }
                }
                else if (relationsToUpdate.size() == 1) {
                    Record subRec = relationsToUpdate.get(0);
                    localRecord.put(foreignKey, subRec.get(joinColumn));
                }
            }
        }
        // localRecord itself is added only when no copies were made.
        if (recordsToUpdate.size() == 0 && !localRecord.isEmpty()) {
            recordsToUpdate.add(localRecord);
        }
        return recordsToUpdate;
    }

    /**
     * Fills every field whose XPath is the UNIQUE_ID marker with a value from
     * importUtil.getUniqueID. It fills only absent fields unless force is true. It stops at the
     * shorter of the two lists and changes and returns the record it was given.
     */
    private Record generateUniqueID(Record record, List<String> fieldNames, List<String> fieldXPaths, boolean force) {
        for (int kk = 0; kk < fieldNames.size() && kk < fieldXPaths.size(); kk++) {
            String fieldName = fieldNames.get(kk);
            if (force || record.get(fieldName) == null) {
                String fieldXPath = fieldXPaths.get(kk);
                if (fieldXPath.equals(ImportServiceFeedData.UNIQUE_ID)) {
                    String uniqueID = importUtil.getUniqueID();
                    // An empty ID is not stored, so that field stays absent.
                    if (uniqueID.length() > 0) {
                        record.put(fieldName, uniqueID);
                    }
                }
            }
        }
        return record;
    }


    /**
     * Uses only the node's first child. For <name>abc<b>x</b></name> this gives "abc". For an
     * attribute node it gives the attribute's text.
     */
    protected String getFieldValue(String fieldName, Node fieldNode) {

        String fieldValue = "";
        if (fieldNode != null) {
            Node myValue = fieldNode.getFirstChild();
            if (myValue != null && myValue.getNodeValue() != null) {
                fieldValue = getNormalizedValue(fieldName, myValue.getNodeValue());
            }
        }
        return fieldValue;
    }

    /**
     * Joins all matches with "|": matches "a" and "b" give "a|b". An empty first match still adds
     * the separator, giving "|b".
     */
    protected String getFieldValue(Node parentNode, String fieldName, String fieldXPath) {
        StringBuffer fieldValues = new StringBuffer();
        NodeList fieldNodes = getFieldNodes(parentNode, fieldXPath);
        if (fieldNodes != null) {
            for (int ww = 0; ww < fieldNodes.getLength(); ww++) {
                Node fieldNode = fieldNodes.item(ww);
                if (fieldValues.length() > 0) {
                    fieldValues.append("|");
                }

                fieldValues.append(getFieldValue(fieldName, fieldNode));
            }
        }
        return fieldValues.toString();
    }


    protected NodeList getFieldNodes(Node parentNode, String fieldXPath) {
        NodeList fieldNodes = null;
        Node context = parentNode;
        if (fieldXPath.startsWith("/")) {
            // This is a node outside context
            context = parentNode.getOwnerDocument();
        }
        try {
            fieldNodes = XPathAPI.selectNodeList(context, fieldXPath);
        } catch (TransformerException ex) {
            // Returns null after logging; callers treat null as "no nodes".
            ImportUtil.error("Error trying to find path: " + fieldXPath + ". error msg: " + ex.getMessage());
        }

        return fieldNodes;
    }

}
