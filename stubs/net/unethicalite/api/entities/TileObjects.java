/*
 * Stand-in for the client's tile object queries over the game state. A null name matches nothing.
 */
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.function.Predicate;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class TileObjects
{
    public static TileObject getNearest(Predicate<TileObject> filter)
    {
        return Entities.nearest(Static.getClient().getObjects(), TileObject::getWorldLocation, filter);
    }

    public static TileObject getNearest(String... names)
    {
        return getNearest(named(names));
    }

    public static TileObject getFirstAt(WorldPoint point, String... names)
    {
        return Static.getClient().getObjects().stream()
                .filter(object -> object.getWorldLocation().equals(point))
                .filter(named(names))
                .findFirst()
                .orElse(null);
    }

    private static Predicate<TileObject> named(String... names)
    {
        return object -> object.getName() != null && Arrays.asList(names).contains(object.getName());
    }
}
