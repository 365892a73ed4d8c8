/*
 * Stand-in for the client's plug-in base: a Guice module whose @Provides methods the host
 * installs, started and shut down by the host, with the injector the host made for it.
 */
package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;

public abstract class Plugin implements Module
{
    Injector injector;

    @Override
    public void configure(Binder binder)
    {
    }

    protected void startUp() throws Exception
    {
    }

    protected void shutDown() throws Exception
    {
    }

    public final Injector getInjector()
    {
        return injector;
    }
}
