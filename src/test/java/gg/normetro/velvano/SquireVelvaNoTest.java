/*
 * Starts the plug-in through the fixture and checks what start-up, stop, settings changes, chat
 * messages and info-box rendering leave behind. The tests also check where each path throws,
 * because the item name and other strings are null or empty at that point.
 */
package gg.normetro.velvano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.velvano.overlay.VelvaNoInfoBox;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameTick;
import net.runelite.client.plugins.Launcher;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

import org.junit.jupiter.api.Test;

import velvano.tasks.ChaseFishTask;
import velvano.tasks.ChatCounter;

class SquireVelvaNoTest
{

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh client, injector
     * and plug-in.
     */
    private final PluginFixture fixture = new PluginFixture();
    private final OverlayManager overlays = fixture.injector.getInstance(OverlayManager.class);

    SquireVelvaNoTest() throws ReflectiveOperationException
    {
    }

    @Test
    void startCreatesAndOrdersTheTasksThenStopsOnTheHiddenItemName()
    {
        fixture.start();

        List<String> order = fixture.plugin.getManager().getTasks().stream()
                .map(task -> task.getClass().getSimpleName()).collect(Collectors.toList());
        // This is the order left by TaskManager's descending-priority sort.
        assertEquals(List.of("HarpoonIdentifyTask", "StartBankingTask", "StopDiving", "BankingTask",
                "EnterInstanceTask", "RemoveNet", "PlaceNetTask", "RemoveNetTask", "ChaseFishTask"), order);
        assertTrue(fixture.plugin.getManager().isRunning());
        // The info box taken from the plug-in's injector is the one registered with the overlay
        // manager during start-up.
        assertTrue(overlays.getOverlays().contains(fixture.plugin.getInjector().getInstance(VelvaNoInfoBox.class)));
        // onStart() stopped before setupInventory(): the new setup is empty and the item name is null
        assertNull(fixture.plugin.getItemName());
        // An empty setup has no entry that can fail, so it matches any inventory.
        assertTrue(fixture.plugin.getInventorySetup().matchesInventory());
        // the counter is on the bus: it takes the message and stops on its hidden text
        fixture.post(new ChatMessage("You catch a fish."));
        // Frame 1 of the logged exception is in ChatCounter, which shows the throw came from a
        // call made by the counter's handler.
        assertTrue(PluginFixture.thrown().stream().anyMatch(e -> e.getStackTrace()[1].getClassName().equals(ChatCounter.class.getName())));
    }

    @Test
    void shutDownUnregistersTheCounterRemovesTheOverlayAndRunsNoTask() throws Exception
    {
        fixture.start();
        Launcher.stop(fixture.plugin);
        // Cleared so that only what the posts below cause is checked.
        PluginFixture.LOGGED.clear();

        fixture.post(new GameTick());
        fixture.post(new ChatMessage("You catch a fish."));
        assertFalse(fixture.plugin.getManager().isRunning());
        assertTrue(overlays.getOverlays().isEmpty());
        // No logged exception means the chat message reached no subscriber that throws, so the
        // counter is off the bus.
        assertTrue(PluginFixture.thrown().isEmpty());
    }

    @Test
    void settingsComeThroughTheProvidesMethodAndAChangeRebuildsTheSetup()
    {
        // Read before start() to show the defaults: no stamina potions and no depositing.
        SquireVelvaNoConfig config = fixture.plugin.getConfig();
        assertEquals(0, config.stamina());
        assertFalse(config.depositFish());
        fixture.start();

        // with the item name still null, the rebuild stops in setupInventory()
        InventorySetup before = fixture.plugin.getInventorySetup();
        fixture.set(PluginFixture.GROUP, "depositFish", true);
        assertTrue(config.depositFish());
        // The change replaced the setup with a new instance, even though the rebuild then threw.
        assertNotSame(before, fixture.plugin.getInventorySetup());
        assertTrue(PluginFixture.thrown().get(0) instanceof NullPointerException);

        // once a harpoon's name is known, the setup asks for stamina potions, the harpoon and numulites
        fixture.plugin.setItemName("Harpoon");
        fixture.set(PluginFixture.GROUP, "stamina", 2);
        assertEquals(2, config.stamina());
        fixture.client.getInventory().add(new Item(311, "Harpoon", 1));
        fixture.client.getInventory().add(new Item(21555, "Numulite", 300));
        fixture.client.getInventory().add(new Item(12625, "Stamina potion(4)", 1));
        // With stamina at 2 and one potion held, one is still missing; a potion with a different
        // dose id fills it.
        assertFalse(fixture.plugin.getInventorySetup().matchesInventory());
        fixture.client.getInventory().add(new Item(12627, "Stamina potion(2)", 1));
        assertTrue(fixture.plugin.getInventorySetup().matchesInventory());
    }

    @Test
    void aChatMessageSetsTheNetFlagThatChaseFishForgets()
    {
        fixture.start();
        fixture.post(new ChatMessage("The net is full."));
        assertTrue(fixture.plugin.isRunning());
        // This message leaves the counter at 0 and the plug-in running.
        assertEquals(0, fixture.plugin.getInjector().getInstance(ChatCounter.class).getCount());

        fixture.client.setInInstancedRegion(true);
        assertTrue(fixture.task(ChaseFishTask.class).run());
        // Run inside the instance, the chase task acts and clears the plug-in's running flag.
        assertFalse(fixture.plugin.isRunning());
    }

    @Test
    void overlayShowsTitleRunTimeAndTaskThenStopsOnItsFirstHiddenFormat()
    {
        fixture.start();
        VelvaNoInfoBox infoBox = fixture.plugin.getInjector().getInstance(VelvaNoInfoBox.class);
        Graphics2D graphics = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics();

        NullPointerException stop = assertThrows(NullPointerException.class, () -> infoBox.render(graphics));
        // The exception is raised inside java.util.Formatter, after the four lines checked below
        // were already added.
        assertEquals("java.util.Formatter", stop.getStackTrace()[0].getClassName());
        List<?> lines = infoBox.getPanelComponent().getChildren();
        assertEquals(4, lines.size());
        assertEquals(ColorScheme.BRAND_ORANGE, ((TitleComponent) lines.get(0)).getColor());
        // Just after start, the run time formats as zero hours, minutes and seconds.
        assertEquals("00:00:00", ((LineComponent) lines.get(1)).getRight());
        assertEquals(fixture.plugin.getManager().getCurrentTask(), ((LineComponent) lines.get(2)).getRight());
        assertEquals("", ((LineComponent) lines.get(3)).getRight());
        // A count of 0 gives 0 per hour.
        assertEquals(0, infoBox.perHour(0));

        fixture.set(SquirePlugin.CONFIG_GROUP, SquirePlugin.PAINT_DISABLED_KEY, true);
        // The children are cleared first, so an empty panel after render shows that nothing new
        // was added.
        infoBox.getPanelComponent().getChildren().clear();
        // With the paint setting true, render returns null.
        assertNull(infoBox.render(graphics));
        assertTrue(infoBox.getPanelComponent().getChildren().isEmpty());
    }
}
