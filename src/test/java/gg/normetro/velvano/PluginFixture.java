package gg.normetro.velvano;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Launcher;

/**
 * Builds the plug-in as the launcher does: the stand-in game state, the host's injector, and the
 * plug-in in its own child injector. Collects what the plug-in and the event bus write to the log.
 */
public class PluginFixture
{
    /** The group of the plug-in's settings, as SquireVelvaNoConfig names it. */
    public static final String GROUP = "squirevelvano";
    public static final List<LogRecord> LOGGED = new ArrayList<>();
    private static final List<Logger> LOGGERS = List.of(Logger.getLogger(Log.class.getName()),
            Logger.getLogger(EventBus.class.getName()));

    static
    {
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                LOGGED.add(record);
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        LOGGERS.forEach(logger -> logger.addHandler(handler));
    }

    public final Client client = new Client();
    public final Injector injector = Launcher.createInjector(client);
    public final SquireVelvaNo plugin;

    public PluginFixture() throws ReflectiveOperationException
    {
        LOGGED.clear();
        client.setLocalPlayer(new Player(new WorldPoint(3720, 10295, 0)));
        plugin = Launcher.load(injector, SquireVelvaNo.class);
    }

    /**
     * Starts the plug-in as the client does; its onStart() stops on the hidden item name, which
     * comes out null here.
     */
    public PluginFixture start()
    {
        NullPointerException stop = assertThrows(NullPointerException.class, () -> Launcher.start(plugin));
        assertTrue(stop.getMessage().contains("itemName"), stop.getMessage());
        return this;
    }

    public <T extends Task> T task(Class<T> type)
    {
        return plugin.getManager().getTasks().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    public void post(Object event)
    {
        injector.getInstance(EventBus.class).post(event);
    }

    public void set(String group, String key, Object value)
    {
        injector.getInstance(ConfigManager.class).setConfiguration(group, key, value);
    }

    /**
     * @return the exceptions that event subscribers threw, as the event bus logged them
     */
    public static List<Throwable> thrown()
    {
        List<Throwable> thrown = new ArrayList<>();
        LOGGED.stream().filter(record -> record.getThrown() != null).forEach(record -> thrown.add(record.getThrown()));
        return thrown;
    }
}
