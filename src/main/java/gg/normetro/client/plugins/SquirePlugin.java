/*
 * Turns the classes from tasks() into injected Task instances on start-up, hands each to one
 * TaskManager, and registers on the event bus those whose TaskDesc sets register. After that,
 * every GameTick drives one pass of the manager while it runs. forceStop stops the manager,
 * unregisters the same tasks and calls onStop. shutDown calls forceStop only while the manager
 * still runs, so a run that was already force-stopped does not reach onStop a second time.
 */
package gg.normetro.client.plugins;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskManager;

import java.time.Instant;

import javax.inject.Inject;

import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;

/**
 * A plug-in whose tasks run on each game tick, highest priority first, from its start until it
 * stops.
 */
public abstract class SquirePlugin extends Plugin
{
    public static final String CONFIG_GROUP = "squire";
    public static final String PAINT_DISABLED_KEY = "paintDisabled";

    private final TaskManager manager = new TaskManager();
    @Inject
    private EventBus eventBus;
    @Inject
    private ConfigManager configManager;
    private Instant started;

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract Class<?>[] tasks();

    @Override
    protected void startUp()
    {
        for (Class<?> type : tasks())
        {
            // Each class must extend Task and carry TaskDesc; otherwise the cast throws
            // ClassCastException, or describe() returns null and register() throws
            // NullPointerException.
            Task task = (Task) getInjector().getInstance(type);
            manager.add(task);
            if (TaskManager.describe(task).register())
            {
                eventBus.register(task);
            }
        }
        // Set after the tasks are in place and before onStart(), so onStart already sees the start
        // time.
        started = Instant.now();
        manager.start();
        onStart();
    }

    @Override
    protected void shutDown()
    {
        if (manager.isRunning())
        {
            forceStop();
        }
    }

    @Subscribe
    public void onGameTick(GameTick tick)
    {
        if (manager.isRunning())
        {
            manager.onTick();
        }
    }

    public void forceStop()
    {
        manager.stop();
        for (Task task : manager.getTasks())
        {
            if (TaskManager.describe(task).register())
            {
                eventBus.unregister(task);
            }
        }
        onStop();
    }

    public Instant getStarted()
    {
        return started;
    }

    public TaskManager getManager()
    {
        return manager;
    }

    public boolean isPaintDisabled()
    {
        // Reads false when the key is unset, since Boolean.parseBoolean gives false for null and
        // for anything but "true" in any letter case.
        return Boolean.parseBoolean(configManager.getConfiguration(CONFIG_GROUP, PAINT_DISABLED_KEY));
    }
}
