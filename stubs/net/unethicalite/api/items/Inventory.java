/*
 * Stand-in for the client's inventory queries over the game state (28 slots).
 */
package net.unethicalite.api.items;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

/**
 * Filters the client's inventory list; free slots are 28 minus the list's size.
 */
public class Inventory
{
    public static Item getFirst(Predicate<Item> filter)
    {
        return Items.first(Static.getClient().getInventory(), filter);
    }

    public static Item getFirst(String... names)
    {
        return getFirst(Items.named(names));
    }

    public static List<Item> getAll(Predicate<Item> filter)
    {
        return Static.getClient().getInventory().stream().filter(filter).collect(Collectors.toList());
    }

    public static boolean contains(String... names)
    {
        return getFirst(names) != null;
    }

    public static int getFreeSlots()
    {
        return 28 - Static.getClient().getInventory().size();
    }
}
