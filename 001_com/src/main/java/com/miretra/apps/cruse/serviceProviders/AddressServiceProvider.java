package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldActuation;
import com.miretra.core.nlp.text.action.FieldInfo;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.ObjectResults;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.library.location.Address;
import com.miretra.library.location.LocationActuation;
import com.miretra.library.location.LocationResourceBundle;
import com.miretra.serviceProviders.DatabaseServiceProvider;
import com.miretra.serviceProviders.ServiceProviderInterface;
import com.miretra.utils.log.LogManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Resolves the Location elements of an object actuation against the database and can fill missing
 * address slots from the first matching record. It also keeps a per-user current location in a
 * static table that every instance of this provider shares.
 */
public class AddressServiceProvider extends DatabaseServiceProvider implements ServiceProviderInterface {
    
    /** Logger. */
    protected static final LogManager logger = new LogManager(AddressServiceProvider.class);
    
    /** Default user (used for the location shared by all users) */
    protected static String defaultUser = "DefaultUser";
    
    /** Stores the user's current locations */
    private static Hashtable userCurrentLocation = new Hashtable();

    static final FieldInfo[]  CURRENT_LOCATION_FIELD_INFO = new FieldInfo[ 1 ];

    /** Field info describing the current location result */
    static
    {
        // The single column of a set-current-location result. It holds the string form of the
        // stored address.
        CURRENT_LOCATION_FIELD_INFO[0] = new FieldInfo("Current Location", "CurrentLocation", "VARCHAR", "SetCurrentLocation/Location");
    }
    
    /** 
     * Set to TRUE if all sharable attributes of the address existing in the command are 
     * supposed to be completed using the database.
     */
    private Boolean completeAddressInformation = Boolean.FALSE;
    
    /**
     * Set to TRUE if the interpretation tree is modified
     */
    private Boolean updateInterpretation = Boolean.FALSE;
    
    /** Indicates if City is applicable */
    private Boolean lookupCity = Boolean.TRUE;
    
    /** Indicates if State is applicable */
    private Boolean lookupState = Boolean.TRUE;
    
    /** Indicates if Country is applicable */
    private Boolean lookupCountry = Boolean.TRUE;
    
    /** Indicates if Citycode is applicable */
    private Boolean lookupCityCode = Boolean.TRUE;
    
    /** Indicates if address slot is applicable */
    private Boolean lookupStreetAddress = Boolean.FALSE;
    
    /** Indicates if Post Code is applicable */
    private Boolean lookupPostCode = Boolean.FALSE;
    
    /** Indicates if Longitude  is supposed to be handled */
    private Boolean lookupLongitude = Boolean.FALSE;
    
    /** Indicates if Latitude   is to be looked up if necessary */
    private Boolean lookupLatitude = Boolean.FALSE;
    
    /** 
     * Generate results from the run.
     */
    private Boolean generateResults = Boolean.FALSE;
    
    /** Property name for the 'completeAddressInformation' flag. */
    private static final String COMPLETE_ADDRESS_INFORMATION = "CompleteAddressInformation";

    /** Property name for the 'updateInterpretation' flag. */
    private static final String UPDATE_INTERPRETATION = "UpdateInterpretation";

    /** Property name for the 'lookupCity' flag. */
    private static final String LOOKUP_CITY = "LookupCity";

    /** Property name for the 'lookupState' flag. */
    private static final String LOOKUP_STATE = "LookupState";

    /** Property name for the 'lookupCountry' flag. */
    private static final String LOOKUP_COUNTRY = "LookupCountry";

    /** Property name for the 'lookupCityCode' flag. */
    private static final String LOOKUP_CITYCODE = "LookupCityCode";

    /** Property name for the 'lookupStreetAddress' flag. */
    private static final String LOOKUP_STREET_ADDRESS = "LookupStreetAddress";

    /** Property name for the 'lookupLongitude' flag. */
    private static final String LOOKUP_LONGITUDE = "LookupLongitude";

    /** Property name for the 'lookupLatitude' flag. */
    private static final String LOOKUP_LATITUDE = "LookupLatitude";

    /** Property name for the 'lookupPostCode' flag. */
    private static final String LOOKUP_POSTCODE = "LookupPostCode";

    /** Property name for the 'generate results' flag. */
    private static final String GENERATE_RESULTS = "GenerateResults";
    
    /** Default Location */
    protected Address defaultAddress;
    private static final String DEFAULT_ADDRESS = "DefaultAddress";
    
    /**
     * Default Constructor
     */
    public AddressServiceProvider() {
        super();
        setName( AddressServiceProvider.class.getName() );

        /** Set default address */
        defaultAddress = new Address(); 
        defaultAddress.streetAddress = "1 Example Drive";
        defaultAddress.city = "Springfield";
        defaultAddress.country = "USA";
        defaultAddress.state = "CA";
        defaultAddress.postcode = "";
                                
    }

    /**
     * Constructor
     * 
     * @param databaseServiceProvider a <tt>DatabaseServiceProvider</tt>
     *          instance used to retrieve the connection info.
     */
    public AddressServiceProvider( 
            DatabaseServiceProvider databaseServiceProvider ) {
        super();

        // Copies the connection settings from the given provider. This constructor leaves
        // defaultAddress null until setDefaultAddress or initializeTo sets it.
        setDatasource(databaseServiceProvider.getDatasource());
        setSqlConfiguration(databaseServiceProvider.getSqlConfiguration());
        setUsername(databaseServiceProvider.getUsername());
        setPassword(databaseServiceProvider.getPassword());

        setName( AddressServiceProvider.class.getName() );
    }

    
    /** Get the list of properties. */
    public Vector getPropertyNames() {
        // Each added name matches the suffix of a get/set pair in this class.
        Vector propertyNames = super.getPropertyNames();
        propertyNames.add( COMPLETE_ADDRESS_INFORMATION );
        propertyNames.add( UPDATE_INTERPRETATION );
        propertyNames.add( LOOKUP_CITY );
        propertyNames.add( LOOKUP_STATE );
        propertyNames.add( LOOKUP_COUNTRY );
        propertyNames.add( LOOKUP_CITYCODE );
        propertyNames.add( LOOKUP_POSTCODE );
        propertyNames.add( LOOKUP_LONGITUDE );
        propertyNames.add( LOOKUP_LATITUDE );
        propertyNames.add( LOOKUP_STREET_ADDRESS );
        propertyNames.add( GENERATE_RESULTS );
        propertyNames.add( DEFAULT_ADDRESS);
        return propertyNames;
    }

        
    /**
    * Processes an object actuation.
    * 
    * @param commandActuation A CommandActuation object that contains the parameters of the request.
    * @param objectActuation A ObjectActuation object that contains the locations to process.
    * @param objectDefinition A ObjectDefinition that holds the object's xml template.
    * @param globalResults the results of the whole request.
    * @param objectResults the results for this object.
    * @return always true.
    */
    public boolean processObjectActuationRequest(
            CommandActuation commandActuation,
            ObjectActuation objectActuation,
            ObjectDefinition objectDefinition,
            Results globalResults,
            ObjectResults objectResults)
    {
        // This runs before the template checks, so a set-current-location request stores the
        // location even when the template is missing and the method returns early.
        if ( isRequestToSetCurrentLocation(commandActuation) )
        {
            setCurrentLocation(commandActuation, objectActuation, objectDefinition, globalResults, objectResults);
        }
        
        // Every failure is logged and the method still returns true, so callers never see a
        // failure through the return value.
        if(objectDefinition == null)
        {
            log.error( "Cannot find the Location's xml template." );
            return true;
        }
        
        XmlActuation objectTemplate = objectDefinition.getXmlTemplate();
        Vector locationsFromTemplate = objectTemplate.findXmlElement("Location");
        XmlActuation locationTemplate = null;
        // Only the first Location element in the template is used. A template without one stops
        // all processing for this object.
        if( locationsFromTemplate.size() > 0 )
        {
            locationTemplate = (XmlActuation)locationsFromTemplate.get(0);
        }
        else
        {
            log.error( "Cannot find the Location's xml template." );
            return true;
        }
        
        /** Check for an empty location tag that should be filed in now: Ex. <xs:element ref="tmtk:Location" minOccurs="0" /> */
        if ( updateInterpretation.booleanValue() )
        {
        	addLocationElementToObject(objectActuation, objectTemplate, locationTemplate);
        }
        
        // Get all locations and operate based on the address information of the current location
        Vector locations = objectActuation.findXmlElement(LocationResourceBundle.LOCATION_XML_TAG);
        for (int i=0; i<locations.size(); i++)
        {
            // Complete the address information
            
            LocationActuation loc;
            XmlActuation locationXmlActuation = (XmlActuation)locations.get(i);
            
            Vector locationXPaths = objectActuation.getXPathTo( locationXmlActuation );
            LinkedList locationXPath = null;
            XmlActuation parent = null;
            // Only the first path to the element is used. A location with no path is skipped
            // entirely, and its address is not saved.
            if ( locationXPaths.size() > 0 )
            {
            	locationXPath = (LinkedList)locationXPaths.get( 0 );
            }
            
	        if (locationXPath != null)
			{
				if ( !(locationXmlActuation instanceof LocationActuation) )
				{
					// Replace the plain location element in its parent with a LocationActuation
					// built from the template; a LocationActuation is filled in place below.
					
					if(locationXPath.size() > 1) // to be able get the parent
					{
						parent = (XmlActuation)locationXPath.get(locationXPath.size() - 2);
						
						Address address = fromActuationXMLToAddress(locationXmlActuation);
						loc = new LocationActuation(address, locationTemplate);  // copy the stuff that was in the original location
						
						// The plain element is swapped for a LocationActuation carrying the same
						// address, so the steps below can set its address and template.
						parent.remove(locationXmlActuation);
						parent.add(loc);
					}
					else 
					{
						log.error("Expected LocationActuation, please check if you are using proper location component in your network.");
						continue;
					}
				}
				else
				{
					loc = (LocationActuation)locationXmlActuation;
					Address address = fromActuationXMLToAddress(locationXmlActuation);
					loc.setLocationXmlTemplate(locationTemplate);
					loc.setAddress(address);
				}
				
				// A location with no children is filled from the user's current location, or the
				// default one. This happens only when the interpretation may be changed.
				if((loc.size() == 0) && updateInterpretation.booleanValue())
				{
					loc.setAddress(getCurrentUserLocation(commandActuation.getChainID().getUsername()));
				}
				
		        // Perform lookup if necessary
				
		        // In the case where more than one address is matched, the first address instance is retrieved
		
								int currResultCount = globalResults.getObjectResultsSize();
								
			    // The lookup runs if either flag is set. It needs its own ObjectResults in
			    // globalResults so completeAddressInformation can find the rows afterwards.
			    if (generateResults.booleanValue() || completeAddressInformation.booleanValue() )
										
				{
								
					ObjectResults newObjectResults = new ObjectResults( loc ); 
					globalResults.addObjectResults( newObjectResults );			
					
					// Load rows from database
					super.processObjectActuationRequest( commandActuation, loc, 
					                    objectDefinition, globalResults, newObjectResults );	
		    	}
		    
		    	// Completion runs only if the lookup added at least one ObjectResults. With
		    	// completeAddressInformation set, the block above always adds one, so this holds
		    	// whenever that block ran.
		    	if (completeAddressInformation.booleanValue() && globalResults.getObjectResultsSize() > currResultCount)
				{    	
					/** Don't directly modify this location is updateInterpretation is False, make a copy of it to fill please. */
					if ( !updateInterpretation.booleanValue() )
					{
						// Without updateInterpretation, completion works on a clone, so the
						// interpretation tree keeps what the user said. From here on loc refers to
						// the clone, so the address saved at the end of the loop is the completed
						// copy, not the tree's element.
						loc = (LocationActuation) loc.clone();
					}
					completeAddressInformation(loc, globalResults);
		    	}		    
		    	
		    	if(!generateResults.booleanValue())
				{
					// Walks back from the end to the count taken before the lookup, so only the
					// results this location added are dropped and earlier results stay. Going
					// backwards keeps the remaining indexes valid while removing.
					for(int k = globalResults.getObjectResultsSize()-1; k >= currResultCount; k--)
					{
						ObjectResults rm = (ObjectResults)globalResults.getObjectResults(k);
						globalResults.removeObjectResults(rm);
					}
				}
		    	
		    	// Remember the current location of the user
		    	
		    	saveCurrentUserLocation(commandActuation.getChainID().getUsername(), loc.getAddress());
			}
        }
        		
        return true;
    }	


    /**
     * Searches newest first across all results. It prefers the latest Location result and falls
     * back to the latest CityInfo result. It returns null when neither exists, and completion then
     * does nothing.
     */
    private ObjectResults getLocationObjectResults(LocationActuation loc, Results globalResults)
    {        			
		for (int j= globalResults.getObjectResultsSize() - 1; j >= 0; j--)
		{
			ObjectResults orj = (ObjectResults)globalResults.getObjectResults(j);
			if(LocationResourceBundle.LOCATION_XML_TAG.equals(orj.getObjectActuation().getTag()))
			{
				return orj;
			}							
		}

		// Return city info if location not found
		for (int j= globalResults.getObjectResultsSize() - 1; j >= 0; j--)
		{
			ObjectResults orj = (ObjectResults)globalResults.getObjectResults(j);
			if(LocationResourceBundle.CITY_INFO_XML_TAG.equals(orj.getObjectActuation().getTag()))
			{
				return orj;
			}
		}
		
        return null;
    }

    
    /** Search for Location element in the object actuation xml tree. If not present then add it there */
	protected void addLocationElementToObject(ObjectActuation objectActuation, XmlActuation xmlTemplate,  XmlActuation locationTemplate)
	{
		Vector searchResults = new Vector();
		
		
		/** Create a "dummy" tag to be searched for in the xml tree */
		XmlActuation emptyLocationActuation = (XmlActuation) locationTemplate.shallowClone();		
		emptyLocationActuation.removeAllElements();
		
		Vector listOfPaths = xmlTemplate.getXPathTo(emptyLocationActuation.getTag(), emptyLocationActuation.getUri());		
		if (listOfPaths.size() == 0)
		{
			/** Couldn't find a path to such a tag */
			log.error("Cannot find a path to Location element in the object template.");
		}
		else 
		{
			/** Limit the list of paths based on which paths don't contain such tags */
			for (int i = 0; i < listOfPaths.size(); i++)
			{
				LinkedList pathCandidate = (LinkedList)listOfPaths.get(i);
				
				/** This method returns back the Actuation if already present, or null */
				XmlActuation result = objectActuation.findXmlElement(pathCandidate);
								
				if (result == null)
				{
					searchResults.add(pathCandidate);
				}
			}
		}
		
		LinkedList pathCandidate = getPreferredPath(searchResults);
		if (pathCandidate != null)
		{
			// The chosen path is checked again just before its elements are added.
			if ( objectActuation.findXmlElement(pathCandidate) == null )
			{
				objectActuation.addElementsInPath(pathCandidate);
			}
		}
	}
	
	/** Returns back the most desirable path in the list of paths(the list is already reduced for ambiguity) */
	protected LinkedList getPreferredPath(Vector listOfPaths)
	{
		// Returns the first path, or null for an empty list. Subclasses can override this to
		// choose differently.
		LinkedList pathCandidate = null;
		
		/** Change this method if you want to do something fancier than taking the first one in the paths list */
		if ((pathCandidate == null) && (listOfPaths.size() > 0))
		{
			pathCandidate = (LinkedList)listOfPaths.get(0);
		}
		
		return pathCandidate;
	}
	
	/** Hook for remembering the current location of the user; does nothing by default */
	protected void saveCurrentUserLocation(String username, Address newAddress)
	{
	}
	
    /**
	 * Compare this AddressServiceProvider with the parameter to determine if they are equal.
	 *
	 * @param obj the object to compare.
	 *
	 * @return true if the objects are equal.
	 */
	 public boolean equals(Object obj)
	 {
		// Only the three behaviour flags and the default address take part. The lookup flags do
		// not affect equality.
		if (super.equals(obj) && obj instanceof AddressServiceProvider)
		{
			 AddressServiceProvider testObject = (AddressServiceProvider)obj;
			 if (!completeAddressInformation.equals(testObject.completeAddressInformation))
			 {
				 return false;
			 }
			 if (!updateInterpretation.equals(testObject.updateInterpretation))
			 {
				 return false;
			 }
			 if (!generateResults.equals(testObject.generateResults))
			 {
				 return false;
			 }
			 if (defaultAddress == null ? testObject.defaultAddress != null
					 : !defaultAddress.equals(testObject.defaultAddress))
			 {
				 return false;
			 }
			 return true;
		}
		return false;
	}


	/**
	 * Fills empty slots of loc's address from the first record of the matching location results.
	 * It also sets a message when nothing or several different places matched.
	 */
	private void completeAddressInformation(LocationActuation loc, Results globalResults)
	{
	    ObjectResults locationObjectResults = getLocationObjectResults( loc, globalResults );
	    if(locationObjectResults == null) return;
	    
	    Address address = loc.getAddress();
	    			
		// Without field infos no slot can be located, so the address is left as it is.
		FieldInfo[] fis = locationObjectResults.getFieldInfos(); 
		List records = locationObjectResults.getRecords();
		if(fis == null ) return;
		
		int cityPosition = -1;
		int statePosition = -1;
		int countryPosition = -1;
		int citycodePosition = -1;
		int postcodePosition = -1;
		int addressPosition = -1;
		int longitudePosition = -1;
		int latitudePosition = -1;
		
		
		for(int i=0; i < fis.length; i++)
		{
		    String path = fis[i].getPath();
		    
		    // Search for specific fields to find out which field corresponds to the field name     
		    if( lookupCityCode.booleanValue() && 
		        (path.lastIndexOf("/" + LocationResourceBundle.CITYCODE_XML_TAG) == (path.length() - 
		        (LocationResourceBundle.CITYCODE_XML_TAG.length() + 1)) ) )
			{
		        citycodePosition = i;
		    }
		    else if(lookupCity.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.CITY_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.CITY_XML_TAG.length() + 1)) ) )
		    {
		        cityPosition = i;
		    }
		    else if(lookupState.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.STATE_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.STATE_XML_TAG.length() + 1)) ) )
		    {
		        statePosition = i;
		    }
		    else if(lookupCountry.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.COUNTRY_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.COUNTRY_XML_TAG.length() + 1)) ) )
		    {
		        countryPosition = i;
		    }
		    else if(lookupPostCode.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.POSTCODE_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.POSTCODE_XML_TAG.length() + 1)) ) )
		    {
		        postcodePosition = i;
		    }
		    else if(lookupStreetAddress.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.ADDRESS_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.ADDRESS_XML_TAG.length() + 1)) ) )
		    {
		        addressPosition = i;
		    }
		    else if(lookupLongitude.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.LONGITUDE_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.LONGITUDE_XML_TAG.length() + 1)) ) )
		    {
		        longitudePosition = i;
		    }
		    else if(lookupLatitude.booleanValue() && 
		            (path.lastIndexOf("/" + LocationResourceBundle.LATITUDE_XML_TAG) == (path.length() - 
		            (LocationResourceBundle.LATITUDE_XML_TAG.length() + 1)) ) )
		    {
		        latitudePosition = i;
		    }
		}
		
		if(address == null) address = new Address();
		boolean fillNeeded = false;
		// No record matched. The message reports the address as invalid and, when the address has
		// a non-empty relaxed form, also names that form.
		if(records.size() == 0)
		{
			// Generate relaxed location
			StringBuffer sb = new StringBuffer();
			sb.append(MessageFormat.format(LocationResourceBundle.INVALID_LOCATION, new Object[] { address.toString() }));
			
			Address relaxedAddress = address.getAddressWithRelaxedConstraints();
			if(relaxedAddress != null && relaxedAddress.toString().length() > 0)
			{
				sb.append(" ");
				sb.append(MessageFormat.format(LocationResourceBundle.RELAXED_LOCATION, new Object[] { relaxedAddress.toString() }));
				address = relaxedAddress;
			}
			
			locationObjectResults.setMessage( sb.toString());
		}
		else
		{
			// With several records, up to two distinct city/state/country combinations are
			// collected. The multiple-match message is set only when they really differ. Filling
			// still uses only the first record.
			if(records.size() > 1)
			{
				// Check to see if at least two records have different addresses
				List differentCityAddressList = 
					getDifferentCityAddresses(records, cityPosition, statePosition, countryPosition, 2);
				
				if(differentCityAddressList.size() > 1)
				{
					// Format the list
					String differentCityAddressListStr = getLocationListString(differentCityAddressList);
					// Generate the message
					locationObjectResults.setMessage( MessageFormat.format(LocationResourceBundle.MULTIPLE_MATCHES_FOUND, new Object[]{ address, differentCityAddressListStr} ));					
				}
			}
			
			List fields = (List)records.get(0);
			
			if(address == null) address = new Address();
			
			// Only empty or null slots are filled. Values already present in the address are never
			// overwritten by the database record.
			if(address.city == null || address.city.length() == 0)
			{
				if( cityPosition >= 0) 
				{
					address.city = fields.get(cityPosition).toString();
					fillNeeded = true;
				}
			}

			if(address.state == null || address.state.length() == 0)
			{
				if(statePosition >= 0) 
				{
					address.state = fields.get(statePosition).toString();
					fillNeeded = true;					
				}
			}

			if(address.country == null || address.country.length() == 0) 
			{
				if(countryPosition >= 0)
				{
					address.country = fields.get(countryPosition).toString();
					fillNeeded = true;
				}
			}

			if(address.citycode == null || address.citycode.length() == 0) 
			{
				if( citycodePosition >= 0)
				{
					address.citycode = fields.get(citycodePosition).toString();
					fillNeeded = true;
				}
			}

			if(address.postcode == null || address.postcode.length() == 0) 
			{
				if( postcodePosition >= 0)
				{
					address.postcode = fields.get(postcodePosition).toString();
					fillNeeded = true;
				}
			}

			if(address.streetAddress == null || address.streetAddress.length() == 0) 
			{
				if(addressPosition >= 0 )
				{
					address.streetAddress = fields.get(addressPosition).toString();
					fillNeeded = true;
				}
			}
			
			if((address.getLongitudeString() == null || address.getLongitudeString().length() == 0))
			{
				if(longitudePosition >= 0)
				{
					address.setLongitude(  fields.get(longitudePosition).toString() );
					fillNeeded = true;
				}
			}

			if((address.getLatitudeString() == null || address.getLatitudeString().length() == 0)) 
			{
				if(latitudePosition >= 0 )
			    {
					address.setLatitude(  fields.get(latitudePosition).toString() );
					fillNeeded = true;
				}
			}
		}
		
		// The address is written back only when a slot was filled from a record. The no-record
		// branch never sets fillNeeded, so there the relaxed address ends up only in the message.
		if(fillNeeded)
		{
		    loc.setAddress(address);
		}
		
	}
	
	/** Get different city addresses from the given list of records */
	private List getDifferentCityAddresses(List records, int cityPosition,
			int statePosition, int countryPosition, int maxNumber)
	{
		// Collects distinct city/state/country triples in record order and stops as soon as
		// maxNumber of them are found.
		List differentAddressesList = new ArrayList();
		for(int i=0; i < records.size(); i++)
		{	
			addIfNotContains(differentAddressesList, cityPosition, statePosition, countryPosition, (List)records.get(i));
			if(differentAddressesList.size() >= maxNumber)
			{
				return differentAddressesList;
			}
		}
		return differentAddressesList;
	}

	/** Add the address in the given record if does not exists in the given addresses list */
	private void addIfNotContains(List differentAddressesList, int cityPosition, int statePosition, int countryPosition, List record)
	{
		// A column that is missing from the results compares as an empty string, so only the
		// present columns tell addresses apart.
		String city = "";
		if(cityPosition >= 0)
		{			
			city = record.get(cityPosition).toString();
		}
		
		String state = "";
		if(statePosition >= 0)
		{
			state = record.get(statePosition).toString();
		}
		
		String country = "";
		if(countryPosition >= 0)
		{	
			country = record.get(countryPosition).toString();
		}
		
		boolean sameAddressFound = false;
		
		for(int i=0; i < differentAddressesList.size() && !sameAddressFound; i++)
		{	
			Address address = (Address)differentAddressesList.get(i);
			if(address.city.equals(city) &&
					address.state.equals(state) &&
					address.country.equals(country))
			{
				sameAddressFound = true;
			}
		}
		
		if(!sameAddressFound)
		{
			Address address = new Address();
			address.city = city;
			address.state = state;
			address.country = country;
			
			differentAddressesList.add(address);
		}		
	}
	
	/** Return locations list */
	private String getLocationListString(List differentCityAddressList)
	{
		// Joins the addresses with a space and OR_LOCATION before each one after the first, giving
		// "A" + " " + OR_LOCATION + "B" for two addresses.
		StringBuffer sb = new StringBuffer();

		for(int k=0; k < differentCityAddressList.size(); k++)
		{
			if(k > 0) 
			{	
				sb.append(" ");
				sb.append(LocationResourceBundle.OR_LOCATION);				
			}
			sb.append(((Address)differentCityAddressList.get(k)).toString());					
		}
		return sb.toString();
	}
	
    /** Retrieve current location of this user */
    public Address getCurrentUserLocation(String username)
    {
    	Address userLocation = null;
    	
    	if (username == null)
    	{
    		username = this.defaultUser;
    	}
        // filterSlots blanks the disabled slots on the Address object held in the shared table
        // itself, so the stored entry stays stripped after this call. The caller gets that same
        // instance back.
        if(userCurrentLocation != null && userCurrentLocation.containsKey(username))
        {
        	if (userCurrentLocation.get(username) != null)
        	{
        		userLocation = (Address)userCurrentLocation.get(username);
    			
    			// Filter out the slots that are not enabled for filling from database
    			
    			filterSlots(userLocation);    			
    			
    			// An address that equals a fresh Address after filtering counts as no location,
    			// and the provider's default address is returned instead. The same happens for an
    			// unknown user.
    			if( !(userLocation.equals(new Address())) )
    			{
    				return userLocation;
      			}
        	}
        }
    	
    	// Return the default location for service provider when userLocation obtained is empty		
    	return this.defaultAddress;				
    }

    /**
     * Blanks every slot whose lookup flag is off. It changes the given Address in place.
     */
    protected void filterSlots(Address loc)
    {
    	if( !lookupCity.booleanValue() )
    	{
    		loc.city = "";
    	}
    	
    	if( !lookupState.booleanValue() )
    	{
    		loc.state = "";
    	}
    	
    	if( !lookupCountry.booleanValue() )
    	{
    		loc.country = "";
    	}
    	
    	if( !lookupPostCode.booleanValue() )
    	{
    		loc.postcode = "";
    	}
    	
    	if( !lookupLongitude.booleanValue() )
    	{
    		loc.setLongitude("");
    	}
    	
    	if( !lookupLatitude.booleanValue() )
    	{
    		loc.setLatitude("");
    	}
    	
    	if( !lookupCityCode.booleanValue() )
    	{
    		loc.citycode = "";
    	}
    	
    	if( !lookupStreetAddress.booleanValue() )
    	{
    		loc.streetAddress = "";
    	}		
    	
    }
    
    /** Update the current location of this user at the next request */
    public void updateCurrentLocation(String username, Address newLocation)
    {
    	if (username == null)
    	{
    		username = this.defaultUser;
    	}
        if(userCurrentLocation == null )
        {
            userCurrentLocation = new Hashtable(20);
        }
        
        if(userCurrentLocation.containsKey(username))
        {
            // Removing first and then putting leaves exactly one entry per username. A put on its
            // own would replace the entry too.
            userCurrentLocation.remove(username);
        }
        
        userCurrentLocation.put(username, newLocation);
    }    
    

    /** Check to see that this is a request to get the current location */
    protected boolean isRequestToGetCurrentLocation(CommandActuation command)
    {
    	boolean response = false;
    	
    	// The first object is fetched before the tag check. True only for a get-current-location
    	// command whose object holds both a Location and a CurrentLocation element.
    	ObjectActuation objectToCreate = command.getObject(0);

    	if( !command.getTag().equals(LocationResourceBundle.GET_CURRENT_LOCATION_XML_TAG) ) return response;
    	
        
        Vector locations = objectToCreate.findXmlElement(LocationResourceBundle.LOCATION_XML_TAG);
        if(locations != null && locations.size() > 0)
        {
            Vector currentLocations = objectToCreate.findXmlElement(LocationResourceBundle.CURRENT_LOCATION_XML_TAG);
            return (currentLocations != null && currentLocations.size() > 0);
        }
    	
    	return response;
    }
    
    /** Check to see that this is a request to update the current location */
    protected boolean isRequestToSetCurrentLocation(CommandActuation command)
    {
    	boolean response = false;
    	
    	if(command.getTag().equals(LocationResourceBundle.SET_CURRENT_LOCATION_XML_TAG))
    	{
    		response = true;
    	}
    	return response;
    }    

    /** Read the location from the command and set the user location to this value */
    public void setCurrentLocation(CommandActuation commandActuation,
                                    ObjectActuation objectActuation,
                                    ObjectDefinition objectDefinition, 
                                    Results globalResults, 
                                    ObjectResults objectResults
                                    )
    {
        // Only Location objects are stored. The single-column field info is set even when no
        // record follows.
        if( !objectActuation.getTag().equals(LocationResourceBundle.LOCATION_XML_TAG) ) return;
        
        /** Return values are the location's string representation */
        objectResults.setFieldInfo( CURRENT_LOCATION_FIELD_INFO );
        
                Address loc = fromActuationXMLToAddress(objectActuation);
                // An address whose string form is empty is neither stored nor returned as a
                // record.
                if(loc != null && loc.toString().length() > 0)
                {
                    Vector row = new Vector(1);
                    row.add(loc.toString());
                    this.updateCurrentLocation(objectActuation.getChainID().getUsername(),loc);
                    objectResults.addRecord(row);
                }
    }

    /** Initializes a Service Provider with property values.
    */
    public void initializeTo( Object source )
    {
		/** Call the superclass initialize method. */
		super.initializeTo(source);

		// Copies only the three behaviour flags and the default address reference. The source and
		// this provider then share one default Address, and the lookup flags keep their own
		// values.
		if ( source instanceof AddressServiceProvider )
        {
            AddressServiceProvider otherSource = (AddressServiceProvider)source;
            completeAddressInformation = otherSource.completeAddressInformation;
            updateInterpretation = otherSource.updateInterpretation;
            generateResults = otherSource.generateResults;
            defaultAddress = otherSource.defaultAddress;
        }
    }

    /** 
     * Get whether the address information of the locations is completed
     * from the database.
     * 
     * @return true to complete the address information, false otherwise.
     */
    public Boolean getCompleteAddressInformation()
    {
        return completeAddressInformation;
    }
	
    /** 
     * Set whether the address information of the locations is completed
     * from the database.
     * 
     * @param completeAddressInformation	<tt>true</tt> complete the address information,
     * 										<tt>false</tt> leave it as it is.
     */
    public void setCompleteAddressInformation( Boolean completeAddressInformation )
    {
 		this.completeAddressInformation = completeAddressInformation;
    }
    
    /** Get whether to generate results for this service provider.
     * 
     * @return true to generate results, false otherwise, or not specified.
     */
    public Boolean getGenerateResults()
    {
        return generateResults;
    }
    
    /** Set whether to generate results for this service provider.
     * 
     * @param b if true, generate results, if false, or not specified, do not
     * generate results. Default is false.
     */
    public void setGenerateResults( Boolean b )
    {
        generateResults = b;
    }
    
    /** 
     * Get whether locations should be modified (UpdateInterpretation)
     * 
     * @return true to modify the command/interpretation, false otherwise
     */
    public Boolean getUpdateInterpretation()
    {
        return updateInterpretation;
    }
    
    /** 
     * Set to True if the location and its children in the command should be modfied to contain new information
     * from the database; defaults to False
     * 
     * @param b if true indicates that the location should be updated in the interpretation
     */
    public void setUpdateInterpretation( Boolean b )
    {
        updateInterpretation = b;
    }
    

    /** 
     * Get default Address
     * 
     * @return defaultAddress used by all users
     */
    public Address getDefaultAddress()
    {
    	return defaultAddress;
    }
    
    /** 
     * Set default Address
     * 
     * @param aDefaultAddress default address to use for all users
     */
    public void setDefaultAddress( Address aDefaultAddress )
    {
    	defaultAddress = aDefaultAddress;
    }

    protected Address fromActuationXMLToAddress(XmlActuation xmlLocation)    
    {
    	Address resultAddress = new Address();
    	
    	Vector results = xmlLocation.findXmlElement(LocationResourceBundle.LATITUDE_XML_TAG);
    	Vector dependentResults = xmlLocation.findXmlElement(LocationResourceBundle.LONGITUDE_XML_TAG);
   	
    	// When both latitude and longitude are present, only the coordinates are read and all text
    	// slots are ignored. A latitude without a longitude falls through to the text slots. The
    	// first match of each tag must be a FieldActuation.
    	if(results != null && results.size() > 0 && dependentResults != null && dependentResults.size() > 0)
        {
    	    if(resultAddress == null) resultAddress = new Address();
    		resultAddress.setLatitude(((FieldActuation)results.get(0)).getText().getValue());
    		resultAddress.setLongitude(((FieldActuation)dependentResults.get(0)).getText().getValue());
        }
        else
        {
        	results = xmlLocation.findXmlElement(LocationResourceBundle.CITY_XML_TAG);
        	if(results != null && results.size() > 0)
            {
        	    if(resultAddress == null) resultAddress = new Address();
        		resultAddress.city = ((FieldActuation)results.get(0)).getText().getValue();
            }

        	results = xmlLocation.findXmlElement(LocationResourceBundle.STATE_XML_TAG);
            if(results != null && results.size() > 0)
            {
                if(resultAddress == null) resultAddress = new Address();
                resultAddress.state = ((FieldActuation)results.get(0)).getText().getValue();
            }
            
            results = xmlLocation.findXmlElement(LocationResourceBundle.COUNTRY_XML_TAG);
            if(results != null && results.size() > 0)
            {
                if(resultAddress == null) resultAddress = new Address();
                resultAddress.country = ((FieldActuation)results.get(0)).getText().getValue();
            }
            
            results = xmlLocation.findXmlElement(LocationResourceBundle.POSTCODE_XML_TAG);
            if(results != null && results.size() > 0)
            {
                if(resultAddress == null) resultAddress = new Address();
                resultAddress.postcode = ((FieldActuation)results.get(0)).getText().getValue();
            }
            
            results = xmlLocation.findXmlElement(LocationResourceBundle.ADDRESS_XML_TAG);
            if(results != null && results.size() > 0)
            {
                if(resultAddress == null) resultAddress = new Address();
                resultAddress.streetAddress = ((FieldActuation)results.get(0)).getText().getValue();
            }
            else
            {
            	String streetNumber = "";
            	String streetName = "";
            	String streetType = "";
            	String aptNumber = "";
            	
                results = xmlLocation.findXmlElement(LocationResourceBundle.STREET_NAME_XML_TAG);
                if(results != null && results.size() > 0)
                {
                    streetName = ((XmlActuation)results.get(0)).getText().getValue();
                }                
            	
                // Number, type and apartment are read only when a street name is present. Without
                // a name the street address stays unset.
                if(streetName.length() > 0)
                {
                    results = xmlLocation.findXmlElement(LocationResourceBundle.STREET_NUMBER_XML_TAG);
                    if(results != null && results.size() > 0)
                    {
                        streetNumber = ((XmlActuation)results.get(0)).getText().getValue();
                    }

                    results = xmlLocation.findXmlElement(LocationResourceBundle.STREET_TYPE_XML_TAG);
                    if(results != null && results.size() > 0)
                    {
                        streetType = ((XmlActuation)results.get(0)).getText().getValue();
                    }                
                    
                    results = xmlLocation.findXmlElement(LocationResourceBundle.APT_NUMBER_XML_TAG);
                    if(results != null && results.size() > 0)
                    {
                        aptNumber = ((XmlActuation)results.get(0)).getText().getValue();
                    }                
                    
	                if(resultAddress == null) resultAddress = new Address();                
	                resultAddress.setStreetAddress(streetNumber, streetName, streetType, aptNumber);	                
                }
            }            
        }
        
    	return resultAddress;
    }
    
    /** 
     * Get whether to lookup city slot
     * 
     * @return true when the city is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupCity()
    {
    	return lookupCity;
    }
    
    /** 
     * Set whether to lookup city slot
     * 
     * @param b true when the city is supposed to be looked up in the database, false otherwise
     */
    public void setLookupCity( Boolean b )
    {
    	lookupCity = b;
    }
    

    /** 
     * Get whether to lookup citycode slot
     * 
     * @return true when the city code is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupCityCode()
    {
    	return lookupCityCode;
    }
    
    /** 
     * Set whether to lookup citycode slot
     * 
     * @param b true when the city code is supposed to be looked up in the database, false otherwise
     */
    public void setLookupCityCode( Boolean b )
    {
    	lookupCityCode = b;
    }

    /** 
     * Get whether to lookup Country slot
     * 
     * @return true when the country is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupCountry()
    {
    	return lookupCountry;
    }
    
    /** 
     * Set whether to lookup Country slot
     * 
     * @param b true when the country is supposed to be looked up in the database, false otherwise
     */
    public void setLookupCountry( Boolean b )
    {
    	lookupCountry = b;
    }

    /** 
     * Get whether to lookup Latitude slot
     * 
     * @return true when the latitude is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupLatitude()
    {
    	return lookupLatitude;
    }
    
    /** 
     * Set whether to lookup Latitude slot
     * 
     * @param b true when the latitude is supposed to be looked up in the database, false otherwise
     */
    public void setLookupLatitude( Boolean b )
    {
    	lookupLatitude = b;
    }

    /** 
     * Get whether to lookup Longitude slot
     * 
     * @return true when the longitude is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupLongitude()
    {
    	return lookupLongitude;
    }
    
    /** 
     * Set whether to lookup Longitude slot
     * 
     * @param b true when the longitude is supposed to be looked up in the database, false otherwise
     */
    public void setLookupLongitude( Boolean b )
    {
    	lookupLongitude = b;
    }

    /** 
     * Get whether to lookup Post Code slot
     * 
     * @return true when the post code is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupPostCode()
    {
    	return lookupPostCode;
    }
    
    /** 
     * Set whether to lookup Post Code slot
     * 
     * @param b true when the post code is supposed to be looked up in the database, false otherwise
     */
    public void setLookupPostCode( Boolean b )
    {
    	lookupPostCode = b;
    }

    /** 
     * Get whether to lookup State slot
     * 
     * @return true when the state is supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupState()
    {
    	return lookupState;
    }
    
    /** 
     * Set whether to lookup State slot
     * 
     * @param b true when the state is supposed to be looked up in the database, false otherwise
     */
    public void setLookupState( Boolean b )
    {
    	lookupState = b;
    }

    /** 
     * Get whether to lookup street address slot
     * 
     * @return true when the street address are supposed to be looked up in the database, false otherwise
     */
    public Boolean getLookupStreetAddress()
    {
    	return lookupStreetAddress;
    }
    
    /** 
     * Set whether to lookup street address slot
     * 
     * @param b true when the street address are supposed to be looked up in the database, false otherwise
     */
    public void setLookupStreetAddress( Boolean b )
    {
    	lookupStreetAddress = b;
    }

}
