// Stand-in for the Miretra platform class Address: the slots of a location.
package com.miretra.library.location;

import java.util.Arrays;
import java.util.List;

public class Address
{
    public String displayName = "";
    public String streetAddress = "";
    public String city = "";
    public String state = "";
    public String postcode = "";
    public String country = "";
    public String citycode = "";
    private String latitude = "";
    private String longitude = "";

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public String getLatitudeString()
    {
        return latitude;
    }

    public String getLongitudeString()
    {
        return longitude;
    }

    /** Joins the non-empty parts with spaces. */
    public void setStreetAddress(String number, String name, String type, String apt)
    {
        streetAddress = join(" ", number, name, type, apt);
    }

    public String cityToString()
    {
        return join(", ", city, state, country);
    }

    /** A copy without street address and post code. */
    public Address getAddressWithRelaxedConstraints()
    {
        Address relaxed = copy();
        relaxed.streetAddress = "";
        relaxed.postcode = "";
        return relaxed;
    }

    public String toString()
    {
        return join(", ", streetAddress, city, state, postcode, country);
    }

    public boolean equals(Object other)
    {
        return other instanceof Address && slots().equals(((Address) other).slots());
    }

    public int hashCode()
    {
        return slots().hashCode();
    }

    Address copy()
    {
        Address copy = new Address();
        copy.displayName = displayName;
        copy.streetAddress = streetAddress;
        copy.city = city;
        copy.state = state;
        copy.postcode = postcode;
        copy.country = country;
        copy.citycode = citycode;
        copy.latitude = latitude;
        copy.longitude = longitude;
        return copy;
    }

    private List<String> slots()
    {
        return Arrays.asList(value(displayName), value(streetAddress), value(city), value(state),
                value(postcode), value(country), value(citycode), value(latitude), value(longitude));
    }

    private static String value(String slot)
    {
        return slot == null ? "" : slot;
    }

    private static String join(String separator, String... parts)
    {
        StringBuilder joined = new StringBuilder();
        for (String part : parts)
        {
            if (part != null && part.length() > 0)
            {
                joined.append(joined.length() > 0 ? separator : "").append(part);
            }
        }
        return joined.toString();
    }
}
