/*
 * Stand-in for the game client's world area: the rectangle between two corners on one plane.
 */
package net.runelite.api.coords;

import net.runelite.api.NPC;

public class WorldArea
{
    private final WorldPoint southWest;
    private final WorldPoint northEast;

    public WorldArea(WorldPoint southWest, WorldPoint northEast)
    {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public boolean contains(NPC npc)
    {
        WorldPoint point = npc.getWorldLocation();
        return point.getPlane() == southWest.getPlane()
                && point.getX() >= southWest.getX() && point.getX() <= northEast.getX()
                && point.getY() >= southWest.getY() && point.getY() <= northEast.getY();
    }
}
