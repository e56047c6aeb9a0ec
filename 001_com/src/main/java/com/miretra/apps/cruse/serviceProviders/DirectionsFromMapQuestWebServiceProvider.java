/*
 * Fetches turn-by-turn directions from a MapQuest XML route service and folds them into one text
 * column. After the superclass step, processObjectActuationRequest builds the request URL from the
 * actuation and describes five maneuver fields by XPath. It parses the response into a temporary
 * result set and renders each maneuver as a line of text. The field infos from the inherited
 * returnValues list, plus a new "Turns" field, replace the caller's field info, and the text is
 * appended to its first record. The superclass's maximum-results cap is shared state, raised only
 * while parsing.
 */
package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.serviceProviders.XMLWebReturnFieldInfo;
import com.miretra.serviceProviders.XMLWebServiceProvider;
import com.miretra.utils.log.LogManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DirectionsFromMapQuestWebServiceProvider extends XMLWebServiceProvider {
    protected static final LogManager logger = new LogManager(DirectionsFromMapQuestWebServiceProvider.class);
    /**
     * The constructor installs this as the base URL of every new instance.
     */
    public static final String DEFAULT_BASE_URL = "http://xml.sa.mapquest.com/?" +
            "transaction=route&" +
            "clientId=YOUR_CLIENT_ID";
    
    protected String name = "DirectionsFromMapQuestWebServiceProvider";
    
    public DirectionsFromMapQuestWebServiceProvider() {
        setName(DirectionsFromMapQuestWebServiceProvider.class.getName());
        setBaseURL(DEFAULT_BASE_URL);
    }
    
    public boolean processObjectActuationRequest(
                                                 CommandActuation commandActuation,
                                                 ObjectActuation objectActuation,
                                                 ObjectDefinition objectDefinition,
                                                 Results results,
                                                 ObjectResults objectResults
                                                 ) {
        // The superclass's return value is what this method returns, whether or not the directions
        // step below succeeds, because its exceptions are logged and swallowed.
        boolean result = super.processObjectActuationRequest(commandActuation,
                                                             objectActuation,
                                                             objectDefinition,
                                                             results,
                                                             objectResults);
        
        String url = null;
        //Use the actuation to determine the url to request
        
        try {
            // A malformed URL built from the actuation and definition ends in the
            // MalformedURLException handler, so no Turns text is added.
            url = this.getURL(objectActuation, objectDefinition);
            
            URL theURL = new URL(url);
            // The order of these five entries matters: the loop below reads record columns by
            // index, 0 to 4, as number, text, time, distance and turn map.
            ArrayList returnFields = new ArrayList();
            XMLWebReturnFieldInfo returnField = null;
            
            returnField = new XMLWebReturnFieldInfo();
            returnField.setElementName("NUMBER");
            returnField.setFieldName("number");
            returnField.setFieldXPath("advantage//maneuver/number");
            returnField.setObjectName("Directions");
            returnField.setFieldType("VARCHAR");
            returnField.setPath("Directions/turnInfo");
            returnFields.add(returnField);

            returnField = new XMLWebReturnFieldInfo();
            returnField.setElementName("TEXT");
            returnField.setFieldName("text");
            returnField.setFieldXPath("advantage//maneuver/text");
            returnField.setObjectName("Directions");
            returnField.setFieldType("VARCHAR");
            returnField.setPath("Directions/turnInfo");
            returnFields.add(returnField);

            returnField = new XMLWebReturnFieldInfo();
            returnField.setElementName("TIME");
            returnField.setFieldName("time");
            returnField.setFieldXPath("advantage//maneuver/time");
            returnField.setObjectName("Directions");
            returnField.setFieldType("VARCHAR");
            returnField.setPath("Directions/turnInfo");
            returnFields.add(returnField);

            returnField = new XMLWebReturnFieldInfo();
            returnField.setElementName("DISTANCE");
            returnField.setFieldName("distance");
            returnField.setFieldXPath("advantage//maneuver/distance");
            returnField.setObjectName("Directions");
            returnField.setFieldType("VARCHAR");
            returnField.setPath("Directions/turnInfo");
            returnFields.add(returnField);

            
            returnField = new XMLWebReturnFieldInfo();
            returnField.setElementName("TURNMAP");
            returnField.setFieldName("turnMap");
            // The turn map column is typed URL and comes from the thumbnail map's request element;
            // it becomes the link target in each rendered line.
            returnField.setFieldXPath("advantage//maneuver/thumbnailMap/request");
            returnField.setObjectName("Directions");
            returnField.setFieldType("URL");
            returnField.setPath("Directions/turnMap");
            returnFields.add(returnField);

            // Parsed maneuver rows go into this throwaway result set, so only the summary text,
            // not the raw rows, reaches the caller's objectResults.
            ObjectResults tempObjectResults = new ObjectResults(new ObjectActuation());
            
            // Raises the cap so up to 25 maneuvers are read, then restores it for later requests.
            Integer maximumResultsReturned = super.getMaximumResultsReturned();
            super.setMaximumResultsReturned(new Integer(25));
            try {
                this.parseDocument(theURL,
                                   tempObjectResults,
                                   returnFields);
            } finally {
                // Restoring in finally keeps a parsing exception from leaving the cap at 25 for
                // later requests.
                super.setMaximumResultsReturned(maximumResultsReturned);
            }
            
            List theRecords = tempObjectResults.getRecords();
            
            StringBuffer theActualText = new StringBuffer();
            // Each record becomes one line, for example ["3", "Turn left", "90", "0.4", m] renders
            // as "3. Turn left 1.5 minutes 0.4 miles <a href=m>Map</a><br>" followed by a newline.
            for( int i=0; i<theRecords.size(); i++ ) {
                List thisRecord = (List)theRecords.get(i);
                
                theActualText.append( (String)thisRecord.get(0) );
                theActualText.append( ". " );
                theActualText.append( (String)thisRecord.get(1) );
                theActualText.append( " " );
                String theTimeString = (String)thisRecord.get(2);
                // A time that is not an integer string throws NumberFormatException; the generic
                // handler logs it, and the caller gets no Turns text at all.
                Integer theTime = new Integer(theTimeString);
                // The divisor 60d forces floating division, so 90 seconds gives 1.5 rather than 1.
                Double theTimeAsMinutes = new Double (theTime.intValue() / 60d );
                theActualText.append( theTimeAsMinutes.toString() );
                theActualText.append( " minutes " );
                theActualText.append( (String)thisRecord.get(3) );
                theActualText.append( " miles " );
                theActualText.append(  "<a href=" + thisRecord.get(4) + ">Map</a><br>" );
                theActualText.append( "\n" );
            }
            
            
            
            FieldInfo aNewField = new FieldInfo("Turns",
                                                "Directions",
                                                "VARCHAR",
                                                "Directions/Turns");
            aNewField.setDisplayName("Turns");
            aNewField.setFormField(false);
            aNewField.setDisplayable(true);
            aNewField.setTag("Turns");
            aNewField.setOrder(1);
            
            // There is one slot per inherited returnValues entry, plus a last slot for Turns; the
            // cast expects each entry to be an XMLWebReturnFieldInfo.
            FieldInfo theFieldInfo[] = new FieldInfo[returnValues.size() +1];
            for( int i=0; i<theFieldInfo.length-1; i++) {
                theFieldInfo[i] = ((XMLWebReturnFieldInfo)returnValues.get(i)).getFieldInfo();
            }

            theFieldInfo[theFieldInfo.length-1] = aNewField;
            
            // This replaces whatever field info the superclass step set on objectResults.
            objectResults.setFieldInfo(theFieldInfo);
            
            // The text goes last in the first record, which lines up with Turns being the last
            // field when that record holds one value per earlier field.
            List data = objectResults.getRecord(0);
            data.add(theActualText.toString());

        } catch (MalformedURLException murle) {
            // The error is only logged; the superclass result is still returned below.
            logger.error("ERROR connecting to XML link: " + murle);
        }catch (Exception e) {
            logger.error("Parsing Exception: " + e);
        }
        
        return result;
    }
    
    
    public Vector getPropertyNames() {
        // This delegates unchanged; the location-based subclass appends its own property name to
        // the returned Vector.
        return super.getPropertyNames();
    }
}
