/*
 * Tests the web providers and ScrapeUtil against a FeedServer that serves the files of a temporary
 * folder over HTTP on a free loopback port. serve writes a route document with two maneuvers and a
 * weather document, and web() points a provider at one of these files with a single return field
 * read at an XPath. The location-based tests share locator(), which fills empty locations with
 * Lyon, and synchronize(), which checks that the location provider takes over the web provider's
 * XPath and definitions. The last test checks ScrapeUtil's URL search, its reading of page text
 * and its byte copy.
 */
package com.miretra.apps.cruse.serviceProviders;

import static com.miretra.apps.cruse.serviceProviders.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.library.location.Address;
import com.miretra.library.location.LocationActuation;
import com.miretra.serviceProviders.XMLWebReturnFieldInfo;
import com.miretra.serviceProviders.XMLWebServiceProvider;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.FeedServer;

/** The web providers and ScrapeUtil against the feed stand-in serving a temporary folder. */
class WebServiceProvidersTest
{
    @TempDir
    static Path folder;
    static FeedServer server;
    static String base;

    static final XmlActuation DIRECTIONS = element("Directions", element("From", element("Location", element("City"))),
        element("To", element("Location", element("City"))));

    @BeforeAll
    static void serve() throws Exception
    {
        int http = port();
        // The second free port and the "feeds" user name and password are given to FeedServer
        // alongside the HTTP port.
        server = FeedServer.start(folder.toFile(), http, port(), "feeds", "feeds");
        base = "http://127.0.0.1:" + http + "/";
        // The route has a total distance of 1.2 and two maneuvers, each with a map URL on this
        // same server.
        Files.writeString(folder.resolve("route.xml"), "<advantage><route><distance>1.2</distance><maneuvers>"
            + maneuver(1, "Turn left", 150, "0.3") + maneuver(2, "Arrive", 30, "0.9") + "</maneuvers></route></advantage>");
        Files.writeString(folder.resolve("weather.xml"), "<weather><forecast>Sunny</forecast></weather>");
    }

    @AfterAll
    static void stop()
    {
        server.close();
    }

    @Test
    void turnsAreReadFromTheRouteDocument()
    {
        ObjectActuation directions = object("Directions", element("From", element("Location", field("City", "Paris"))),
            element("To", element("Location", field("City", "Lyon"))));
        // The record holds the distance, then one line per turn; 150 seconds is shown as 2.5
        // minutes and 30 seconds as 0.5.
        assertEquals(List.of("1.2", "1. Turn left 2.5 minutes 0.3 miles <a href=" + base + "map1.gif>Map</a><br>\n"
                + "2. Arrive 0.5 minutes 0.9 miles <a href=" + base + "map2.gif>Map</a><br>\n"),
            ask(web(new DirectionsFromMapQuestWebServiceProvider(), "route.xml?", "advantage/route/distance", DIRECTIONS),
                "GetDirections", "jon", directions).getObjectResults(0).getRecord(0));
    }

    @Test
    void webLookupsRunAfterTheLocationProviderTheySynchronize() throws Exception
    {
        // Because the base URL ends in '?', the appended fields become the query, and weather.xml
        // is served whatever they are.
        LocationBasedWebXMLServiceProvider weather = web(new LocationBasedWebXMLServiceProvider(), "weather.xml?",
            "weather/forecast", WEATHER);
        weather.setLocationBasedServiceProvider(locator());
        synchronize(weather, weather.getLocationBasedServiceProvider());
        ObjectActuation forecast = object("Weather");
        assertEquals(List.of("Sunny"), ask(weather, "GetWeather", "kim", forecast).getObjectResults(0).getRecord(0));
        // The empty Location was filled with the default before the lookup.
        assertTrue(weather.getURL(forecast, (ObjectDefinition)weather.getObjectDefinitions().get(0))
            .endsWith("&Location.City=Lyon"));

        // The route is served for Salem to Keizer alone: the base URL has no '?', so the fields
        // are part of the file name.
        Files.copy(folder.resolve("route.xml"), folder.resolve("route&From.Location.City=Salem&To.Location.City=Keizer"));
        LocationBasedDirectionsFromMapQuestWebServiceProvider directions = web(
            new LocationBasedDirectionsFromMapQuestWebServiceProvider(), "route", "advantage/route/distance", DIRECTIONS);
        // Adds a second definition, for a bare Location, to the list that synchronize then shares
        // with the locator.
        directions.getObjectDefinitions().add(new ObjectDefinition(element("Location", element("City")), new Vector()));
        directions.setLocationBasedServiceProvider(locator());
        synchronize(directions, directions.getLocationBasedServiceProvider());
        Address salem = new Address();
        salem.city = "Salem";
        // Stores Salem as bob's current location by asking the locator directly.
        ask(directions.getLocationBasedServiceProvider(), "SetCurrentLocation", "bob", new LocationActuation(salem, null));
        ObjectActuation toKeizer = object("Directions", element("To", element("Location", field("City", "Keizer"))));
        // toKeizer has no From, so a route comes back only if the locator fills From with Salem
        // and the URL matches the copied file name.
        List record = ask(directions, "GetDirections", "bob", toKeizer).getObjectResults(0).getRecord(0);
        // Element 1 of the record is the text of the turns.
        assertTrue(record.get(1).toString().startsWith("1. Turn left"));
    }

    /** Synchronizes the provider and checks the location provider it joins now serves its object. */
    private static void synchronize(XMLWebServiceProvider provider, LocationBasedServiceProvider locator)
    {
        // The XPath is "/" plus the root tag of the first template, for example "/Weather" or
        // "/Directions".
        provider.setXPath("/" + ((ObjectDefinition)provider.getObjectDefinitions().get(0)).getXmlTemplate().getTag());
        provider.synchronize(agent());
        assertEquals(provider.getXPath(), locator.getXPath());
        assertSame(provider.getObjectDefinitions(), locator.getObjectDefinitions());
    }

    @Test
    void scrapeFindsTheQuotedUrlAndCopiesWhatItPointsTo() throws Exception
    {
        // The map URL sits inside quotes in a javascript href, and the logo URL in an img src.
        String map = base + "map1.gif";
        String page = "<a href=\"javascript:show('" + map + "');\">Map</a> <img src=\"" + base + "logo.gif\">";
        Files.writeString(folder.resolve("page.html"), page);
        Files.write(folder.resolve("map1.gif"), new byte[] {71, 73, 70});
        ScrapeUtil util = new ScrapeUtil();
        URL pageURL = new URL(base + "page.html");
        // Returns the quoted URL that contains the key, or null when no URL does.
        assertEquals(map, util.getTargetURLString(pageURL, "map1"));
        assertEquals(base + "logo.gif", util.getTargetURLString(pageURL, "logo"));
        assertNull(util.getTargetURLString(pageURL, "none"));
        // The page text comes back unchanged.
        assertEquals(page, util.getStreamContent(base + "page.html"));
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Copies the stream byte for byte.
        ScrapeUtil.copy(new URL(map).openStream(), copy);
        assertArrayEquals(new byte[] {71, 73, 70}, copy.toByteArray());
    }

    /**
     * The provider reads base + file, and its one VARCHAR field, "Value", is read at the given
     * XPath and stored under template tag + "/Value".
     */
    private static <T extends XMLWebServiceProvider> T web(T provider, String file, String xpath, XmlActuation template)
    {
        provider.setBaseURL(base + file);
        XMLWebReturnFieldInfo value = new XMLWebReturnFieldInfo();
        value.setFieldName("Value");
        value.setFieldXPath(xpath);
        value.setObjectName(template.getTag());
        value.setFieldType("VARCHAR");
        value.setPath(template.getTag() + "/Value");
        provider.setReturnValues(new Vector(List.of(value)));
        provider.setObjectDefinitions(definitions(template));
        return provider;
    }

    /**
     * Each call builds a new locator on the shared "web" database, with write-back on and Lyon as
     * the default address.
     */
    private static LocationBasedServiceProvider locator()
    {
        LocationBasedServiceProvider locator = database(new LocationBasedServiceProvider(), "web");
        locator.setUpdateInterpretation(Boolean.TRUE);
        Address lyon = new Address();
        lyon.city = "Lyon";
        locator.setDefaultAddress(lyon);
        return locator;
    }

    private static String maneuver(int number, String text, int seconds, String miles)
    {
        return "<maneuver><number>" + number + "</number><text>" + text + "</text><time>" + seconds + "</time><distance>"
            + miles + "</distance><thumbnailMap><request>" + base + "map" + number + ".gif</request></thumbnailMap></maneuver>";
    }

    /**
     * Port 0 makes the system choose a free port; the socket is closed so that FeedServer can then
     * bind that port.
     */
    private static int port() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }
}
