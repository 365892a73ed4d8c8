/*
 * Takes each task from the started plug-in and sets the fixture's client state: the instance flag,
 * position, items, objects, widgets and varbits. It then checks what run() returns, what the
 * client recorded, which errors were logged and whether the manager still runs.
 */
package velvano.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.api.InventorySetup;
import gg.normetro.velvano.PluginFixture;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.widgets.Widget;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.jupiter.api.Test;

/**
 * Each task as the plug-in created it, run against the stand-in game state. The hidden strings come
 * out "" (XOR and named-algorithm decoders) or null (blank algorithm names): a "" name or action
 * stands for the hidden one, and a task stops where it meets a null.
 */
class TasksTest
{
    /**
     * Equipped as the weapon in several tests.
     */
    private static final Item HARPOON = new Item(311, "Harpoon", 1);

    /**
     * start() has already met the exception thrown at start-up, so every test begins with a null
     * item name and an empty inventory setup.
     */
    private final PluginFixture fixture = new PluginFixture().start();
    private final Client client = fixture.client;

    TasksTest() throws ReflectiveOperationException
    {
    }

    private void inInstance()
    {
        client.setInInstancedRegion(true);
    }

    private static List<LogRecord> errors()
    {
        // Keeps the SEVERE records from both collected loggers; Log.error writes at this level.
        return PluginFixture.LOGGED.stream().filter(r -> r.getLevel() == Level.SEVERE).toList();
    }

    @Test
    void harpoonIdentifyLeavesAKnownHarpoonAndStopsOnTheHiddenNamesWhenSearching()
    {
        HarpoonIdentifyTask task = fixture.task(HarpoonIdentifyTask.class);
        // after the start the item name is null, so each tick stops here
        assertThrows(NullPointerException.class, task::run);

        fixture.plugin.setItemName("Harpoon");
        InventorySetup setup = fixture.plugin.getInventorySetup();
        assertFalse(task.run());
        // A known name leaves the same setup in place, so nothing was rebuilt.
        assertSame(setup, fixture.plugin.getInventorySetup());

        // searching looks at the equipment first, and stops on its hidden name
        fixture.plugin.setItemName("");
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, HARPOON);
        NullPointerException stop = assertThrows(NullPointerException.class, task::run);
        String trace = Arrays.toString(stop.getStackTrace());
        // The stack shows that the search reached Equipment.getFirst from findItemName before it
        // threw.
        assertTrue(trace.contains("findItemName") && trace.contains("Equipment.getFirst"), trace);
    }

    @Test
    void startBankingLogsOutInTheInstanceWithoutStamina()
    {
        StartBankingTask task = fixture.task(StartBankingTask.class);
        inInstance();
        // Stamina at its default of 0 means no potions are wanted, so nothing happens in the
        // instance.
        assertFalse(task.run());

        fixture.set(PluginFixture.GROUP, "stamina", 2);
        client.getInventory().add(new Item(12625, "Stamina potion(4)", 1));
        assertFalse(task.run());
        // One potion held with 2 configured still gives no action and no recorded step.
        assertTrue(client.getRecorded().isEmpty());

        client.getInventory().clear();
        // With no potion left in the instance, the task logs out.
        assertTrue(task.run());
        assertEquals(List.of("logout"), client.getRecorded());
        assertFalse(client.isLoggedIn());
    }

    @Test
    void stopDivingUsesTheObjectOnPlaneOneWithAWeapon()
    {
        StopDiving task = fixture.task(StopDiving.class);
        // The player and the object are both on plane 1, two tiles apart.
        client.setLocalPlayer(new Player(new WorldPoint(3720, 10295, 1)));
        client.getObjects().add(new TileObject("", new WorldPoint(3722, 10295, 1)));
        // Without a weapon, the task does not act.
        assertFalse(task.run());

        client.getEquipment().put(EquipmentInventorySlot.WEAPON, HARPOON);
        assertTrue(task.run());
        // The object's empty name and null action show up in the record.
        assertEquals(List.of("object : null"), client.getRecorded());

        client.setLocalPlayer(new Player(new WorldPoint(3720, 10295, 0)));
        // Back on plane 0, the task no longer acts.
        assertFalse(task.run());
    }

    @Test
    void bankingHandlesTheWeaponThenBanksForTheSetupAndUsesTheBooth()
    {
        BankingTask task = fixture.task(BankingTask.class);
        client.getBank().add(new Item(311, "Harpoon", 1));
        client.getBank().add(new Item(21555, "Numulite", 800));
        client.getObjects().add(new TileObject("Bank booth", new WorldPoint(3725, 10295, 0), ""));
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, HARPOON);
        assertTrue(task.run());
        // With a harpoon equipped, the first run only uses that item and records nothing at the
        // bank.
        assertEquals(List.of("item Harpoon: "), client.getRecorded());

        client.getEquipment().clear();
        client.getRecorded().clear();
        fixture.plugin.setItemName("Harpoon");
        // setupInventory() rebuilds the setup now that the name is set, so the later withdrawals
        // ask for the harpoon and the numulites.
        fixture.plugin.setupInventory();
        for (int tick = 0; tick < 5; tick++)
        {
            assertTrue(task.run());
        }
        // Five runs record six steps in this order, ending with the booth; the numulite withdrawal
        // shows the bank's full 800.
        assertEquals(List.of("bank open", "bank withdraw Harpoon x1", "bank withdraw Numulite x800",
                "bank close", "run toggle", "object Bank booth: "), client.getRecorded());
        // A normal banking pass leaves the manager running.
        assertTrue(fixture.plugin.getManager().isRunning());
    }

    @Test
    void bankingWhenTooHeavyLogsAnErrorAndStops()
    {
        client.getObjects().add(new TileObject("Bank booth", new WorldPoint(3725, 10295, 0), ""));
        client.setRunEnabled(true);
        client.setWeight(28);
        // Weight 28 with run on makes the task act, log one error, stop the manager and remove the
        // overlay, while recording no step.
        assertTrue(fixture.task(BankingTask.class).run());
        assertEquals(1, errors().size());
        assertFalse(fixture.plugin.getManager().isRunning());
        assertTrue(fixture.injector.getInstance(OverlayManager.class).getOverlays().isEmpty());
        assertTrue(client.getRecorded().isEmpty());
    }

    @Test
    void bankingWaitsForTheBankBeforeWithdrawing()
    {
        fixture.plugin.setItemName("Harpoon");
        fixture.plugin.setupInventory();
        BankingTask task = fixture.task(BankingTask.class);
        // This first run acts and puts every task to sleep for three ticks.
        assertTrue(task.run());
        fixture.plugin.setItemName("");
        // the three ticks of sleep hold every task, the failing harpoon search too
        for (int tick = 0; tick < 3; tick++)
        {
            fixture.post(new GameTick());
        }
        assertTrue(PluginFixture.thrown().isEmpty());
        fixture.post(new GameTick());
        // The fourth tick runs tasks again, and the harpoon search on the empty name throws once
        // through the bus.
        assertEquals(1, PluginFixture.thrown().size());
    }

    @Test
    void enterInstanceUsesTheObjectInsideAndStopsOnTheHiddenDialogOutside()
    {
        EnterInstanceTask task = fixture.task(EnterInstanceTask.class);
        client.getObjects().add(new TileObject("", new WorldPoint(3729, 10295, 1)));
        // outside the instance, the entrance's hidden name matches nothing
        assertFalse(task.run());

        client.getDialogOptions().add("Pay the numulites");
        client.getInventory().add(new Item(21555, "Numulite", 100));
        // A matching dialog option and held numulites take the task to a null, and it throws; no
        // error is logged and the manager keeps running.
        assertThrows(NullPointerException.class, task::run);
        assertTrue(errors().isEmpty());
        assertTrue(fixture.plugin.getManager().isRunning());

        inInstance();
        client.getDialogOptions().clear();
        client.setLocalPlayer(new Player(new WorldPoint(3729, 10290, 1)));
        assertTrue(task.run());
        // Inside the instance at this spot, with no dialog open, the task uses the object.
        assertEquals(List.of("object : null"), client.getRecorded());

        client.setLocalPlayer(new Player(new WorldPoint(3730, 10290, 1)));
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, HARPOON);
        // One tile east, with a weapon equipped, the task throws.
        assertThrows(NullPointerException.class, task::run);
    }

    @Test
    void removeNetStopsWhenTheVarbitIsZeroElseUsesTheWidgetOrTheObject()
    {
        RemoveNet task = fixture.task(RemoveNet.class);
        inInstance();
        // With varbit 243 not set, the task does not act, but it logs an error and stops the
        // manager.
        assertFalse(task.run());
        assertEquals(1, errors().size());
        assertFalse(fixture.plugin.getManager().isRunning());

        client.getVarbits().put(243, 1);
        // With varbit 243 at 1 and nothing to use, the task does not act.
        assertFalse(task.run());
        client.getObjects().add(new TileObject("", new WorldPoint(3722, 10295, 0)));
        assertTrue(task.run());
        client.getWidgets().add(new Widget(309, 5, 0, true));
        assertTrue(task.run());
        // The object is used until widget 309.5.0 is shown; with both present, the widget is used.
        assertEquals(List.of("object : ", "widget 309.5.0: "), client.getRecorded());
    }

    @Test
    void placeNetLooksForANetWhenEitherVarbitIsZero()
    {
        PlaceNetTask task = fixture.task(PlaceNetTask.class);
        inInstance();
        client.getObjects().add(new TileObject("", new WorldPoint(3722, 10295, 0), "Place"));
        client.getVarbits().put(5812, 1);
        client.getVarbits().put(5814, 1);
        assertFalse(task.run());
        // With both varbits at 1, no net is sought and no error is logged.
        assertTrue(errors().isEmpty());

        // the net's hidden action is null, so no net matches and an error is logged
        client.getVarbits().put(5814, 0);
        assertFalse(task.run());
        assertEquals(1, errors().size());
        assertTrue(client.getRecorded().isEmpty());

        fixture.set(PluginFixture.GROUP, "depositFish", true);
        client.getWidgets().add(new Widget(607, 2, 13, true));
        // With depositFish on and widget 607.2.13 shown, the task still does not act and logs no
        // second error.
        assertFalse(task.run());
        assertEquals(1, errors().size());
    }

    @Test
    void removeNetTaskHarvestsAFullNetThroughItsWidgets()
    {
        RemoveNetTask task = fixture.task(RemoveNetTask.class);
        inInstance();
        client.getVarbits().put(5813, 10);
        // Varbit 5813 at 10 alone, with no widgets shown, is not enough for the task to act.
        assertFalse(task.run());

        client.getWidgets().add(new Widget(607, 2, 13, true));
        client.getWidgets().add(new Widget(607, 7, -1, true));
        assertTrue(task.run());
        client.getWidgets().add(new Widget(607, 13, -1, true));
        assertTrue(task.run());
        // Two runs record three widget uses, with 607.2.13 last.
        assertEquals(List.of("widget 607.7.-1: null", "widget 607.13.-1: null", "widget 607.2.13: null"),
                client.getRecorded());
        // Harvesting leaves the plug-in's running flag set.
        assertTrue(fixture.plugin.isRunning());
    }

    @Test
    void chaseFishDrinksOrRunsThenStopsOnTheHiddenFishName()
    {
        ChaseFishTask task = fixture.task(ChaseFishTask.class);
        // Outside the instance, the task does not act.
        assertFalse(task.run());
        inInstance();
        client.getInventory().add(new Item(12625, "Stamina potion(4)", 1));
        client.setRunEnergy(40);
        // At 40 run energy with a potion held, the task drinks it.
        assertTrue(task.run());
        client.setRunEnergy(60);
        assertTrue(task.run());
        assertTrue(task.run());
        // At 60 the task toggles run; the third run acts again but adds no step.
        assertEquals(List.of("item Stamina potion(4): ", "run toggle"), client.getRecorded());

        client.getNpcs().add(new NPC("Fish shoal", new WorldPoint(3724, 10295, 0)));
        // With a fish shoal NPC present, the task throws.
        assertThrows(NullPointerException.class, task::run);
    }
}
