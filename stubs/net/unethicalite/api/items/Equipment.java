/*
 * Stand-in for the client's equipment queries over the game state.
 */
package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Equipment
{
    public static Item fromSlot(EquipmentInventorySlot slot)
    {
        return Static.getClient().getEquipment().get(slot);
    }

    public static Item getFirst(Predicate<Item> filter)
    {
        return Items.first(new ArrayList<>(Static.getClient().getEquipment().values()), filter);
    }
}
