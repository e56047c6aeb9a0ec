/*
 * Plays the host's role for the provider tests. element, object and field build XmlActuation
 * trees, and ask wraps one object in a CommandActuation whose ChainID is the user's name before
 * handing both to processActuationRequest. url, database and insert point providers and seed rows
 * at a named in-memory H2 database, which every test in the JVM using that name shares. agent
 * gives a do-nothing agent, so that synchronize can be called.
 */
package com.miretra.apps.cruse.serviceProviders;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.nlp.text.Actuation;
import com.miretra.core.nlp.text.ChainID;
import com.miretra.core.nlp.text.Claim;
import com.miretra.core.nlp.text.ClaimManager;
import com.miretra.core.nlp.text.Input;
import com.miretra.core.nlp.text.action.CommandActuation;
import com.miretra.core.nlp.text.action.FieldActuation;
import com.miretra.core.nlp.text.action.ObjectActuation;
import com.miretra.core.nlp.text.action.Results;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.core.serviceProviders.ObjectDefinition;
import com.miretra.serviceProviders.DatabaseServiceProvider;
import com.miretra.serviceProviders.ServiceProviderInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * Does the host's part for the tests: builds requests as the platform does and opens the
 * in-memory databases.
 */
final class Host
{
    /**
     * Children are added in the order given.
     */
    static XmlActuation element(String tag, XmlActuation... children)
    {
        XmlActuation element = new XmlActuation(tag);
        for (XmlActuation child : children)
        {
            element.add(child);
        }
        return element;
    }

    static FieldActuation field(String tag, String text)
    {
        return new FieldActuation(tag, text);
    }

    /** Template of a Weather object whose Location holds these slots. */
    static final XmlActuation WEATHER = element("Weather", element("Location", element("Address"),
        element("City"), element("State"), element("PostCode"), element("Country"), element("CityCode")));

    /**
     * Provider definition list holding a single ObjectDefinition for the template, created with an
     * empty Vector as its second argument.
     */
    static Vector definitions(XmlActuation template)
    {
        Vector definitions = new Vector();
        definitions.add(new ObjectDefinition(template, new Vector()));
        return definitions;
    }

    /** Runs one command holding one object of the given user, as the platform does. */
    static Results ask(ServiceProviderInterface provider, String command, String user, ObjectActuation object)
    {
        CommandActuation commandActuation = new CommandActuation();
        commandActuation.setTag(command);
        // The user name becomes the chain ID, which keeps one user's requests apart from
        // another's.
        commandActuation.setChainID(new ChainID(user));
        // The object gets the same ChainID as its command.
        object.setChainID(commandActuation.getChainID());
        commandActuation.add(object);
        Results results = new Results();
        // The object is passed both inside the command and as a separate argument.
        provider.processActuationRequest(commandActuation, object, results);
        return results;
    }

    static ObjectActuation object(String tag, XmlActuation... children)
    {
        ObjectActuation object = new ObjectActuation();
        object.setTag(tag);
        for (XmlActuation child : children)
        {
            object.add(child);
        }
        return object;
    }

    /** The text of the first element with that tag, "" when there is none. */
    static String text(XmlActuation tree, String tag)
    {
        Vector found = tree.findXmlElement(tag);
        // Only the first match is read; further matches are ignored.
        return found.isEmpty() ? "" : ((XmlActuation)found.get(0)).getText().getValue();
    }

    static String url(String database)
    {
        // In H2, DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
        // closes, so rows added by insert are still there when a provider connects later; INIT
        // runs the schema script each time a connection opens.
        return "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1;CASE_INSENSITIVE_IDENTIFIERS=TRUE;"
            + "INIT=RUNSCRIPT FROM 'classpath:com/miretra/apps/utils/schema.sql'";
    }

    static <T extends DatabaseServiceProvider> T database(T provider, String database)
    {
        // Loads H2 by driver class name and connects to the same named database that insert and
        // url use.
        provider.setDriver("org.h2.Driver");
        provider.setUrl(url(database));
        return provider;
    }

    /** Runs the statement once per group of values, as many values a group as it has parameters. */
    static void insert(String database, String sql, Object... values) throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url(database));
             PreparedStatement statement = connection.prepareStatement(sql))
        {
            // The group size comes from the statement's parameter count, so callers pass flat
            // value lists.
            int count = statement.getParameterMetaData().getParameterCount();
            for (int i = 0; i < values.length; i++)
            {
                // With four parameters, values 0 to 3 fill parameters 1 to 4 and index 3 runs the
                // insert; values 4 to 7 form the next row, and a trailing group that is short is
                // set but never executed.
                statement.setObject(i % count + 1, values[i]);
                if (i % count == count - 1)
                {
                    statement.executeUpdate();
                }
            }
        }
    }

    /**
     * The agent has no claims and starts no actuation; it exists only because synchronize takes an
     * agent.
     */
    static XMLBasedInterpretationAgent agent()
    {
        return new XMLBasedInterpretationAgent()
        {
            public void generateClaims(Input input, ClaimManager claimManager)
            {
            }

            public Actuation startActuation(Claim claim)
            {
                return null;
            }
        };
    }
}
