/*
 * Converts an amount between two currencies, given each one's rate against a common base, and
 * prints the unit rate and the result to standard output; main runs two sample conversions.
 */
package com.miretra.apps.cruse.serviceProviders;

public class CurrencyConverter {

    public static double convertCurrency(String fromCurrencyIso, double fromCurrencyRate, String toCurrencyIso, double toCurrencyRate, double amount) {
        double result = 0;
        
        System.out.println("1 " + fromCurrencyIso + " = " + (toCurrencyRate/fromCurrencyRate) 
                           + " " + toCurrencyIso);
        
        // Example: EUR 0.78722 to ARS 3.1025 for 10 gives 3.1025/0.78722 ≈ 3.9411 per unit, about
        // 39.41 in total. A zero from rate yields Infinity, or NaN when both rates are zero,
        // because the division is done in double.
        result = (toCurrencyRate/fromCurrencyRate) * amount;
        
        System.out.println(amount + fromCurrencyIso + " = " + result + " " + toCurrencyIso);
        
        return result;
    }

    public static void main(String[] args) {
        System.out.println(convertCurrency("EUR", 0.78722, "ARS", 3.1025, 10));
        System.out.println(convertCurrency("FJD", 1.7301, "AUS", 1.33618, 47.8));
    }
}
