// Stand-in for the Miretra platform class LogManager: logs through java.util.logging.
package com.miretra.utils.log;

import java.util.logging.Logger;

public class LogManager
{
    private final Logger logger;

    public LogManager(Class owner)
    {
        this(owner.getName());
    }

    public LogManager(String name)
    {
        logger = Logger.getLogger(name);
    }

    public void info(String message)
    {
        logger.info(message);
    }

    public void error(String message)
    {
        logger.severe(message);
    }

    public void debug(String message)
    {
        logger.fine(message);
    }
}
