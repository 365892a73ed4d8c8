/*
 * Loads a plug-in with one task marked register and one not, posts a chat message before and after
 * forceStop, and checks which task heard it and how often onStop ran.
 */
package gg.normetro.client.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Launcher;

import org.junit.jupiter.api.Test;

class SquirePluginTest
{
    /**
     * Static and never cleared, so it keeps every message that the listening tasks hear.
     */
    private static final List<String> HEARD = new ArrayList<>();

    /**
     * Never acts on a tick, so only its chat handler shows anything; the class name in each entry
     * tells the two subclasses apart.
     */
    public abstract static class Listening extends Task
    {
        @Override
        public boolean run()
        {
            return false;
        }

        @Subscribe
        public void onChatMessage(ChatMessage message)
        {
            HEARD.add(getClass().getSimpleName() + " " + message.getMessage());
        }
    }

    @TaskDesc(name = "registered", priority = 1, register = true)
    public static class Registered extends Listening
    {
    }

    @TaskDesc(name = "unregistered", priority = 2)
    public static class Unregistered extends Listening
    {
    }

    public static class Listener extends SquirePlugin
    {
        private int stops;

        @Override
        protected void onStart()
        {
        }

        @Override
        protected void onStop()
        {
            stops++;
        }

        @Override
        protected Class<?>[] tasks()
        {
            return new Class[] { Registered.class, Unregistered.class };
        }
    }

    @Test
    void tasksMarkedRegisterHearEventsUntilForceStopWhichTheShutDownDoesNotRepeat() throws Exception
    {
        Listener plugin = Launcher.load(Launcher.createInjector(new Client()), Listener.class);
        EventBus eventBus = plugin.getInjector().getInstance(EventBus.class);
        Launcher.start(plugin);

        eventBus.post(new ChatMessage("one"));
        plugin.forceStop();
        eventBus.post(new ChatMessage("two"));
        // The manager is already stopped, so shutDown() skips forceStop() and onStop() is not
        // called again.
        Launcher.stop(plugin);

        // "two" came after the unregister, and Unregistered was never on the bus, so only one
        // entry remains.
        assertEquals(List.of("Registered one"), HEARD);
        assertEquals(1, plugin.stops);
    }
}
