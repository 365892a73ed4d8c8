/*
 * Stand-in for the client's host part, which is not rebuilt: builds the injector with the stand-in
 * Client, EventBus, ConfigManager and OverlayManager, sets up a small game state, creates the
 * plug-in in a child injector with the plug-in as its module, starts it as the client does, posts
 * game ticks and a chat message, draws its overlays once into an image, shuts it down, and prints
 * what was recorded and any failure with its stack trace.
 */
package net.runelite.client.plugins;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import gg.normetro.velvano.SquireVelvaNo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.unethicalite.client.Static;

public final class Launcher
{
    private Launcher()
    {
    }

    public static void main(String[] args) throws Exception
    {
        Client client = new Client();
        client.setLocalPlayer(new Player(new WorldPoint(3720, 10295, 0)));
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, new Item(311, "Harpoon", 1));
        client.getInventory().add(new Item(21555, "Numulite", 500));
        client.getBank().add(new Item(12625, "Stamina potion(4)", 10));
        client.getObjects().add(new TileObject("Bank booth", new WorldPoint(3725, 10295, 0), "Bank"));

        Injector injector = createInjector(client);
        SquireVelvaNo plugin = load(injector, SquireVelvaNo.class);
        EventBus eventBus = injector.getInstance(EventBus.class);
        try
        {
            start(plugin);
        }
        catch (Exception e)
        {
            System.out.println("start failed:");
            e.printStackTrace(System.out);
        }
        for (int tick = 1; tick <= 3; tick++)
        {
            System.out.println("tick " + tick);
            eventBus.post(new GameTick());
        }
        eventBus.post(new ChatMessage("A chat message"));
        System.out.println("net flag after the chat message: " + plugin.isRunning());

        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        for (OverlayPanel overlay : injector.getInstance(OverlayManager.class).getOverlays())
        {
            try
            {
                System.out.println("overlay drawn: " + overlay.render(graphics));
            }
            catch (RuntimeException e)
            {
                System.out.println("overlay failed:");
                e.printStackTrace(System.out);
            }
        }
        graphics.dispose();

        stop(plugin);
        System.out.println("current task: " + plugin.getManager().getCurrentTask());
        System.out.println("recorded: " + client.getRecorded());
    }

    public static Injector createInjector(Client client)
    {
        return Guice.createInjector(binder ->
        {
            binder.bind(Client.class).toInstance(client);
            binder.bind(EventBus.class).in(Singleton.class);
            binder.bind(ConfigManager.class).in(Singleton.class);
            binder.bind(OverlayManager.class).in(Singleton.class);
            binder.requestStaticInjection(Static.class);
        });
    }

    public static <T extends Plugin> T load(Injector parent, Class<T> type) throws ReflectiveOperationException
    {
        T plugin = type.getDeclaredConstructor().newInstance();
        plugin.injector = parent.createChildInjector(binder ->
        {
            binder.bind(type).toInstance(plugin);
            binder.install(plugin);
        });
        return plugin;
    }

    public static void start(Plugin plugin) throws Exception
    {
        plugin.getInjector().getInstance(EventBus.class).register(plugin);
        plugin.startUp();
    }

    public static void stop(Plugin plugin) throws Exception
    {
        plugin.shutDown();
        plugin.getInjector().getInstance(EventBus.class).unregister(plugin);
    }
}
