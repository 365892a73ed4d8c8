/*
 * Stand-in for the client's item queries: a null name matches nothing.
 */
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;

final class Items
{
    static Predicate<Item> named(String... names)
    {
        return item -> item.getName() != null && Arrays.asList(names).contains(item.getName());
    }

    static Item first(List<Item> items, Predicate<Item> filter)
    {
        return items.stream().filter(filter).findFirst().orElse(null);
    }
}
