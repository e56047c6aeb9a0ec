// Stand-in for the Miretra platform class LocationResourceBundle: location tags and messages.
package com.miretra.library.location;

public class LocationResourceBundle
{
    public static final String LOCATION_XML_TAG = "Location";
    public static final String CITY_XML_TAG = "City";
    public static final String STATE_XML_TAG = "State";
    public static final String COUNTRY_XML_TAG = "Country";
    public static final String CITYCODE_XML_TAG = "CityCode";
    public static final String POSTCODE_XML_TAG = "PostCode";
    public static final String ADDRESS_XML_TAG = "Address";
    public static final String LATITUDE_XML_TAG = "Latitude";
    public static final String LONGITUDE_XML_TAG = "Longitude";
    public static final String STREET_NAME_XML_TAG = "StreetName";
    public static final String STREET_NUMBER_XML_TAG = "StreetNumber";
    public static final String STREET_TYPE_XML_TAG = "StreetType";
    public static final String APT_NUMBER_XML_TAG = "AptNumber";
    public static final String CITY_INFO_XML_TAG = "CityInfo";
    public static final String GET_CURRENT_LOCATION_XML_TAG = "GetCurrentLocation";
    public static final String SET_CURRENT_LOCATION_XML_TAG = "SetCurrentLocation";
    public static final String CURRENT_LOCATION_XML_TAG = "CurrentLocation";

    /** MessageFormat patterns. */
    public static final String INVALID_LOCATION = "{0} is not a known location.";
    public static final String RELAXED_LOCATION = "Showing {0} instead.";
    public static final String MULTIPLE_MATCHES_FOUND = "{0} matches more than one place: {1}.";
    public static final String OR_LOCATION = "or ";
}
