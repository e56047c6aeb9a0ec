/*
 * Converts an amount between two currencies using rates read from a Currency database table.
 * processObjectActuationRequest runs the superclass step and declares four columns.
 * currencyConversion then pulls From/ISO, To/ISO and Amount from the request XML, queries one rate
 * per currency, and convertCurrency scales the amount by the ratio of the rates. The parsed codes
 * and amount are held in instance fields written by currencyConversion and read when the record is
 * built, so that call must come first.
 */
package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.dbExtensions.DataSourceLocator;
import com.miretra.serviceProviders.DatabaseServiceProvider;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class GoCurrencyServiceProvider extends DatabaseServiceProvider {
   // Constants
    private static String READ_CURRENCY_RATE = "SELECT rate from Currency WHERE ISO='";
    public static final String CURRENCY_CONVERSION_OBJECT = "CurrencyConversion";

    // member variables
    private String fromCurrencyIsoCode = "";
    private String toCurrencyIsoCode = "";
    /**
     * This is the amount used when the request gives none or gives zero.
     */
    private double conversionAmount = 1.0;

    public Vector getPropertyNames() {
        return super.getPropertyNames();
    }
   
    public void initializeTo(Object target) {
        super.initializeTo(target);
    }
    
    public boolean processObjectActuationRequest(CommandActuation commandActuation,
                                                 ObjectActuation requestActuation,
                                                 ObjectDefinition objectDefinition,
                                                 Results results,
                                                 ObjectResults objectResults) {

        boolean result = super.processObjectActuationRequest(commandActuation, requestActuation, objectDefinition, results, objectResults);
        
        // The column order here (amount, from ISO, to ISO, converted value) must match the order
        // of values added to the record below.
        addFieldInfo(objectResults);

        // This must run before the record is built, because it fills the three instance fields the
        // record reads.
        double finalValue = currencyConversion(requestActuation);

        List data = new java.util.ArrayList();
        data.add(new Double(this.conversionAmount));
        data.add(this.fromCurrencyIsoCode);
        data.add(this.toCurrencyIsoCode);
        data.add(new Double(finalValue));
        
        objectResults.addRecord(data);
        
        return result;
        
    }

    protected void addFieldInfo(ObjectResults objectResults){
        FieldInfo fieldInfo[] = new FieldInfo[4];
        fieldInfo[0] = new FieldInfo("Amount",
                                     CURRENCY_CONVERSION_OBJECT,
                                     "String",
                                     "CurrencyConversion/Amount");
        fieldInfo[0].setDisplayable(true);
        fieldInfo[0].setDisplayName("Amount");

        fieldInfo[1] = new FieldInfo("ISO",
                                     CURRENCY_CONVERSION_OBJECT,
                                     "String",
                                     "CurrencyConversion/From/Currency/ISO");
        fieldInfo[1].setDisplayable(true);
        fieldInfo[1].setDisplayName("From Currency ISO");

        // Both ISO columns share the tag "ISO"; only their paths, From versus To, tell them apart.
        fieldInfo[2] = new FieldInfo("ISO",
                                     CURRENCY_CONVERSION_OBJECT,
                                     "String",
                                     "CurrencyConversion/To/Currency/ISO");
        fieldInfo[2].setDisplayable(true);
        fieldInfo[2].setDisplayName("To Currency ISO");

        fieldInfo[3] = new FieldInfo("Value",
                                     CURRENCY_CONVERSION_OBJECT,
                                     "String",
                                     "CurrencyConversion/Value");
        fieldInfo[3].setDisplayable(true);
        fieldInfo[3].setDisplayName("Converted Value");

        objectResults.setFieldInfo(fieldInfo);
    }    

    private double currencyConversion(ObjectActuation objectActuation) {
        // A missing From element leaves the code as an empty string, whose rate query then finds
        // no row.
        Vector fromElements = objectActuation.findXmlElement("From");
        fromCurrencyIsoCode = getCurrencyIsoCode(fromElements);

        Vector toElements = objectActuation.findXmlElement("To");
        toCurrencyIsoCode = getCurrencyIsoCode(toElements);

       Vector elements = objectActuation.findXmlElement("Amount");
       conversionAmount = getConversionAmount(elements);
       
       // An absent or zero amount converts one unit; for example, rates 0.8 to 1.0 with no Amount
       // give 1.0/0.8 × 1 = 1.25.
       if(conversionAmount == 0.0) {
           conversionAmount = 1.0;
       }
       
       // Each currency needs its own query, and an unknown code yields a rate of 0.0.
       double fromCurrencyRate = getRateForCurrency(fromCurrencyIsoCode);

       double toCurrencyRate = getRateForCurrency(toCurrencyIsoCode);

       return convertCurrency(fromCurrencyIsoCode, fromCurrencyRate, toCurrencyIsoCode, toCurrencyRate, conversionAmount);
    }

    private double getRateForCurrency(String currencyIso) {
        Statement statement = null;
        try {
            // escape quotes so the ISO code cannot break out of the SQL literal
            String escapedIso = currencyIso == null ? null : currencyIso.replace("'", "''");
            // For example, "USD" gives the query SELECT rate from Currency WHERE ISO='USD'.
            String query = READ_CURRENCY_RATE + escapedIso + "'";
            statement = this.performQuery(query);
            
            // A null statement means no query result is available, so the rate is treated as 0.0.
            if(statement == null) {
                return 0.0;
            }
            
            ResultSet rs = statement.getResultSet();
            
            // A currency with no row gets rate 0.0; convertCurrency then returns 0 when that is
            // the from rate, or 0 × amount when it is the to rate.
            if(rs == null || !rs.next()) {
                return 0.0;
            }

            return rs.getDouble(1);
        }
        catch(Exception exception) {
            // After reporting, control runs the finally block and then falls through to return
            // 0.0.
            handleError("Exception in retrieving currency rate for : " + currencyIso);
        }
        finally {
            try {
                if(statement != null) {
                    // Only a connection obtained from the data source locator is handed back to it.
                    Connection connection = statement.getConnection();
                    // The connection is read before close, because JDBC throws SQLException when
                    // getConnection is called on a closed statement.
                    statement.close();
                    if(dbConnection == null || connection != dbConnection.getConnection()) {
                        DataSourceLocator.getInstance().closeConnection(connection);
                    }
                }
            }
            catch(SQLException exception) {
                handleError("Exception in closing the currency rate query for : " + currencyIso);
            }
        }
        return 0.0;
    }
    
    /**
     * Takes the first From or To element and the first ISO inside it; it returns an empty string
     * if any level is missing or empty.
     */
    private String getCurrencyIsoCode(Vector fromTo) {
        String isoString = "";
        if(fromTo != null) {
            if(fromTo.size() > 0) {
                XmlActuation ftElement = (XmlActuation)fromTo.get(0);
                Vector isoElements = ftElement.findXmlElement("ISO");
                if(isoElements != null) {
                    if(isoElements.size() > 0) {
                        XmlActuation isoElement = (XmlActuation)isoElements.get(0);
                        isoString = isoElement.getText().getValue();
                    }
                }
            }
        }
        return isoString;
    }
    
    private double getConversionAmount(Vector elements) {
        String amountString = "";
        if(elements != null) {
            if(elements.size() > 0) {
                XmlActuation element = (XmlActuation)elements.get(0);
                amountString = element.getText().getValue();
            }
        }
        
        // A null or empty string gives 0.0, which the caller turns into 1.0; a non-numeric string
        // throws NumberFormatException out of this method, as nothing here catches it.
        if(amountString != null && amountString.length() > 0) {
            return Double.parseDouble(amountString);
        }
        
        return 0.0;
    }
    
    public static double convertCurrency(String fromCurrencyIso, double fromCurrencyRate, String toCurrencyIso, double toCurrencyRate, double amount) {
        double result = 0;

        // A zero from rate yields 0 rather than Infinity; for example, 10 at 0.78722 to 3.1025
        // gives about 39.41.
        if(fromCurrencyRate != 0) {
            result = (toCurrencyRate/fromCurrencyRate) * amount;
        }
        
        return result;
    }
}
