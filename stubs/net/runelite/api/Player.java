/*
 * Stand-in for the game client's local player: where it stands and what it interacts with.
 */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class Player
{
    private WorldPoint worldLocation;
    private NPC interacting;

    public Player(WorldPoint worldLocation)
    {
        this.worldLocation = worldLocation;
    }

    public int getPlane()
    {
        return worldLocation.getPlane();
    }
}
