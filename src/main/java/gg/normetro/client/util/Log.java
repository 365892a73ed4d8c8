package gg.normetro.client.util;

import java.util.logging.Logger;

/**
 * Writes a plug-in's messages to the client's log.
 */
public final class Log
{
    private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

    private Log()
    {
    }

    public static void error(String message)
    {
        LOGGER.severe(message);
    }
}
