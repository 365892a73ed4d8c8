/*
 * Checks InventorySetup against the inventory and bank of the fixture's client, using one entry
 * counted by an id range, one by name, and one by id that wants the whole bank stack.
 */
package gg.normetro.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.velvano.PluginFixture;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.Item;

import org.junit.jupiter.api.Test;

class InventorySetupTest
{
    private final Client client = new PluginFixture().client;
    private final InventorySetup setup = new InventorySetup();

    InventorySetupTest() throws ReflectiveOperationException
    {
        // Ids 12625 to 12627 count together, so one item of each dose adds up to the 3 needed.
        setup.add((Item item) -> item.getId() >= 12625 && item.getId() <= 12627, 3);
        setup.add("Harpoon", 1);
        setup.add(21555);
    }

    @Test
    void matchesWhenEachEntrysItemsReachItsQuantity()
    {
        client.getInventory().add(new Item(12625, "Stamina potion(4)", 1));
        client.getInventory().add(new Item(12626, "Stamina potion(3)", 1));
        client.getInventory().add(new Item(311, "Harpoon", 1));
        client.getInventory().add(new Item(21555, "Numulite", 40));
        // Two potions against 3 leaves 1 missing, so the match fails until the third potion
        // arrives.
        assertFalse(setup.matchesInventory());

        client.getInventory().add(new Item(12627, "Stamina potion(2)", 1));
        assertTrue(setup.matchesInventory());
    }

    @Test
    void withdrawsOnlyWhatEachEntryLacks()
    {
        client.setBankOpen(true);
        client.getBank().add(new Item(12625, "Stamina potion(4)", 10));
        client.getBank().add(new Item(311, "Harpoon", 1));
        client.getBank().add(new Item(21555, "Numulite", 900));
        client.getInventory().add(new Item(12625, "Stamina potion(4)", 1));
        client.getInventory().add(new Item(311, "Harpoon", 1));

        setup.withdraw();
        // The potion entry wants 3 and holds 1, so 2 are taken, and the harpoon is already held;
        // the id entry holds none, so it reads Integer.MAX_VALUE missing and the record shows the
        // bank's 900.
        assertEquals(List.of("bank withdraw Stamina potion(4) x2", "bank withdraw Numulite x900"), client.getRecorded());
        assertTrue(setup.matchesInventory());
    }
}
