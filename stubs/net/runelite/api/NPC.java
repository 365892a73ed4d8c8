/*
 * Stand-in for the game client's NPC: a name and a place. An interaction is recorded on the client.
 */
package net.runelite.api;

import lombok.Getter;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
public class NPC
{
    private final String name;
    private final WorldPoint worldLocation;

    public NPC(String name, WorldPoint worldLocation)
    {
        this.name = name;
        this.worldLocation = worldLocation;
    }

    public void interact(String action)
    {
        Static.getClient().record("npc " + name + ": " + action);
    }
}
