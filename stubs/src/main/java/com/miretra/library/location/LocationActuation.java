// Stand-in for the Miretra platform class LocationActuation: a Location object built from an
// Address.
package com.miretra.library.location;

import com.miretra.core.nlp.text.action.FieldActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.XmlActuation;

public class LocationActuation extends ObjectActuation
{
    private Address address;
    private XmlActuation locationXmlTemplate;

    public LocationActuation(Address address, XmlActuation template)
    {
        setTag(LocationResourceBundle.LOCATION_XML_TAG);
        locationXmlTemplate = template;
        setAddress(address);
    }

    public void setLocationXmlTemplate(XmlActuation template)
    {
        locationXmlTemplate = template;
    }

    public Address getAddress()
    {
        return address;
    }

    /**
     * Keeps the address and rebuilds the children: one field for each slot tag the template holds
     * (every slot without a template) whose value is not empty.
     */
    public void setAddress(Address address)
    {
        this.address = address;
        removeAllElements();
        if (address == null)
        {
            return;
        }
        addSlot(LocationResourceBundle.ADDRESS_XML_TAG, address.streetAddress);
        addSlot(LocationResourceBundle.CITY_XML_TAG, address.city);
        addSlot(LocationResourceBundle.STATE_XML_TAG, address.state);
        addSlot(LocationResourceBundle.POSTCODE_XML_TAG, address.postcode);
        addSlot(LocationResourceBundle.COUNTRY_XML_TAG, address.country);
        addSlot(LocationResourceBundle.CITYCODE_XML_TAG, address.citycode);
        addSlot(LocationResourceBundle.LATITUDE_XML_TAG, address.getLatitudeString());
        addSlot(LocationResourceBundle.LONGITUDE_XML_TAG, address.getLongitudeString());
    }

    /** Also copies the address. */
    public Object clone()
    {
        LocationActuation copy = (LocationActuation) super.clone();
        if (address != null)
        {
            copy.address = address.copy();
        }
        return copy;
    }

    private void addSlot(String tag, String value)
    {
        if (value != null && value.length() > 0
                && (locationXmlTemplate == null || locationXmlTemplate.findXmlElement(tag).size() > 0))
        {
            add(new FieldActuation(tag, value));
        }
    }
}
