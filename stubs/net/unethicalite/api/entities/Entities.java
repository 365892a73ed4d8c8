/*
 * Stand-in for the client's entity queries: the nearest of those that match, measured from the
 * local player.
 */
package net.unethicalite.api.entities;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.runelite.api.coords.WorldPoint;

final class Entities
{
    static <T> T nearest(List<T> entities, Function<T, WorldPoint> location, Predicate<T> filter)
    {
        WorldPoint from = Players.getLocal().getWorldLocation();
        return entities.stream()
                .filter(filter)
                .min(Comparator.comparingInt(entity -> from.distanceTo(location.apply(entity))))
                .orElse(null);
    }
}
