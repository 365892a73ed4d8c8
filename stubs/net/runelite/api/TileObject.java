/*
 * Stand-in for the game client's tile object: a name, a place and its actions. A null action
 * matches nothing. An interaction is recorded on the client.
 */
package net.runelite.api;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
public class TileObject
{
    private final String name;
    private final WorldPoint worldLocation;
    private final List<String> actions;

    public TileObject(String name, WorldPoint worldLocation, String... actions)
    {
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = Arrays.asList(actions);
    }

    public boolean hasAction(String... wanted)
    {
        return Arrays.stream(wanted).anyMatch(action -> action != null && actions.contains(action));
    }

    public int getX()
    {
        return worldLocation.getX();
    }

    public int getY()
    {
        return worldLocation.getY();
    }

    public int getPlane()
    {
        return worldLocation.getPlane();
    }

    public void interact(String action)
    {
        Static.getClient().record("object " + name + ": " + action);
    }
}
